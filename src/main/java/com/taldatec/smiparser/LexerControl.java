package com.taldatec.smiparser;

import java.util.List;

/**
 * The interface for parser which control the lexer
 */
public interface LexerControl {
  /**
   * Parses the element for the given module and returns its registry.
   */
  ModuleRegistry parseElement(String moduleId) throws ParseException;
  List getPendingElements();
  void setLexicalState(int state);
  void reset();
}
