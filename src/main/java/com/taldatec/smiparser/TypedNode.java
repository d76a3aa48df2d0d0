/*
 * An AST node that records a name, an empty description and a kind.
 */
package com.taldatec.smiparser;

public final class TypedNode
    extends AstNode {

  private int kind;
  private String name;
  private String description;

  public TypedNode(int kindType, String name) {
    super(-12);
    // Only a kindType of 7 is kept; every other value is stored as 6.
    kind = (kindType == 7) ?
        7 :
        6;
    this.name = name;
    this.description = new String();
  }


}
