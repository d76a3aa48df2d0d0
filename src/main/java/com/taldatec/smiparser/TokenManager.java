package com.taldatec.smiparser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SMI lexer. Reads tokens of the kinds in ParserConstants from a CharStream: white space is
 * skipped, comments ("--" to the next "--" or the end of the line) are kept as special tokens on
 * the token that follows them, keywords and punctuation win over names by longest match, and at
 * the end of the input an EOF token (kind 0) is returned on every call. The ASN.1 of the SMI base
 * modules (SNMPv2-SMI, RFC1155-SMI, ...) that SMI has no tokens for is skipped, so that they parse.
 */
public class TokenManager implements ParserConstants {
    private static final int EOF = 0;
    private static final int COMMENT = 6;
    private static final int OID = 8;
    private static final int OCTETSTRING = 9;
    private static final int BSTRING = 10;
    private static final int HSTRING = 11;
    private static final int EMPTY_STRING = 12;
    private static final int CSTRING = 13;
    private static final int ZERO = 14;
    private static final int NUMBER = 15;
    private static final int NEGNUMBER = 16;
    private static final int BITSTRING = 32;
    private static final int UPPERCASENAME = 106;
    private static final int LOWERCASENAME = 107;
    private static final int OPAQUE = 18;
    private static final int END = 25;
    /**
     * ASN.1 of the SMI base modules that SMI has no token for: a macro definition, EXPORTS, a tag
     * "[APPLICATION 0]", IMPLICIT, and the ASN.1 definition of a type the compiler has built in.
     */
    private static final int SKIPPED = -1;

    /** Keyword and punctuation images (kinds 17 to 105) to their kinds. */
    private static final Map<String, Integer> LITERALS = new HashMap<String, Integer>();

    static {
        for (int kind = 17; kind < UPPERCASENAME; kind++) {
            String image = tokenImages[kind];
            LITERALS.put(image.substring(1, image.length() - 1), kind);
        }
    }

    private final CharStream input;
    private int lastChar;
    /** In the definition of a built-in type ("Counter32 ::= ..."), which ends before a name or END. */
    private boolean skipping;

    public TokenManager(CharStream input) {
        this.input = input;
    }

    /**
     * Returns the next regular token, with the comments read before it chained on its
     * specialToken field (last comment first; comments link forward through next).
     */
    public Token getNextToken() {
        Token special = null;
        while (true) {
            int c;
            try {
                c = lastChar = input.beginToken();
            } catch (IOException e) {
                Token eof = newToken(EOF, "");
                eof.specialToken = special;
                return eof;
            }
            if (isSpace(c)) {
                continue;
            }
            int kind = scan(c);
            skipping &= kind != UPPERCASENAME && kind != LOWERCASENAME && kind != END && kind != EOF;
            if (kind == SKIPPED || (skipping && kind != COMMENT)) {
                special = null;
                continue;
            }
            Token token = newToken(kind, kind == OPAQUE ? "Opaque" : input.getImage());
            if (kind != COMMENT) {
                token.specialToken = special;
                return token;
            }
            if (special != null) {
                token.specialToken = special;
                special.next = token;
            }
            special = token;
        }
    }

    private Token newToken(int kind, String image) {
        Token token = Token.newToken();
        token.kind = kind;
        token.image = image;
        token.beginLine = input.getBeginLine();
        token.beginColumn = input.getBeginColumn();
        token.endLine = input.getEndLine();
        token.endColumn = input.getEndColumn();
        token.endPos = input.charsRead;
        return token;
    }

    /** Reads the next character, or -1 at the end of the input (nothing is consumed then). */
    private int read() {
        try {
            return lastChar = input.readChar();
        } catch (IOException e) {
            return lastChar = -1;
        }
    }

    /** Reads the next character if it is the expected one. */
    private boolean next(char expected) {
        if (read() == expected) {
            return true;
        }
        if (lastChar != -1) {
            input.backup(1);
        }
        return false;
    }

