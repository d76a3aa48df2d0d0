/*
 * Wraps a string literal's value in a NamedNode built with the fixed code -24.
 */
package com.taldatec.smiparser;

/**
 * A string value.
 */
public final class StringLiteral extends NamedNode {
  public StringLiteral(String value) {
    super(-24, value);
  }
}
