/*
 * Performs syntactic lookahead for a parser that works on token kinds. Before the parser commits
 * to a grammar branch, the scan helpers walk the token chain from scanPos without consuming
 * anything, while advanceToken moves currentToken for real. Every scan method returns false on a
 * match and true on a mismatch. A choice saves scanPos, tries each alternative from that spot and
 * stops at the first match, while a sequence stops at its first failing element. When
 * lookaheadDepth2 is 0 and scanPos has reached lastPos, a sequence counts as matched, so the scan
 * never reads past its limit.
 */
package com.taldatec.smiparser;

public final class SmiParser
    implements ParserConstants, ReservedWords, ParserContext
{
  /**
   * Matches a UTC time literal including its surrounding double quotes: two or four year digits,
   * month 01 to 12, day 01 to 31, hour 00 to 23, minute 00 to 59, then Z. For example,
   * "199901010000Z" and "9901010000Z" both fit, while a month of 13 does not.
   */
  static public final String[] utcTimePatterns =
      {"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""};

  // Cursor of the lookahead scan
  private Token scanPos;

  // Last token the lookahead scan may reach
  private Token lastPos;

  private int lookaheadDepth2;

  public boolean strict;

  public TokenSource tokenManager;
  public Token currentToken;
  private int nextKind;

  private int errorIndex;

  /*
   * Lookahead helpers: each alternative is tried from the same saved scan
   * position, and a sequence gives up early once the scan has reached its end.
   */

  private final boolean scanTypeChoice() {
    // Tries a named type, then a subtype, then twenty-two single tokens, in that order. The first
    // match wins, so earlier alternatives take precedence when several could start here, and true
    // comes back only when none fits.
    Token xsp = scanPos;
    if (!scanNamedType()) {
      return false;
    }
    // Each retry restarts from the saved position, because a failed alternative may have moved
    // scanPos partway through its tokens.
    scanPos = xsp;
    if (!scanSubtype()) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(47)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(50)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(39)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(40)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(41)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(35)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(18)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(49)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(34)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(51)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(38)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(64)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(71)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(23)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(93)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(36)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(37)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(102)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(79)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(92)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(95)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(33)) {
      return false;
    }
    return true;
  }

  /**
   * Chooses among five assignment forms: object and macro definitions first, then reference, named
   * and typed assignments. The order matters when more than one form could match the same tokens.
   */
  private final boolean scanAssignmentChoice() {
    Token xsp = scanPos;
    if (!scanObjectDefinition()) {
      return false;
    }
    scanPos = xsp;
    if (!scanMacroDefinition()) {
      return false;
    }
    scanPos = xsp;
    if (!scanReferenceAssignment()) {
      return false;
    }
    scanPos = xsp;
    if (!scanNamedAssignment()) {
      return false;
    }
    scanPos = xsp;
    if (!scanTypedAssignment()) {
      return false;
    }
    return true;
  }

  private final boolean lookaheadStatement() {
    return scanStatement();
  }

  private final boolean lookaheadDefinition() {
    return scanDefinition();
  }

  /**
   * Consumes one token for real. It reuses a token already linked after currentToken, or else asks
   * tokenManager for a new one and links it into the chain so later scans find it there.
   */
  private Token advanceToken() {
    if (currentToken.next != null) {
      currentToken = currentToken.next;
    } else {
      currentToken = currentToken.next = tokenManager.newToken();
    }
    // nextKind goes back to -1 because any value it held referred to the position before this
    // advance.
    nextKind = -1;
    errorIndex++;
    return currentToken;
  }

  private final boolean lookaheadTypeReference() {
    return scanTypeReference();
  }

  /**
   * Uses the same pattern as scanTypeChoice, with a type reference tried first and five single
   * tokens after it.
   */
  private final boolean scanBaseTypeChoice() {
    Token xsp = scanPos;
    if (!lookaheadTypeReference()) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(40)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(41)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(49)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(34)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(51)) {
      return false;
    }
    return true;
  }

  /**
   * Checks token 65 followed by a name-or-value choice. A mismatch on 65 fails the whole clause at
   * once.
   */
  private final boolean scanLeadingValueClause() {
    if (scanToken(65)) {
      return true;
    }
    // Reaching lastPos at depth 0 after the first element counts as a match. For example, with a
    // limit of one token, a lone 65 satisfies the clause.
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanNameOrValueChoice();
  }

  private final boolean lookaheadValue() {
    return scanValue();
  }

  /**
   * Tries a full value first, else one of five single tokens.
   */
  private final boolean scanValueChoice() {
    Token xsp = scanPos;
    if (!lookaheadValue()) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(19)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(61)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(60)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(17)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(56)) {
      return false;
    }
    return true;
  }

  private final boolean scanValueChoiceClause() {
    if (scanToken(65)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanValueChoice();
  }

  /**
   * Has the same body as scanLeadingValueClause and scanTrailingValueClause.
   */
  private final boolean scanNestedValueClause() {
    if (scanToken(65)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanNameOrValueChoice();
  }

  private final boolean lookaheadName() {
    return scanName();
  }

  /**
   * Shares the five single tokens of scanValueChoice and adds 101, but tries a name instead of a
   * full value first.
   */
  private final boolean scanNameOrValueChoice() {
    Token xsp = scanPos;
    if (!lookaheadName()) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(19)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(61)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(60)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(17)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(56)) {
      return false;
    }
    scanPos = xsp;
    if (!scanToken(101)) {
      return false;
    }
    return true;
  }

  /**
   * Checks a base type, token 67 and a type specification in a row. Each later element is checked
   * only when the earlier ones matched and the limit was not yet reached.
   */
  private final boolean scanTypedAssignment() {
    if (scanBaseTypeChoice()) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    if (scanToken(67)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanTypeSpec();
  }

  /**
   * Checks a name, token 8 and token 67 in a row. The last element's result is returned directly
   * because nothing follows it that would need the limit check.
   */
  private final boolean scanNamedAssignment() {
    if (scanName()) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    if (scanToken(8)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanToken(67);
  }

  /**
   * Checks a type reference, token 67 and token 45 in a row, in the same sequence pattern.
   */
  private final boolean scanReferenceAssignment() {
    if (scanTypeReference()) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    if (scanToken(67)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanToken(45);
  }

  private final boolean lookaheadClause() {
    return scanClause();
  }

  private final boolean scanTrailingValueClause() {
    if (scanToken(65)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanNameOrValueChoice();
  }

  /**
   * The nested ifs form a choice among 106, 104, 105 and 103: each inner test runs only when the
   * outer token failed. noPrefix becomes true only when all four fail, which ends the sequence as
   * a mismatch before 78 is checked.
   */
  private final boolean scanPrefixedKeyword() {
    Token xsp = scanPos;
    boolean noPrefix = false;
    if (scanToken(106)) {
      scanPos = xsp;
      if (scanToken(104)) {
        scanPos = xsp;
        if (scanToken(105)) {
          scanPos = xsp;
          if (scanToken(103)) {
            noPrefix = true;
          }
        }
      }
    }
    if (noPrefix) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanToken(78);
  }

  private final boolean scanOptionallyPrefixedName() {
    Token xsp = scanPos;
    // the prefix is optional: rewind when it does not match
    if (scanPrefixedKeyword()) {
      scanPos = xsp;
    } else if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanName();
  }

}