    private static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isLetter(int c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    private static boolean isSpace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /** Reads digits up to the first other character and returns how many were read. */
    private int readDigits() {
        int count = 0;
        while (isDigit(read())) {
            count++;
        }
        if (lastChar != -1) {
            input.backup(1);
        }
        return count;
    }

    /**
     * Reads the rest of the token that starts with c and returns its kind; the stream is left on
     * the token's last character.
     */
    private int scan(int c) {
        if (isLetter(c)) {
            return scanWord(c);
        }
        if (isDigit(c)) {
            return readDigits() == 0 && c == '0' ? ZERO : NUMBER;
        }
        switch (c) {
            case '-':
                if (next('-')) {
                    skipComment();
                    return COMMENT;
                }
                if (isDigit(read())) {
                    readDigits();
                    return NEGNUMBER;
                }
                break;
            case '"':
                int length = 0;
                while (read() != '"' && lastChar != -1) {
                    length++;
                }
                if (lastChar == -1) {
                    break;
                }
                return length == 0 ? EMPTY_STRING : CSTRING;
            case '\'':
                boolean binary = true;
                while (read() != '\'' && isHex(lastChar)) {
                    binary &= lastChar == '0' || lastChar == '1';
                }
                if (lastChar == '\'') {
                    if ((read() == 'B' || lastChar == 'b') && binary) {
                        return BSTRING;
                    }
                    if (lastChar == 'H' || lastChar == 'h') {
                        return HSTRING;
                    }
                }
                break;
            case ':':
                if (read() == ':' && read() == '=') {
                    return LITERALS.get("::=");
                }
                break;
            case '[':
                while (read() != ']' && lastChar != -1) {
                }
                return SKIPPED;
            case '.':
                return LITERALS.get(next('.') ? ".." : ".");
            default:
                Integer kind = LITERALS.get(String.valueOf((char) c));
                if (kind != null) {
                    return kind;
                }
        }
        throw error();
    }

    private static boolean isHex(int c) {
        return isDigit(c) || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }

    /** A comment ends at "--", at a line end (CR, LF or CR LF) or at the end of the input. */
    private void skipComment() {
        while (read() != -1) {
            if (lastChar == '\n' || (lastChar == '-' && next('-'))) {
                return;
            }
            if (lastChar == '\r') {
                next('\n');
                return;
            }
        }
    }

    /**
     * A name: a letter then letters, digits and hyphens, stopping before "--". A keyword of the
     * same text wins over the name; "OBJECT IDENTIFIER", "OCTET STRING" and "BIT STRING" (with
     * white space between) are single tokens when they are longer than the name.
     */
    private int scanWord(int first) {
        StringBuilder word = new StringBuilder().append((char) first);
        while (true) {
            int c = read();
            if (c == '-' && next('-')) {
                input.backup(2);
                break;
            }
            if (!isLetter(c) && !isDigit(c) && c != '-') {
                if (c != -1) {
                    input.backup(1);
                }
                break;
            }
            word.append((char) c);
        }
        String text = word.toString();
        if (text.equals("OBJECT") && followedBy(true, "IDENTIFIER")) {
            return OID;
        }
        if (text.equals("OCTET") && followedBy(true, "STRING")) {
            return OCTETSTRING;
        }
        if (text.equals("BIT") && followedBy(false, "STRING")) {
            return BITSTRING;
        }
        if (followedBy(true, "MACRO")) {
            skipTo("END");
            return SKIPPED;
        }
        if (text.equals("EXPORTS")) {
            skipTo(";");
            return SKIPPED;
        }
        if (text.equals("IMPLICIT")) {
            return SKIPPED;
        }
        // SMI has no CHOICE: a CHOICE type is read as Opaque, an arbitrary ASN.1 value
        if (text.equals("CHOICE")) {
            skipTo("}");
            return OPAQUE;
        }
        if (LITERALS.containsKey(text) && SMIUtil.syntaxIndex(text) >= 0 && followedBy(true, "::=")) {
            skipping = true;
            return SKIPPED;
        }
        Integer kind = LITERALS.get(text);
        if (kind != null) {
            return kind;
        }
        return first >= 'a' ? LOWERCASENAME : UPPERCASENAME;
    }

    /** Reads up to and including the next word or character given (END, ";" or "}"). */
    private void skipTo(String end) {
        StringBuilder word = new StringBuilder();
        while (read() != -1 && !end.equals(String.valueOf((char) lastChar))) {
            if (isLetter(lastChar)) {
                word.append((char) lastChar);
            } else if (word.toString().equals(end)) {
                return;
            } else {
                word.setLength(0);
            }
        }
    }

    /**
     * Reads white space (at least one character if required) and then the given word; on a
     * mismatch everything read here is given back.
     */
    private boolean followedBy(boolean spaceRequired, String rest) {
        int read = 0;
        int spaces = 0;
        while (isSpace(read())) {
            read++;
            spaces++;
        }
        for (int i = 0; lastChar != -1; read()) {
            read++;
            if (lastChar != rest.charAt(i)) {
                break;
            }
            if (++i == rest.length()) {
                if (spaces > 0 || !spaceRequired) {
                    return true;
                }
                break;
            }
        }
        input.backup(read);
        return false;
    }

    /** The last character read is the one no token can go on with (or the end of the input). */
    private TokenMgrError error() {
        String image = input.getImage();
        if (lastChar == -1) {
            return new TokenMgrError(true, input.getEndLine(), input.getEndColumn(), input.charsRead, image, ' ');
        }
        return new TokenMgrError(false, input.getEndLine(), input.getEndColumn(), input.charsRead,
                image.substring(0, image.length() - 1), (char) lastChar);
    }
}
