package com.taldatec.smiparser;

/**
 * A token in a token list.
 */
final class TokenNode {
  /**
   * Kind and position are kept next to the token in this list node.
   */
  Token token;
  TokenNode next;
  int kind;
  int     position;
}
