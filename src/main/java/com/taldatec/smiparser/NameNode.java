/*
 * An AST node holding a fixed text string, which getText and toString both return unchanged.
 */
package com.taldatec.smiparser;

public final class NameNode extends AstNode {

  private String text;

  public NameNode(String text) {
    super(-7);
    this.text = text;
  }

  public final String getText() {
    return text;
  }

  public final String toString() {
    return text;
  }

}
