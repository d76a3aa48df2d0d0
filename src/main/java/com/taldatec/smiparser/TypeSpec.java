/*
 * Holds a parsed type's name, hint, default value and a public MIB syntax field as one parse tree
 * node; the hint and default value are read and written through accessors.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBSyntax;

/**
 * A type node holding a type name, a hint, a syntax and
 * a default value.
 */
public final class TypeSpec extends AstNode {

  private String      description = null;
  private String hint = null;
  private String      defaultValue = null;
  public MIBSyntax     syntax = null;
  private String typeName;

  public TypeSpec(String typeName) {
    super(-16);
    this.typeName = typeName;
    // Description and hint start as empty strings, so getHint returns a non-null value unless
    // setHint is given null.
    description = new String();
    hint = new String();
  }

  public final String getHint() {
    return hint;
  }

  public final void setHint(String hint) {
    this.hint = hint;
  }

  public final void setDefaultValue(String argDefaultValue) {
    this.defaultValue = argDefaultValue;
  }

  public final String getDefaultValue() {
    return this.defaultValue;
  }
}
