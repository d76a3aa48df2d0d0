/*
 * Parses MIB files and text with SmiParser and checks the tree it builds and the errors it
 * collects while it parses on. module digs the module node out of the registry the parser returns.
 * definitions lists the names of its definition children, and errors turns each pending
 * SMIParseException into a "line:column" string. assignments lexes a file with TokenManager alone,
 * giving a token count to check the definition count against.
 */
package com.taldatec.smiparser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SmiParserTest {
    private static final String MIBS = "src/main/mibs/";

    /** The module node (kind -4) of a parsed file: registry, module registry, module. */
    private static Identifier2 module(ModuleRegistry registry) {
        AstNode modules = (AstNode) registry.getChild(0);
        // The module is the last child of the registry's first child.
        return (Identifier2) modules.getChild(modules.getChildCount() - 1);
    }

    /** Names of the module's definitions (kind -1 children), in order. */
    private static List<String> definitions(Identifier2 module) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < module.getChildCount(); i++) {
            AstNode child = (AstNode) module.getChild(i);
            if (child.getKind() == -1) {
                // Definition nodes are ObjectName instances whose owner is the defined name.
                names.add(((ObjectName) child).getOwner());
            }
        }
        return names;
    }

    /** "line:column" of each collected error. */
    private static List<String> errors(SmiParser parser) {
        List<String> places = new ArrayList<>();
        for (Iterator it = parser.getPendingElements().iterator(); it.hasNext(); ) {
            // Errors are kept in the parser's pending elements instead of being thrown, so one
            // parse can report several.
            NodeInfo error = ((SMIParseException) it.next()).fileError;
            places.add(error.getBeginLine() + ":" + error.getBeginColumn());
        }
        return places;
    }

    private static int assignments(String file) throws Exception {
        TokenManager lexer = new TokenManager(new CharStream(new FileInputStream(MIBS + file), (byte) 0));
        int n = 0;
        // Reads tokens until one of kind 0 and counts those of kind 67.
        for (Token t = lexer.getNextToken(); t.kind != 0; t = lexer.getNextToken()) {
            n += t.kind == 67 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void parsesStandardModules() throws Exception {
        // SMIv1 (RFC1213-MIB) and SMIv2 modules; every "::=" but the module's own starts a definition;
        // the SMI base modules: the lexer skips their macros and ASN.1 definitions of built-in types
        String[][] files = {{"RFC1213-MIB", "mib-2"}, {"SNMPv2-MIB", "snmpMIB"}, {"IF-MIB", "ifMIB"},
                {"IANAifType-MIB", "ianaifType"}, {"SNMPv2-SMI", "org"}, {"SNMPv2-TC", "DisplayString"},
                {"RFC1155-SMI", "internet"}, {"RFC-1212", "IndexSyntax"}, {"RFC-1215", "coldStart"}};
        for (String[] file : files) {
            SmiParser parser = new SmiParser(new FileInputStream(MIBS + file[0] + ".mib"));
            Identifier2 module = module(parser.parseElement(file[0]));
            assertEquals(file[0], module.getName());
            List<String> names = definitions(module);
            // The file name, as the assertion message, points to the module that failed.
            assertEquals(file[0], assignments(file[0] + ".mib") - 1, names.size());
            // The first definition in file order, for example mib-2 for RFC1213-MIB.
            assertEquals(file[1], names.get(0));
            // Comparing with an empty list requires every standard module to parse without a
            // single error.
            assertEquals(file[0], new ArrayList<String>(), errors(parser));
        }
    }

    private static final String V2 = String.join("\n",
            "ERR-MIB DEFINITIONS ::= BEGIN",
            "IMPORTS MODULE-IDENTITY, OBJECT-TYPE, Integer32 FROM SNMPv2-SMI",
            "    DisplayString, 42 FROM SNMPv2-TC;",
            "errMIB MODULE-IDENTITY LAST-UPDATED \"200101010000Z\" ORGANIZATION \"o\"",
            "    CONTACT-INFO \"c\" DESCRIPTION \"d\" ::= { enterprises 4244 }",
            "errA OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS readonly STATUS current",
            "    DESCRIPTION \"a\" ::= { errMIB 1 }",
            "errB OBJECT-TYPE SYNTAX INTEGER { low(1), high } MAX-ACCESS read-only",
            "    STATUS current DESCRIPTION \"b\" ::= { errMIB 2 }",
            "errC OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current",
            "    DESCRIPTION \"c\" ::= { errMIB 3 ) }",
            "errD OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current",
            "    DESCRIPTION \"d\" { errMIB 4 }",
            "ErrT ::= INTEGER { x }",
            "errE OBJECT-TYPE SYNTAX DisplayString MAX-ACCESS read-only STATUS current",
            "    DESCRIPTION \"e\" ::= { errMIB 5 }",
            "END");

    private static final String V1 = String.join("\n",
            "ERR1-MIB DEFINITIONS ::= BEGIN",
            "IMPORTS enterprises FROM RFC1155-SMI OBJECT-TYPE FROM RFC-1212;",
            "e1A OBJECT-TYPE SYNTAX INTEGER ACCESS readonly STATUS mandatory ::= { enterprises 1 }",
            "e1B OBJECT-TYPE SYNTAX INTEGER ACCESS read-only STATUS mandatory ::= enterprises 2 }",
            "T1 ::= INTEGER { x }",
            "e1C OBJECT-TYPE SYNTAX INTEGER ACCESS read-only STATUS mandatory ::= { enterprises 3 }",
            "END");

    private static SmiParser parser(String text) {
        InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
        return new SmiParser(in);
    }

    @Test
    public void reportsMistakesAndParsesOn() throws Exception {
        // a bad import item, a bad access, a bad enumeration, a bad OID value, a missing "::=", a bad
        // type assignment
        SmiParser parser = parser(V2);
        Identifier2 module = module(parser.parseElement("ERR-MIB"));
        // Each error is at the first token that does not fit. For example, 3:20 is the "42" in the
        // import list, 6:46 the access "readonly", 8:48 the "}" after the numberless item high,
        // and 11:36 the ")" inside the OID value.
        assertEquals(List.of("3:20", "6:46", "8:48", "11:36", "13:21", "14:22"), errors(parser));
        // the import list before the bad one stays; errD, which lacks "::=", and ErrT are dropped
        assertEquals(-13, ((AstNode) module.getChild(0)).getKind());
        assertEquals(-1, ((AstNode) module.getChild(1)).getKind());
        assertEquals(List.of("errMIB", "errA", "errB", "errC", "errE"), definitions(module));

        // SMIv1 (no MODULE-IDENTITY): a bad access, an OID value without "{", a bad type assignment
        parser = parser(V1);
        module = module(parser.parseElement("ERR1-MIB"));
        // 4:70 is "enterprises", where "{" was expected, and 5:20 is the "}" after the numberless
        // item x.
        assertEquals(List.of("3:39", "4:70", "5:20"), errors(parser));
        // Unlike errD in V2, e1B keeps its definition despite its bad OID value.
        assertEquals(List.of("e1A", "e1B", "e1C"), definitions(module));
        // an exception without token information has no text
        assertEquals("", new ParseException().getText());
        assertEquals("", new ParseException().getImage());
    }
}
