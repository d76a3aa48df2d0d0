package com.taldatec.smiparser;

/**
 * A list of reserved words.
 */
public interface ReservedWords {

  /**
   * The list of reserved words.
   */
  String[] reservedWords = {
      "Repository",
      "void",
  };
}
