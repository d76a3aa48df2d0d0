/*
 * An AST node holding one text string, which getText and toString both return unchanged.
 */
package com.taldatec.smiparser;

public final class LabelNode extends AstNode {
  private String text;

  public LabelNode(String text) {
    super(-5);
    this.text = text;
  }

  public final String getText() {
    return text;
  }

  public final String toString() {
    return text;
  }
}
