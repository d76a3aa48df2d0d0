package com.taldatec.smiparser;

/**
 * Thrown by the TokenManager on a character that no token can start or go on with, or on the end
 * of the input inside a token. As a NodeInfo it gives the place of that character; its kind is
 * the lexical error code 50.
 */
public class TokenMgrError extends Error implements NodeInfo {
    private final boolean eofSeen;
    private final int errorLine;
    private final int errorColumn;
    private final int position;
    private final String errorAfter;
    private final char curChar;

    public TokenMgrError(boolean eofSeen, int errorLine, int errorColumn, int position, String errorAfter, char curChar) {
        super("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (eofSeen ? "<EOF> "
                        : "\"" + ParseException.escapeString(String.valueOf(curChar)) + "\" (" + (int) curChar + "), ")
                + "after : \"" + ParseException.escapeString(errorAfter) + "\"");
        this.eofSeen = eofSeen;
        this.errorLine = errorLine;
        this.errorColumn = errorColumn;
        this.position = position;
        this.errorAfter = errorAfter;
        this.curChar = curChar;
    }

    @Override
    public int getKind() {
        return 50;
    }

    @Override
    public Token getToken() {
        return null;
    }

    @Override
    public int getBeginLine() {
        return errorLine;
    }

    @Override
    public int getBeginColumn() {
        return errorColumn;
    }

    /** As for ParseException, the category is the end position in the input. */
    @Override
    public int getCategory() {
        return position;
    }

    @Override
    public int getEndLine() {
        return errorLine;
    }

    @Override
    public int getEndColumn() {
        return errorColumn;
    }

    /** The text the error was found in: what was read of the token and the offending character. */
    @Override
    public String getText() {
        return ParseException.escapeString(getImage());
    }

    @Override
    public String getImage() {
        return eofSeen ? errorAfter : errorAfter + curChar;
    }

    @Override
    public String[] getLabels() {
        return new String[0];
    }

    /** A lexical error holds no tokens. */
    @Override
    public void detachTokens() {
    }
}
