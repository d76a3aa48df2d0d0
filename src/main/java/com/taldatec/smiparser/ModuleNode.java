/*
 * An AST node whose public name, type, value and reference strings start null and whose elements
 * Vector starts empty.
 */
package com.taldatec.smiparser;

import java.util.Vector;

public final class ModuleNode
    extends AstNode {
  public String name;
  public String type;
  public String value;
  public String reference;
  public Vector elements;

  public ModuleNode() {
    super(-11);
    this.value = null;
    this.name = null;
    this.type = null;
    this.reference = null;
    this.elements = new Vector();
  }

}
