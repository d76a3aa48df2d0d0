/*
 * Looks ahead over upcoming tokens without consuming them, and parses a named number into a
 * MIBEnum. Each scan moves scanPos along a linked chain of tokens that starts at currentToken, and
 * pulls more tokens from tokenManager once it passes lastPos. A scan returns true when its pattern
 * fails and false when it matches. Alternatives are tried by saving scanPos, scanning, and
 * restoring scanPos before the next try, and mode decides which alternatives may be tried at all.
 * parseNamedNumber consumes tokens, records the name in a caller map, pushes a node onto builder
 * and adds duplicate names to errorList.
 */
package com.taldatec.smiparser;
import com.taldatec.mib.MIBEnum;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SmiParser implements ParserConstants, ReservedWords, LexerControl {

  /**
   * Regular-expression sources whose escaped quotes make each pattern match a whole double-quoted
   * literal, quotes included.
   */
  public static final String[] HEX_STRING_PATTERNS = {"\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"", "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\""};
  /**
   * Matches a quoted time made of two or four year digits, a month from 01 to 12, a day from 01 to
   * 31, an hour from 00 to 23 and a minute from 00 to 59, ending in Z; for example "9901011230Z"
   * reads as year 99, month 01, day 01, 12:30.
   */
  public static final String[] utcTimePatterns = {"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""};

  private int lookaheadDepth;
  /**
   * Position in token lookahead
   */
  private Token scanPos, lastPos;
  /**
   * Number of tokens still to look ahead
   */
  private int lookaheadDepth2;
  /**
   * Semantic lookahead found match
   */
  private boolean semanticLookahead;

  /**
   * Receives the MacroRefNode that parseNamedNumber pushes for each name it parses.
   */
  protected NodeStack builder;
  /**
   * Error list
   */
  private List errorList;
  /**
   * LinkedList to store tokens to scan
   */
  private LinkedList pendingTokens;
  /**
   * Gates the alternatives: 0 allows only the basic forms, a positive value allows the extended
   * forms, and a negative value makes lookaheadModeRule, lookaheadDeclaration and
   * lookaheadModeSequence always fail.
   */
  private int mode;

  public boolean scanning;
  private boolean inLookahead;
  public TokenSource tokenManager;
  public Token currentToken;
  /**
   * The value -1 means no kind is cached yet, so getLookahead has to read one.
   */
  private int nextKind;

  /**
   * The scan matches if the next token is any of three kinds, or else if scanHeaderRest matches;
   * false means matched.
   */
  final private boolean scanModuleHeader() {
    Token xsp = scanPos;
    if (advanceNotKind(105)) {
      scanPos = xsp;
      if (advanceNotKind(104)) {
        scanPos = xsp;
        if (advanceNotKind(103)) {
          scanPos = xsp;
          return scanHeaderRest();
        }
      }
    }
    return false;
  }

  final private boolean lookaheadModeRule() {
    Token xsp = scanPos;
    scanning = true;
    // scanning is true only while the predicate is evaluated, and is cleared again before any
    // tokens are scanned.
    semanticLookahead = mode == 0;
    scanning = false;
    if (semanticLookahead && !scanBasicForm()) {
      return false;
    }
    scanPos = xsp;
    scanning = true;
    semanticLookahead = mode > 0;
    scanning = false;
    // With mode 0 this line is reached only after the basic form failed, so it returns true
    // (failure); with a positive mode only the extended form is tried.
    return !semanticLookahead || scanExtendedForm();
  }

  final private boolean lookaheadDeclaration() {
    Token xsp = scanPos;
    scanning = true;
    semanticLookahead = mode >= 0;
    scanning = false;
    if (semanticLookahead) {
      Token start = scanPos;
      // true only if none of the listed kinds follows
      boolean noMatch = advanceNotKind(47);
      if (noMatch) {
        scanPos = start;
        noMatch = advanceNotKind(40);
      }
      if (noMatch) {
        scanPos = start;
        noMatch = advanceNotKind(41);
      }
      if (noMatch) {
        scanPos = start;
        noMatch = advanceNotKind(35);
      }
      if (noMatch) {
        scanPos = start;
        noMatch = advanceNotKind(18);
      }
      if (noMatch) {
        scanPos = start;
        noMatch = advanceNotKind(34);
      }
      if (noMatch) {
        scanPos = start;
        noMatch = advanceNotKind(51);
      }
      // A false noMatch means one of the seven kinds was found, so the declaration lookahead
      // succeeds at once.
      if (!noMatch) {
        return false;
      }
    }
    scanPos = xsp;
    scanning = true;
    semanticLookahead = mode > 0;
    scanning = false;
    // With mode 0, if none of the kinds matched, this gate is false and the whole scan fails; with
    // a positive mode the extended clause gets a try.
    return !semanticLookahead || scanExtendedClause();
  }

  /**
   * The four checks and the single-kind test are alternatives, not a sequence: the first that
   * returns false ends the scan with a match.
   */
  final private boolean lookaheadModeSequence() {
    Token xsp = scanPos;
    scanning = true;
    semanticLookahead = mode >= 0;
    scanning = false;
    if (semanticLookahead) {
      Token start = scanPos;
      if (!scanSequenceStart()) {
        return false;
      }
      scanPos = start;
      if (!scanSequenceSecond()) {
        return false;
      }
      scanPos = start;
      if (!scanSequenceThird()) {
        return false;
      }
      scanPos = start;
      if (!advanceNotKind(8)) {
        return false;
      }
      scanPos = start;
      if (!scanSequenceEnd()) {
        return false;
      }
    }
    scanPos = xsp;
    scanning = true;
    semanticLookahead = mode > 0;
    scanning = false;
    return !semanticLookahead || scanExtendedSequence();
  }

  private int getLookahead() {
    final int nextKind2 = nextKind;
    return nextKind2 == -1 ? readNextKind() : nextKind2;
  }

  /* Parses a named number: identifier "(" number ")"
   */
  private MIBEnum parseNamedNumber(final Map rec) throws
      ParseException {
    String name, number;
    MIBEnum e;
    MacroRefNode crsRef;
    Token tmp, start = currentToken;
    final String[] tokenImage2 = SmiParser.tokenImages;

    /*
        name = (identifier|IDENTIFIER)
          "(" number ")"
     */
    name = parseIdentifier();
    // The text is taken from the token after the one that was current on entry, which is the
    // identifier just parsed.
    String s = collectSpecialTokens(start.next);
    s = rtrim(s);

    // A duplicate is reported with error code 1020 but does not stop the parse, and the later
    // number replaces the earlier one in rec.
    if (rec.get(name) != null) { // duplicate name
      final int[][] expected = new int[1][];
      expected[0] = new int[1];
      expected[0][0] = 107;
      addParseError(errorList, new ParseException(name, start, expected,
                                                  tokenImage2,
                                                  1020, true));
    }
    consumeToken(68);

    tmp = parseNumberLiteral();
    consumeToken(69);
    number = tmp.image;
    rec.put(name, number);
    crsRef = new MacroRefNode(name, number);
    builder.pushNode(crsRef);
    e = new MIBEnum(name, number, s);
    return e;
  }

  /* This is to wrap a null argument */
  private IdentifierRef wrapToken(final Token t) {
    Token token = t;
    if (token == null) {
      // LinkedList.getLast throws NoSuchElementException on an empty list, so the empty-name
      // branch is reached only when the last stored entry is null.
      final Token pe = (Token)pendingTokens.getLast();
      if (pe == null) {
        return new IdentifierRef("", null);
      }
      token = pe;
    }
    return new IdentifierRef(token.image, token);
  }

  /* Advances the scan position by one token and returns true
   * if that token is not of the given kind.
   */
  final private boolean advanceNotKind(final int kind) {
    // At the frontier a token is used up from the lookahead budget, and a new one is read only if
    // the chain has no successor yet.
    if (scanPos == lastPos) {
      --lookaheadDepth2;
      if (scanPos.next == null) {
        final Token next = tokenManager.getNextToken();
        scanPos = lastPos = scanPos.next = next;
      }
      else {
        scanPos = lastPos = scanPos.next;
      }
    }
    else {
      scanPos = scanPos.next;
    }
    // The expected kind is recorded with its distance from currentToken. For example, with
    // currentToken→A→B and scanPos at B the count is 2. If scanPos cannot be reached from
    // currentToken, nothing is recorded.
    if (inLookahead) { /* record the position of the expected token */
      Token t = currentToken;
      int ret_cnt = 0;
      while (t != null && t != scanPos) {
        ++ret_cnt;
        t = t.next;
      }
      if (t != null) {
        recordExpectedToken(kind, ret_cnt);
      }
    }
    return scanPos.kind != kind;
  }

  final private boolean lookaheadIdentifier() {
    return scanDefinition();
  }

  final private boolean lookaheadValueA() {
    return matchIdentifierValue();
  }

  final private boolean lookaheadValueB() {
    return isDescriptionStart();
  }

  /**
   * Sequence: an identifier value followed by kind 23. When the budget is spent at the frontier,
   * the partial match counts as success.
   */
  final private boolean lookaheadListEnd() {
    if (matchIdentifierValue()) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return advanceNotKind(23);
  }

  final private boolean lookaheadSequenceA() {
    return lookaheadRangeB();
  }

  final private boolean lookaheadTypeA() {
    return matchIdentifierValue();
  }

  final private boolean lookaheadBitsA() {
    return scanBasicForm();
  }

  /**
   * Four alternatives, tried in order from the same start position.
   */
  final private boolean lookaheadRangeA() {
    Token xsp = scanPos;
    if (lookaheadTypeA()) {
      scanPos = xsp;
      if (lookaheadSequenceA()) {
        scanPos = xsp;
        if (advanceNotKind(13)) {
          scanPos = xsp;
          return advanceNotKind(12);
        }
      }
    }
    return false;
  }

  /**
   * Sequence of kind 65 then kind 66, with the same stop rule once the budget is spent.
   */
  final private boolean lookaheadSeparator() {
    if (advanceNotKind(65)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return advanceNotKind(66);
  }

  final private boolean lookaheadTypeB() {
    return matchOptionalNot();
  }

  final private boolean lookaheadSizeA() {
    return isEnumOrRangeStart();
  }

  /**
   * Sequence of kind 65 then a description start, with the same stop rule once the budget is
   * spent.
   */
  final private boolean lookaheadListStart() {
    if (advanceNotKind(65)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return isDescriptionStart();
  }

  final private boolean lookaheadTypeC() {
    return matchIdentifierValue();
  }

  final private boolean lookaheadSizeB() {
    return isEnumOrRangeStart();
  }

  final private boolean lookaheadKeywordA() {
    return advanceNotKind(16);
  }

  /**
   * Alternatives: kind 16, an enum or range start, kind 11, then kind 10.
   */
  final private boolean lookaheadRangeB() {
    Token xsp = scanPos;
    if (lookaheadKeywordA()) {
      scanPos = xsp;
      if (lookaheadSizeB()) {
        scanPos = xsp;
        if (advanceNotKind(11)) {
          scanPos = xsp;
          return advanceNotKind(10);
        }
      }
    }
    return false;
  }

  final private boolean lookaheadTypeD() {
    return matchOptionalNot();
  }

  final private boolean lookaheadSequenceB() {
    return lookaheadRangeB();
  }

  final private boolean lookaheadTypeE() {
    return matchIdentifierValue();
  }

  /**
   * Same shape as lookaheadRangeA, reached through a different set of wrapper methods.
   */
  final private boolean lookaheadRangeC() {
    Token xsp = scanPos;
    if (lookaheadTypeE()) {
      scanPos = xsp;
      if (lookaheadSequenceB()) {
        scanPos = xsp;
        if (advanceNotKind(13)) {
          scanPos = xsp;
          return advanceNotKind(12);
        }
      }
    }
    return false;
  }

  /**
   * Like the other one-line wrappers, this one passes on its helper's result unchanged, so true
   * still means no match.
   */
  final private boolean lookaheadTypeF() {
    return matchOptionalNot();
  }

}
