/*
 * Checks the tokens that TokenManager produces from a CharStream. It checks their kinds, images,
 * line and column places and character offsets, and the comments that ride before a token as a
 * chain of special tokens. Whole MIB files and short strings are read, and the error that an
 * unknown character raises is checked. The helpers read tokens in order from a single lexer, so
 * each test runs its assertions in the sequence of the input.
 */
package com.taldatec.smiparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class TokenManagerTest {
    private static final String MIBS = "src/main/mibs/";

    private static TokenManager lexer(InputStream in) {
        return new TokenManager(new CharStream(in, (byte) 0));
    }

    private static TokenManager lexer(String text) {
        // US-ASCII keeps one byte per character, so columns and offsets in these inputs match the
        // characters of the text.
        return lexer(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
    }

    /** Reads tokens up to the first one with the given image and returns it. */
    private static Token skipTo(TokenManager lexer, String image) {
        Token t;
        // Kind 0 is the end of input, so a missing image fails the test instead of looping for
        // ever.
        while (!(t = lexer.getNextToken()).image.equals(image)) {
            if (t.kind == 0) {
                fail(image + " not found");
            }
        }
        return t;
    }

    /**
     * The arguments are alternating pairs of expected kind and expected image, one pair per token
     * read.
     */
    private static void expect(TokenManager lexer, Object... kindsAndImages) {
        for (int i = 0; i < kindsAndImages.length; i += 2) {
            Token t = lexer.getNextToken();
            // The image is the failure message, so a wrong kind names the token it was found on.
            assertEquals(t.image, kindsAndImages[i], t.kind);
            assertEquals(kindsAndImages[i + 1], t.image);
        }
    }

    private static void assertPlace(Token t, int beginLine, int beginColumn, int endLine, int endColumn) {
        assertEquals(beginLine, t.beginLine);
        assertEquals(beginColumn, t.beginColumn);
        assertEquals(endLine, t.endLine);
        assertEquals(endColumn, t.endColumn);
    }

    @Test
    public void lexesIfMib() throws IOException {
        // The file is also read as text so that token offsets can be compared with positions found
        // by indexOf.
        String text = new String(Files.readAllBytes(Paths.get(MIBS + "IF-MIB.mib")), StandardCharsets.US_ASCII);
        TokenManager lexer = lexer(new FileInputStream(MIBS + "IF-MIB.mib"));
        Token t = lexer.getNextToken();
        assertEquals(106, t.kind);
        assertPlace(t, 2, 1, 2, 6);
        expect(lexer, 24, "DEFINITIONS", 67, "::=", 73, "BEGIN", 74, "IMPORTS", 23, "MODULE-IDENTITY", 70, ",");

        // "OBJECT IDENTIFIER" is one token; endPos counts the characters read up to its end
        skipTo(lexer, "ifMIBObjects");
        t = lexer.getNextToken();
        assertEquals(8, t.kind);
        assertEquals("OBJECT IDENTIFIER", t.image);
        // Columns are inclusive: 14 to 30 spans the 17 characters of "OBJECT IDENTIFIER".
        assertPlace(t, 48, 14, 48, 30);
        assertEquals(text.indexOf("OBJECT IDENTIFIER ::= { ifMIB 1 }"), t.endPos - t.image.length());

        // the four comments before OwnerString, as special tokens: last one first, then forwards
        t = skipTo(lexer, "OwnerString");
        Token comment = t.specialToken;
        assertEquals("-- OwnerString has the same semantics as used in RFC 1271\n", comment.image);
        // Column 58 is the newline, which the comment token includes.
        assertPlace(comment, 57, 1, 57, 58);
        // Walks back through specialToken to the earliest comment, then forward through next.
        while (comment.specialToken != null) {
            comment = comment.specialToken;
        }
        String[] comments = {"--\n", "-- Textual Conventions\n", "--\n", "-- OwnerString has the same semantics as used in RFC 1271\n"};
        for (String image : comments) {
            assertEquals(6, comment.kind);
            assertEquals(image, comment.image);
            comment = comment.next;
        }
        // The chain ends after exactly these four comments.
        assertNull(comment);

        skipTo(lexer, "ifNumber");
        expect(lexer, 64, "OBJECT-TYPE", 63, "SYNTAX", 49, "Integer32", 58, "MAX-ACCESS", 52, "read-only",
                62, "STATUS", 61, "current", 53, "DESCRIPTION");
        t = lexer.getNextToken();
        assertEquals(13, t.kind);
        assertEquals("\"The number of network interfaces (regardless of their\n"
                + "            current state) present on this system.\"", t.image);
        // The string token spans two lines and keeps the newline and indentation inside its image.
        assertPlace(t, 110, 13, 111, 51);
        expect(lexer, 67, "::=", 65, "{", 107, "interfaces", 15, "1", 66, "}");

        // the end of the input gives EOF again and again
        while (lexer.getNextToken().kind != 0) {
        }
        // Once kind 0 has been returned, further calls keep returning it.
        assertEquals(0, lexer.getNextToken().kind);
        assertEquals(0, lexer.getNextToken().kind);
    }

    @Test
    public void skipsAsn1OfSmiModules() throws IOException {
        // macros go with the comments before them; a CHOICE is read as Opaque; the definitions of
        // built-in types ("Integer32 ::= [UNIVERSAL 2] IMPLICIT INTEGER (...)") are skipped
        TokenManager lexer = lexer(new FileInputStream(MIBS + "SNMPv2-SMI.mib"));
        skipTo(lexer, "ObjectSyntax");
        expect(lexer, 67, "::=", 18, "Opaque", 106, "SimpleSyntax", 67, "::=", 18, "Opaque",
                106, "ApplicationSyntax", 67, "::=", 18, "Opaque");
        Token t = lexer.getNextToken();
        assertEquals("zeroDotZero", t.image);
        assertEquals("-- definitions of administrative identifiers\n", t.specialToken.image);
        // Only one comment is attached to zeroDotZero.
        assertNull(t.specialToken.specialToken);
        // EXPORTS ... ;
        lexer = lexer(new FileInputStream(MIBS + "RFC1155-SMI.mib"));
        // Nothing is produced between BEGIN and internet, so the EXPORTS clause yields no tokens.
        expect(lexer, 106, "RFC1155-SMI", 24, "DEFINITIONS", 67, "::=", 73, "BEGIN", 107, "internet");
    }

    @Test
    public void longestMatchStringsAndCommentEnds() {
        TokenManager lexer = lexer("'0101'B 'cafe'H \"\" 0 007 OCTET\r\n STRING BITS BIT STRING Counter Counter32"
                + " OBJECTS OBJECT-TYPE OBJECT ident a-b- -5 x-- y -- z -- w\r\nup");
        // Longest match decides each case. "007" gets a different kind from "0", "OCTET STRING"
        // and "BIT STRING" become single tokens even across CRLF, and "a-b-" is one identifier.
        // Then "x--" splits into "x" and the start of a comment.
        expect(lexer, 10, "'0101'B", 11, "'cafe'H", 12, "\"\"", 14, "0", 15, "007", 9, "OCTET\r\n STRING",
                33, "BITS", 32, "BIT STRING", 50, "Counter", 51, "Counter32", 84, "OBJECTS", 64, "OBJECT-TYPE",
                88, "OBJECT", 107, "ident", 107, "a-b-", 16, "-5", 107, "x");
        // A comment closed by a second "--" on the same line attaches to the next token, z.
        assertEquals("-- y --", lexer.getNextToken().specialToken.image);
        // A comment with no closing "--" runs to the line end, CRLF included, and attaches to
        // "up".
        assertEquals("-- w\r\n", lexer.getNextToken().specialToken.image);

        TokenManager bad = lexer("a_b");
        assertEquals("a", bad.getNextToken().image);
        try {
            bad.getNextToken();
            fail();
        } catch (TokenMgrError e) {
            assertEquals(50, e.getKind());
            assertEquals("_", e.getImage());
            // Column 2 is the underscore in "a_b", counting columns from 1.
            assertEquals(2, e.getBeginColumn());
        }
    }
}
