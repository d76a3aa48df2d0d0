package com.taldatec.smiparser;

/**
 * This exception is thrown when parse errors are encountered.
 */

public class ParseException extends Exception implements NodeInfo {
  /**
   * When true, the error token is the one after currentToken; when false, it is currentToken
   * itself.
   */
  private boolean next = true;
  /**
   * Default error kind; the codes 1001, 1002, 1020, 1102, 1811 and 4010 select other message
   * formats in getMessage, getText and getImage.
   */
  public int errorType = 1000;
  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * followng this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * This is a reference to the "tokenImage" array of the type
   * of parser that generated the exception.
   */
  public String[] tokenImage;

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");

  /**
   * This boolean is set if this exception has been created by using
   * one of the "special constructors".
   */
  protected boolean specialConstructor = false;

  /**
   * Creates a new object of this type with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.  The boolean
   * flag "specialConstructor" is also set to true.
   */
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal) {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * Creates an exception without token information.
   */

  public ParseException() {
    super();
    specialConstructor = false;
  }

  /**
   * Constructs a new exception with the specified detail message
   * and token information.
   */
  public ParseException(String message, Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal) {
    super(message);
    specialConstructor = true;

    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * Constructs a new exception with the specified detail message
   * and "errorType" kind.  The error token is the "currentToken"
   * itself, not the token following it.
   */
  public ParseException(String message,
                        Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal,
                        int errorTypeVal) {
    super(message);
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
    errorType = errorTypeVal;
    next = false;
  }

  /**
   * Constructs a new exception with the specified detail message,
   * "errorType", and "next" state.
   */
  public ParseException(String message,
                        Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal,
                        int errorTypeVal,
                        boolean nextVal) {
    super(message);
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
    errorType = errorTypeVal;
    next = nextVal;
  }

  /**
   * Formats the tokens.
   */
  private String formatTokens(int columns) {
    // A non-empty detail message is followed by a line break before the token listing.
    String errorMsg = super.getMessage().length() > 0 ? "" + "\n" : "";
    errorMsg += "Encountered \"";

    Token tok = getToken();

    // Lists at most "columns" tokens, stopping early at the end of the chain or at the EOF token
    // (kind 0), which is shown as tokenImage[0].
    for (int i = 0; i < columns && tok != null; i++) {
      if (i != 0) {
        errorMsg += " ";
      }
      if (tok.kind == 0) {
        errorMsg += tokenImage[0];
        break;
      }
      errorMsg += escapeString(tok.image);

      tok = tok.next;
    }

    return errorMsg + "\"";
  }

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  static String escapeString(String str) {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i)) {
        case 0:
          continue;
        case '\b':
          retval.append("\\b");
          continue;
        case '\t':
          retval.append("\\t");
          continue;
        case '\n':
          retval.append("\\n");
          continue;
        case '\f':
          retval.append("\\f");
          continue;
        case '\r':
          retval.append("\\r");
          continue;
        case '\"':
          retval.append("\\\"");
          continue;
        case '\'':
          retval.append("\\\'");
          continue;
        case '\\':
          retval.append("\\\\");
          continue;
        default:
          if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
            // Left-pads with zeros and keeps the last four hex digits, so 0x9 gives "0009".
            String s = "0000" + Integer.toString(ch, 16);
            retval.append("\\u" + s.substring(s.length() - 4, s.length()));
          } else {
            retval.append(ch);
          }
          continue;
      }
    }
    return retval.toString();
  }

  /**
   * Finds the error token.
   */
  private Token findErrorToken() {
    int i;
    Token tok;

    // The longest expected sequence bounds how far past the start token the error range may
    // extend.
    int expectedTokenSequenceMax = 0;
    switch (errorType) {

      // For kind 1020 the error is the start token alone.
      case 1020:
        tok = getToken();
        break;
      default:
        if (expectedTokenSequences != null) {
          for (i = 0; i < expectedTokenSequences.length; i++) {
            expectedTokenSequenceMax = expectedTokenSequenceMax < expectedTokenSequences[i].length
                ? expectedTokenSequences[i].length
                : expectedTokenSequenceMax;
          }
        }

        tok = getToken();
        // the last non-EOF token within the expected sequence length
        Token cursor = tok;
        // Advances over at most the longest expected sequence, never onto EOF, so tok ends on the
        // last non-EOF token in that span.
        for (i = 0; i < expectedTokenSequenceMax && cursor != null &&
            cursor.kind != 0; i++) {
          tok = cursor;
          cursor = cursor.next;
        }
    }

    // Falls back to currentToken when the chain gave nothing.
    return tok == null ? currentToken : tok;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final int getKind() {
    return errorType;
  }

  /**
   * The getToken() method returns the token from which the error
   * starts.
   *
   * @return the token from which the error starts.
   */
  @Override
  public final Token getToken() {
    // The default constructor leaves currentToken null, and then there is no token.
    return (next && currentToken != null) ? currentToken.next : currentToken;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final int getBeginLine() {
    // Without token information every position getter reports 0.
    if (!specialConstructor) {
      return 0;
    }
    Token tok = getToken();
    // When the start token is missing, the position of currentToken is used instead.
    return (tok == null) ? currentToken.beginLine : tok.beginLine;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final int getBeginColumn() {
    if (!specialConstructor) {
      return 0;
    }
    Token tok = getToken();
    return (tok == null) ? currentToken.beginColumn : tok.beginColumn;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final int getCategory() {
    if (!specialConstructor) {
      return 0;
    }
    Token tok = getToken();
    // The category is the token's end position.
    return (tok == null) ? currentToken.endPos : tok.endPos;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean equals(Object o) {
    boolean identical = false;

    if (o instanceof NodeInfo) {
      NodeInfo n2 = (NodeInfo) o;

      if (n2.getKind() == errorType && n2.getCategory() == getCategory() &&
          n2.getToken() == getToken()) {
        identical = true;
      }
    }
    return identical;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final int getEndLine() {
    // Uses the last token of the error span from findErrorToken, so the end may lie several tokens
    // after the begin position.
    return !specialConstructor ? 0 : findErrorToken().endLine;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final int getEndColumn() {
    return !specialConstructor ? 0 : findErrorToken().endColumn;
  }

  /**
   * @inheritDoc
   */
  @Override
  public String getMessage() {
    // Without token information the plain detail message is returned unchanged.
    if (!specialConstructor) {
      return super.getMessage();
    }
    String expected = "";
    int columns;
    int i, j;
    if (expectedTokenSequences != null) {
      columns = 0;
      // Builds one indented line per expected sequence and records the longest length as the
      // number of tokens to echo.
      for (i = 0; i < expectedTokenSequences.length; i++) {
        columns = columns < expectedTokenSequences[i].length
            ? expectedTokenSequences[i].length : columns;
        for (j = 0; j < expectedTokenSequences[i].length; j++) {
          expected += tokenImage[expectedTokenSequences[i][j]] + " ";
        }
        // A sequence that does not end in EOF (kind 0) is marked with "..." as it can continue.
        if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
          expected += "...";
        }
        expected += eol + "  ";
      }
    } else {
      // With no expected sequences a single encountered token is shown.
      columns = 1;
    }

    switch (errorType) {

      // These kinds report only the message plus the start position, with no token echo or
      // expected list.
      case 1020:
      case 1001:
      case 1002: {

        Token tok = getToken();
        if (tok != null) {
          String errorMsg = "" + super.getMessage();
          errorMsg += " at line ";
          errorMsg += tok.beginLine;
          errorMsg += ", column ";
          errorMsg += tok.beginColumn;
          return errorMsg;
        }
        return super.getMessage();
      }
      default:
        break;
      // These kinds return the detail message as it is.
      case 1102:
      case 1811:
      case 4010:
        return super.getMessage();
    }

    String errorMsg = "" + super.getMessage();
    errorMsg += formatTokens(columns);

    Token tok = getToken();
    if (tok == null) {
      tok = currentToken;
    }
    errorMsg += " at line " + tok.beginLine + ", column " + tok.beginColumn + ": " + eol;
    if (expectedTokenSequences != null) {
      if (expectedTokenSequences.length == 1) {
        errorMsg += "Was expecting: " + eol + "  ";
      } else {
        errorMsg += "Was expecting one of: " + eol + "  ";
      }
    }
    errorMsg += expected;
    return errorMsg;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final String getText() {
    String retval = "";

    int expectedTokenSequenceMax = 0;
    switch (errorType) {

      // For these kinds the text is the detail message rather than the source tokens.
      case 1020:
      case 1102:
      case 4010:
        retval = super.getMessage();
        break;

      default:
        if (expectedTokenSequences != null) {
          for (int i = 0; i < expectedTokenSequences.length; i++) {
            expectedTokenSequenceMax = expectedTokenSequenceMax < expectedTokenSequences[i].length
                ? expectedTokenSequences[i].length
                : expectedTokenSequenceMax;
          }
        }

        Token tok = getToken();

        // Echoes the tokens of the error span escaped, ending at EOF or at the end of the chain.
        for (int i = 0; i < expectedTokenSequenceMax && tok != null; i++) {
          if (i != 0) {
            retval += " ";
          }
          if (tok.kind == 0) {
            retval += tokenImage[0];
            break;
          }
          retval += escapeString(tok.image);

          tok = tok.next;
        }
        break;
    }
    return retval;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final String getImage() {
    String retval = "";

    int expectedTokenSequenceMax = 0;
    switch (errorType) {

      case 1020:
        return super.getMessage();
      default:
        if (expectedTokenSequences != null) {
          for (int i = 0; i < expectedTokenSequences.length; i++) {
            expectedTokenSequenceMax = expectedTokenSequenceMax < expectedTokenSequences[i].length
                ? expectedTokenSequences[i].length
                : expectedTokenSequenceMax;
          }
        }

        Token tok = getToken();

        for (int i = 0; i < expectedTokenSequenceMax && tok != null; i++) {
          if (i != 0) {
            retval += " ";
          }

          // the token image is used unescaped
          if (tok.kind == 0) {
            retval += tokenImage[0];
            break;
          }
          // Unlike getText, the token image is appended without escaping.
          retval += tok.image;
          tok = tok.next;
        }
    }
    return retval;
  }

  /**
   * @inheritDoc
   */
  @Override
  public final String[] getLabels() {
    String[] access = null;

    // Without token information an empty array is returned, never null.
    if (!specialConstructor) {
      access = new String[0];
    } else {
      int expectedTokenSequenceSize =
          expectedTokenSequences != null ? expectedTokenSequences.length : 0;
      access = new String[expectedTokenSequenceSize];
      if (expectedTokenSequenceSize != 0) {
        access[0] = "";
        for (int i = 0; i < access.length; i++) {
          access[i] = new String();
          for (int j = 0; j < expectedTokenSequences[i].length; j++) {
            // Each label lists one expected sequence by token image, with "..." when it does not
            // end in EOF.
            access[i] += tokenImage[expectedTokenSequences[i][j]] + " ";
          }
          if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
            access[i] += "...";
          }
        }
      }
    }
    return access;
  }

  /**
   * This method detaches tokens to reduce memory usage after generating
   * error lists.
   */
  @Override
  public final void detachTokens() {
    Token tok;
    int i;
    int tokenSequenceMax = 0;
    if (expectedTokenSequences != null) {
      for (i = 0; i < expectedTokenSequences.length; i++) {
        tokenSequenceMax = tokenSequenceMax < expectedTokenSequences[i].length
            ? expectedTokenSequences[i].length : tokenSequenceMax;
      }
    }

    // With next set, the error span starts one token later, so one extra token is walked.
    if (next) {
      tokenSequenceMax++;
    }
    tok = currentToken;

    // Clears special tokens along the error span, starting from currentToken.
    for (i = 0; i < tokenSequenceMax && tok != null; i++, tok = tok.next) {
      tok.specialToken = null;
    }
    // Cuts the chain after the span so later tokens can be collected; tokens past this point are
    // no longer reachable from this exception.
    if (tok != null) {
      tok.next = null;
      tok.specialToken = null;
    }
  }

  /**
   * Returns the exception message.
   */
  @Override
  public String toString() {
    return getMessage();
  }
}
