package com.taldatec.smiparser;

/**
 * A value which is the range "low..high".
 */
public final class RangeValue extends AstNode {
  private String low, high;

  public RangeValue(String low, String high) {
    // Node kind -18 marks a range node.
    super(-18);
    this.low = low;
    this.high = high;
  }

  @Override
  public final String toString() {
    // For example low "0" and high "255" gives "0..255".
    return low + ".." + high;
  }
}
