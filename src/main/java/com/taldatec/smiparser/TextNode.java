/*
 * An AST node whose text stays null until setText is called, so getText and toString return null
 * until then.
 */
package com.taldatec.smiparser;

public final class TextNode extends AstNode {

  private String text;

  public TextNode() {
    super(-8);
    text = null;
  }

  public final String getText() {
    return text;
  }

  public final void setText(String text) {
    this.text = text;
  }

  public final String toString() {
    return text;
  }

}
