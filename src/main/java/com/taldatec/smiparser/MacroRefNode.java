package com.taldatec.smiparser;

public final class MacroRefNode extends AstNode {

  public String label;
  private String argument;
  private String macroName;

  public MacroRefNode(String macroName, String argument) {
    // Passes kind -6; toString renders e.g. SIZE(8) from name SIZE and argument 8.
    super(-6);
    this.label = null;
    this.macroName = macroName;
    this.argument = argument;
  }

  /**
   * Return the macro name followed by the parenthesized operand.
   * @return String
   */
  public final String toString() {
    return macroName + "(" + argument + ")";
  }

}
