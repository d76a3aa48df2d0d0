/*
 * Parses parts of SMI MIB module text and builds nodes for them through a MibBuilder, opening,
 * filling and closing each node in nested order. Each method picks an alternative in one of two
 * ways. It may run a scan predicate after setting lookaheadDepth2, scanPos and lastPos, then log
 * the result with recordCall. Or it may switch on the next token kind, which is cached in
 * nextKind, where -1 means not read yet. Errors that don't stop parsing go into errorList through
 * addParseError, which throws once the list holds depth entries. Harder failures throw
 * ParseException, and parseDefinitionBody recovers by skipping tokens. Regex checks compile their
 * patterns once and keep them in definitionsMap.
 */
package com.taldatec.smiparser;
import com.taldatec.mib.MIBSyntax;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

public final class SmiParser implements ParserConstants, ReservedWords, LexerControl {
    /**
     * The first pattern accepts a quoted run of format items: an optional star, a count, one of
     * the letters a b d o t x, and up to two separator characters that are not digits, stars or
     * quotes. The second accepts a quoted single d (optionally followed by a minus and digits), b,
     * o or x.
     */
    public static final String[] DISPLAY_HINT_PATTERNS = {"\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"",
            "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\""};
    /**
     * Accepts a quoted value made of a two- or four-digit year, a month 01 to 12, a day 01 to 31,
     * an hour 00 to 23, a minute 00 to 59, and a closing Z.
     */
    public static final String[] UTC_TIME_PATTERNS = {"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""};
    public static int counter = 0;
    /**
     * Snapshot of the first choiceIndex entries of expectedTokenBuffer, taken by
     * recordExpectedToken before the buffer is cut back, then stored into expectedList.
     */
    private int[] choiceFlags;
    /**
     * Number of valid leading entries in expectedTokenBuffer.
     */
    private int choiceIndex;
    public Token lastToken;
    /**
     * Scope that every OidValue built here is resolved against, right after its node is closed.
     */
    private ModuleRegistry declarationScope;
    /**
     * Scan position used by the lookahead predicates; set to currentToken together with lastPos
     * before every scan.
     */
    private Token scanPos;
    private Token lastPos;
    /**
     * How many tokens the next scan may look ahead, set to 1 or 2 before each scan; mayStartClause
     * treats 0 as the limit having been reached.
     */
    private int lookaheadDepth2;
    protected MibBuilder builder;
    /**
     * Errors collected so far; addParseError and reportError append to it and throw once its size
     * reaches depth.
     */
    private List errorList;
    /**
     * Error count at which collecting stops and the first recorded ParseException is thrown.
     */
    private int depth;
    private Token pendingToken;
    /**
     * Non-zero while scanning ahead; then addParseError drops most errors and parsePatternToken
     * reports no mismatch.
     */
    private int lookaheadDepth;
    /**
     * Compiled Pattern objects keyed by their source string, filled lazily by parsePatternToken so
     * each expression is compiled once per map.
     */
    private Map definitionsMap;
    public boolean strict;
    /**
     * For each numbered choice point, the errorIndex at the moment that choice last fell into its
     * default branch.
     */
    private final int[] errorPositions;
    private final int[] errorStates2;
    private final int[] errorStates3;
    private final int[] errorStates4;
    private final TokenNode[] callChains;
    /**
     * Distinct token-kind sequences gathered by recordExpectedToken; an equal sequence is never
     * added twice.
     */
    private Vector expectedList;
    /**
     * Sequence of expected token kinds being built; recordExpectedToken never writes at index 100
     * or above.
     */
    private int[] expectedTokenBuffer;
    public TokenSource tokenManager;
    /**
     * Starting point of every lookahead scan in this code and the position given to several
     * recorded errors.
     */
    public Token currentToken;
    /**
     * Kind of the next token, or -1 when it still has to be fetched with readNextKind.
     */
    private int nextKind;
    private int errorIndex;
    /**
     * StringTokenizer treats each character of this string as a separate delimiter, so a lone CR
     * and a lone LF both split text.
     */
    private static String LINE_SEPARATOR = "\r\n";

    /**
     * Parses a name or one of the keywords allowed in its place and returns its text.
     */
    private String parseTextValue() throws ParseException {
        Token resultToken;

        /* Scanning ahead to determine which alternation to use */
        lookaheadDepth2 = 1;
        lastPos = scanPos = currentToken;
        // When scanTextValueName returns false the text is read as a full object name; otherwise
        // one of the keyword kinds below must follow.
        final boolean limitReached = !scanTextValueName();
        recordCall(122, 1);

        if (limitReached) {
            /* Use a full object name */
            resultToken = parseObjectName();
        } else {
            // Kind 101 is accepted here but not by parseIdentifier, which otherwise takes the same
            // keyword kinds.
            switch ((nextKind == -1) ? readNextKind() : nextKind) {
                case 17:
                    resultToken = consumeToken(17);
                    break;
                case 19:
                    resultToken = consumeToken(19);
                    break;
                case 56:
                    resultToken = consumeToken(56);
                    break;
                case 60:
                    resultToken = consumeToken(60);
                    break;
                case 61:
                    resultToken = consumeToken(61);
                    break;
                case 101:
                    resultToken = consumeToken(101);
                    break;
                default:
                    // Any other kind marks choice point 90 with the current errorIndex before
                    // consumeToken(-1) and the throw.
                    errorPositions[90] = errorIndex;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }

        /* Return the parsed value */
        return resultToken.image;
    }

    /**
     * Parses an identifier (object name or specific keywords that can be used as identifiers).
     * Also performs name validation for specific identifier types.
     */
    private String parseIdentifier() throws ParseException {
        Token resultToken;

        /* Scanning ahead to determine which alternation to use */
        lookaheadDepth2 = 1;
        lastPos = scanPos = currentToken;
        // matchBracedValue decides the branch: false means a label is read and checked for form,
        // true means one of the keyword kinds below.
        final boolean limitReached = !matchBracedValue();
        recordCall(123, 1);

        if (limitReached) {
            /* Use a full label (identifier) */
            resultToken = parseIdentifierToken2();

            /* Names must not end with a hyphen and must not exceed 64 characters */
            if ((!resultToken.image.endsWith("-"))) {
                ;
            } else {
                addParseError(errorList, new ParseException(resultToken.image, currentToken, new int[][]{{107}}, SmiParser.tokenImages));
            }
            // A name of 65 characters passes the hyphen check but fails this one, so it gets one
            // error with code 1010 and is still returned.
            if ((!(resultToken.image.length() > 64))) {
                ;
            } else {
                addParseError(errorList, new ParseException(resultToken.image, currentToken, new int[][]{{107}}, SmiParser.tokenImages, 1010 /* 0x000003f2 */));
            }
        } else {
            // Keyword tokens skip both form checks above.
            switch ((nextKind == -1) ? readNextKind() : nextKind) {
                case 17:
                    resultToken = consumeToken(17);
                    break;
                case 19:
                    resultToken = consumeToken(19);
                    break;
                case 56:
                    resultToken = consumeToken(56);
                    break;
                case 60:
                    resultToken = consumeToken(60);
                    break;
                case 61:
                    resultToken = consumeToken(61);
                    break;
                default:
                    // Unknown kinds mark choice point 91 before the ParseException is thrown.
                    errorPositions[91] = errorIndex;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }

        /* Return the parsed identifier */
        return resultToken.image;
    }

    /**
     * Parses a braced, comma separated list of names.
     */
    private Vector parseNameList() throws ParseException {
        Vector resultVector = new Vector();
        Token identifierToken;

        // Opening token of the list; the matching closing kind 66 is consumed after both loops.
        consumeToken(65);
        while (true) {
            /* Scanning the next two tokens to determine which expansion to use */
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            // The first loop reads a name and then a kind-70 token for as long as
            // scanLeadingListItem returns false.
            final boolean limitReached = !scanLeadingListItem();
            recordCall(125, 2);

            if (!limitReached) {
                break;
            }
            /* Use a full object name */
            identifierToken = parseObjectName();
            resultVector.addElement(new Identifier(identifierToken.image, identifierToken));
            consumeToken(70);
        }
        // The second loop always reads at least one more name, so the result is never empty; it
        // keeps going while scanMoreListItems returns false.
        while (true) {
            /* Use a full object name */
            identifierToken = parseObjectName();
            // Each Identifier keeps both the text and its token, so later errors can point at the
            // name's position.
            resultVector.addElement(new Identifier(identifierToken.image, identifierToken));

            /* Scanning the next two tokens to determine which expansion to use */
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached = !scanMoreListItems();
            recordCall(126, 2);

            if (!limitReached) {
                break;
            }
        }
        consumeToken(66);
        return resultVector;
    }

    /**
     * Lookahead predicate that succeeds as soon as advanceNotKind(18) does. It stops with false
     * once the lookahead is used up and the scan stands at lastPos, rather than scanning further.
     * Otherwise it falls back to matchNameOrColon.
     */
    private final boolean mayStartClause() {
        if (advanceNotKind(18)) {
            return true;
        }
        if ((lookaheadDepth2 == 0) && (scanPos == lastPos)) {
            return false;
        }
        if (matchNameOrColon()) {
            return true;
        }
        return false;
    }

    /**
     * Parses named rule definition with optional alias and body.
     */
    private Token parseNamedRule(ObjectName parentContext) throws ParseException {
        Token ruleToken = parseObjectName();
        // The rule name is passed to addPending before the rest of the rule is read.
        addPending(ruleToken);
        consumeToken(36);

        // The parent gets flags 6 before the body is parsed, so a ParseException further on leaves
        // it flagged but without the alias, which is set only at the end.
        parentContext.setFlags(6);
        TypedNode typeTemplate = new TypedNode(6, ruleToken.image);
        builder.reset();
        // The builder is reset first, so this rule's node is opened on a fresh builder state, and
        // everything parsed below nests inside typeTemplate until the close.
        builder.open(typeTemplate);

        while (true) {
            // parseListBody consumes a kind-84 token itself, so at least one body is required and
            // each further one must start with kind 84.
            parseListBody(true);

            switch ((nextKind == -1) ? readNextKind() : nextKind) {
                case 84:
                    /* Continue parsing more values */
                    continue;
                default:
                    // Any other kind ends the repetition and marks choice point 74.
                    errorPositions[74] = errorIndex;
                    break;
            }
            break;
        }
        consumeToken(62);
        // The parsed string becomes the parent's alias once the rest of the rule has been read.
        String aliasText = parseStringValue();
        parseQuotedText();

        // The object type name is optional and is read only when kind 31 comes next.
        switch ((nextKind == -1) ? readNextKind() : nextKind) {
            case 31:
                parseObjectTypeName();
                break;
            default:
                errorPositions[75] = errorIndex;
                break;
        }
        parentContext.setAlias(aliasText);
        builder.close(typeTemplate);

        return ruleToken;
    }

    /**
     * Parses a token and checks it against the given regular expressions.
     * Compiled patterns are cached for subsequent calls.
     */
    private Token parsePatternToken(final String[] patternSource, int errorCode) throws ParseException {
        // Each source string is looked up in definitionsMap and compiled only on a miss, so
        // repeated calls with the same array reuse the same Pattern objects.
        Pattern[] compiledPatterns = new Pattern[patternSource.length];
        Pattern cachedPattern;
        for (int i = 0; i < patternSource.length; i++) {
            cachedPattern = (Pattern) definitionsMap.get(patternSource[i]);
            if (cachedPattern == null) {
                cachedPattern = Pattern.compile(patternSource[i]);
                definitionsMap.put(patternSource[i], cachedPattern);
            }
            compiledPatterns[i] = cachedPattern;
        }

        // Captured before consumeToken moves on, and used as the error position.
        Token token2 = currentToken;
        String[] errorImages = SmiParser.tokenImages;
        // The checked token must be of kind 13; its image, quotes included, is what the patterns
        // must match in full.
        Token token = consumeToken(13);
        boolean validMatch = false;

        /* Check if the token matches any of the compiled patterns */
        for (int i = 0; i < compiledPatterns.length; i++) {
            if (compiledPatterns[i].matcher(token.image).matches()) {
                validMatch = true;
                break;
            }
        }

        // Mismatches are reported only outside lookahead. With errorCode c and an image matching
        // none of the patterns, one error with code c is recorded and the token is still returned.
        if (lookaheadDepth == 0) {
            if (!validMatch) {
                addParseError(errorList, new ParseException(token.image, token2, new int[][]{{13}}, errorImages, errorCode, true));
            }
        }
        return token;
    }

    /**
     * Parses a braced value whose form depends on the given syntax.
     */
    private TextNode parseSyntaxElement(final MIBSyntax m) throws ParseException {
        TextNode valueText = new TextNode();
        Token token;
        String val;

        // The value is framed by kind 55 and 65 at the start and closed with kind 66 at the end.
        consumeToken(55);
        consumeToken(65);

        // Every nested node built below, such as an OidValue, becomes a child of valueText.
        builder.open(valueText);
        // The branches are tried in order and the first match wins. A simple type whose name is
        // SYNTAX_NAMES[0] and that has named values goes to the object-name branch; any other
        // simple type goes to the numeric-literal branch.
        if (m.getSyntaxType() == 3) {
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached = !scanBitsValue();
            recordCall(111, 2);

            if (limitReached) {
                // A bits value is returned as text and stored as valueText's text.
                val = parseBitsValue();
            } else {
                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                    case 65:
                        consumeToken(65);
                        consumeToken(66);
                        // An empty pair is stored as the literal text "{}".
                        val = "{}";
                        break;

                    default:
                        // Marks choice point 80, then accepts a single value in place of a bits
                        // list.
                        errorPositions[80] = errorIndex;
                        lookaheadDepth2 = 1;
                        lastPos = scanPos = currentToken;
                        final boolean singleValue = !scanSingleValue();
                        recordCall(112, 1);

                        // When scanSingleValue returns true no single value is accepted and the
                        // parse fails here.
                        if (!singleValue) {
                            consumeToken(-1);
                            throw new ParseException();
                        }
                        /* Check for an object name or numeric literal */
                        lookaheadDepth2 = 1;
                        lastPos = scanPos = currentToken;
                        final boolean limitReached2 = !scanValueName();
                        recordCall(109, 1);

                        if (limitReached2) {
                            /* Add an object name */
                            token = parseObjectName();
                        } else {
                            /* Scanning the next token to determine which alternation to use */
                            lookaheadDepth2 = 1;
                            lastPos = scanPos = currentToken;
                            final boolean limitReached3 = !scanValueNumber();
                            recordCall(110, 1);

                            if (limitReached3) {
                                /* Add a numeric literal */
                                token = parseNumberLiteral();
                            } else {
                                // When neither scan picks a name or a number, the value must be a
                                // kind-12 or kind-13 token; any other kind marks choice point 79
                                // and throws.
                                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                                    case 12:
                                        token = consumeToken(12);
                                        break;
                                    case 13:
                                        token = consumeToken(13);
                                        break;
                                    default:
                                        errorPositions[79] = errorIndex;
                                        consumeToken(-1);
                                        throw new ParseException();
                                }
                            }
                        }

                        val = token.image;
                        // For SYNTAX_NAMES[2] the single value also becomes an OidValue child
                        // holding one MacroReference with the value text, resolved after its node
                        // closes.
                        if (m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[2])) {
                            // The Identifier has an empty name and carries the value token so that
                            // resolution errors can point at it.
                            OidValue oidValue = new OidValue(new Identifier("", token));
                            builder.open(oidValue);
                            builder.add(new MacroReference(val, null));
                            builder.close(oidValue);
                            oidValue.resolve(declarationScope);
                        }
                        break;
                }
            }
        } else if (m.hasNamedValues() && (m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[0]))) {
            /* Add an object name */
            token = parseObjectName();
            val = token.image;
        } else if (SMIUtil.isSimpleType(m.getSyntaxName()) && ((!m.hasNamedValues()) || (!m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[0])))) {
            /* Add a numeric literal */
            token = parseNumberLiteral();
            val = token.image;
        } else if (m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[9])) {
            // Only kinds 11 and 14 are accepted here; anything else marks choice point 81.
            switch ((nextKind == -1) ? readNextKind() : nextKind) {
                case 11:
                    token = consumeToken(11);
                    break;
                case 14:
                    token = consumeToken(14);
                    break;
                default:
                    errorPositions[81] = errorIndex;
                    consumeToken(-1);
                    throw new ParseException();
            }
            val = token.image;
        } else if (m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[10])) {
            // Only a kind-11 token is accepted for SYNTAX_NAMES[10].
            token = consumeToken(11);
            val = token.image;
        } else if (m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[2])) {
            /* Add an object name and resolve it */
            token = parseObjectName();
            val = token.image;

            // Same OID handling as in the bits branch: the name is wrapped in an OidValue that is
            // closed and then resolved against declarationScope.
            OidValue oidValue = new OidValue(new Identifier("", token));
            builder.open(oidValue);
            builder.add(new MacroReference(val, null));
            builder.close(oidValue);
            oidValue.resolve(declarationScope);
        } else if (m.getSyntaxName().equals(SMIUtil.SYNTAX_NAMES[12])) {
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached2 = !scanBitsLiteral();
            recordCall(113, 2);

            if (limitReached2) {
                val = parseBitsValue();
            } else {
                // Besides a bits value only an empty pair is accepted, stored as "{}"; other kinds
                // mark choice point 82.
                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                    case 65:
                        consumeToken(65);
                        consumeToken(66);
                        val = "{}";
                        break;

                    default:
                        errorPositions[82] = errorIndex;
                        consumeToken(-1);
                        throw new ParseException();
                }
            }
        } else if ((SMIUtil.isSimpleType(m.getSyntaxName())) || (m.hasNamedValues())) {
            // Reached only by types that are not simple yet have named values and matched none of
            // the names above; all simple types were taken by the numeric branch.
            consumeToken(-1);
            throw new ParseException();
        } else {
            // Every remaining syntax takes a single token of kind 10 to 13 as the value.
            switch ((nextKind == -1) ? readNextKind() : nextKind) {
                case 10:
                    token = consumeToken(10);
                    break;
                case 11:
                    token = consumeToken(11);
                    break;
                case 12:
                    token = consumeToken(12);
                    break;
                case 13:
                    token = consumeToken(13);
                    break;
                default:
                    errorPositions[83] = errorIndex;
                    consumeToken(-1);
                    throw new ParseException();
            }

            val = token.image;
        }

        /* Assign the value to the text node */
        valueText.setText(val);
        builder.close(valueText);
        consumeToken(66);
        return valueText;
    }

    /**
     * Parses a comma separated list of names followed by a definition name,
     * which must be unique within the given map.
     */
    private StringListNode parseEnumValues(final Map m) {
        StringListNode stringListNode = new StringListNode();
        Token enumToken;
        Token typeNameBegin = null;

        // The node is opened before the try, so every failure path must discard it, while success
        // must close it.
        builder.open(stringListNode);
        // Records where the list starts, before any reference is consumed.
        stringListNode.token = currentToken;
        try {
            // One or more type references separated by kind 70 are added to the node's items.
            parseTypeReference(stringListNode);
            while (true) {
                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                    case 70:
                        consumeToken(70);
                        parseTypeReference(stringListNode);
                        continue;
                    default:
                        // The end of the references marks choice point 11; kind 81 must follow,
                        // then the definition name.
                        errorPositions[11] = errorIndex;
                        consumeToken(81);
                        // The token right after kind 81 serves as the name token and as the error
                        // position for duplicates.
                        typeNameBegin = currentToken;
                        String types[] = SmiParser.tokenImages;
                        enumToken = parseKeywordToken();
                        // Names already in m are recorded as error 1102, but parsing goes on and
                        // the name is put again with the same value.
                        if (m.get(enumToken.image) != null) {
                            addParseError(errorList, new ParseException(enumToken.image, typeNameBegin, new int[][]{{106}}, types, 1102 /* 0x0000044e */, true));
                        }
                        m.put(enumToken.image, enumToken.image);
                        // The body is optional and parsed only when kind 65 follows; its anonymous
                        // Identifier gets a token inside parseDefinitionBody.
                        switch ((nextKind == -1) ? readNextKind() : nextKind) {
                            case 65:
                                parseDefinitionBody(new Identifier("", null));
                                break;
                            default:
                                errorPositions[9] = errorIndex;
                                break;
                        }
                        break;
                }
                break;
            }
        } catch (ParseException exc) {
            /* Discard the node */
            builder.discard();
            return null;
        }

        stringListNode.setValue(enumToken.image);
        stringListNode.setNameToken(typeNameBegin);
        // The node's text comes from the special tokens carried by the token after the name,
        // trailing whitespace removed by rtrim.
        if (enumToken.next != null) {
            stringListNode.text = rtrim(collectSpecialTokens(enumToken.next));
        }
        builder.close(stringListNode);
        return stringListNode;
    }

    /**
     * Collects special tokens and formats them into a string
     */
    private static String collectSpecialTokens(Token startToken) {
        // Returns null when there is no token or it carries no special tokens.
        if (startToken == null) { return null; }
        Token specialStart = startToken.specialToken;
        if (specialStart != null) {
            // Follows specialToken links to the end of the chain, then reads forward through next
            // links from that element.
            while (specialStart.specialToken != null) {
                specialStart = specialStart.specialToken;
            }
        } else {
            return null;
        }

        StringBuffer resultBuilder = null;
        while (specialStart != null) {
            String currentText = specialStart.image;
            // Delimiters are returned as tokens, so line breaks come back one character at a time.
            StringTokenizer lineTokenizer = new StringTokenizer(currentText, SmiParser.LINE_SEPARATOR, true);
            while (lineTokenizer.hasMoreTokens()) {
                String currentLine = lineTokenizer.nextToken();
                // Gives 0 for a CR, 1 for an LF and -1 for ordinary text, since a text piece never
                // contains a delimiter.
                int separatorIndex = SmiParser.LINE_SEPARATOR.indexOf(currentLine);
                int indexPos = separatorIndex;
                if (separatorIndex >= 0) {
                    /* Line separators in a row are folded into one newline */
                    while (true) {
                        if ((separatorIndex < SmiParser.LINE_SEPARATOR.length()) && lineTokenizer.hasMoreTokens()) {
                            String nextToken = lineTokenizer.nextToken();
                            indexPos = SmiParser.LINE_SEPARATOR.indexOf(nextToken);
                            if (indexPos > separatorIndex) {
                                // A CR followed by an LF yields a single newline, so the text a CR
                                // LF b becomes a, newline, b.
                                currentLine = "\n" + resultBuilder;
                                break;
                            }
                            if (indexPos >= 0) {
                                separatorIndex++;
                                continue;
                            }
                        }
                        currentLine = "\n";
                        break;
                    }
                }
                if (indexPos >= 0) {
                    currentLine = "\n";
                } else if (indexPos > 0) {
                    currentLine = "";
                }
                // The buffer is created lazily, so null is returned when no piece was produced.
                if (resultBuilder == null) {
                    resultBuilder = new StringBuffer(currentLine);
                } else {
                    resultBuilder.append(currentLine);
                }
            }
            specialStart = specialStart.next;
        }
        return resultBuilder == null ? null : resultBuilder.toString();
    }

    /**
     * Parses the list body with braces and name list
     */
    private Vector parseListBody(boolean allowAliases) throws ParseException {
        consumeToken(84);
        consumeToken(65);
        // allowAliases is passed on unchanged to parseListItems.
        Vector parsedList = parseListItems(allowAliases);
        consumeToken(66);
        return parsedList;
    }

    /**
     * Adds a token to the expected token buffer for error reporting
     */
    private void recordExpectedToken(int tokenID, int bufferSize) {
        // Sequences of 100 or more are ignored.
        if (bufferSize >= 100) {
            return;
        }
        // Extending the current sequence by exactly one just appends: with buffer [a, b] and
        // choiceIndex 2, a call with c and 3 gives [a, b, c].
        if ((bufferSize == choiceIndex + 1)) {
            expectedTokenBuffer[choiceIndex++] = tokenID;
            return;
        }
        if ((choiceIndex == 0)) {
            return;
        }
        // Otherwise the current sequence is saved as choiceFlags. Continuing that example, a call
        // with d and 2 saves [a, b, c] and leaves the buffer as [a, d] with choiceIndex 2.
        choiceFlags = new int[choiceIndex];
        for (int i = 0; i < choiceIndex; i++) {
            choiceFlags[i] = expectedTokenBuffer[i];
        }
        Enumeration expectedEnum = expectedList.elements();
        boolean duplicateFound = false;
        while (expectedEnum.hasMoreElements()) {
            int[] existingChoice = (int[]) expectedEnum.nextElement();
            // Only sequences of equal length are compared element by element; the first full match
            // counts as a duplicate.
            if (!(existingChoice.length == choiceFlags.length)) {
                continue;
            }
            duplicateFound = true;
            for (int i = 0; i < choiceFlags.length; i++) {
                if (existingChoice[i] != choiceFlags[i]) {
                    duplicateFound = false;
                    break;
                }
            }
            if (duplicateFound) {
                break;
            }
        }
        if (!duplicateFound) {
            expectedList.addElement(choiceFlags);
        }
        // A size of 0 saves the sequence but leaves choiceIndex unchanged.
        if (bufferSize != 0) {
            choiceIndex = bufferSize;
            expectedTokenBuffer[bufferSize - 1] = tokenID;
        }
    }

    /**
     * Skips tokens until finding a recovery point during error recovery
     */
    private void skipToRecoveryPoint(ParseException failure, int recoveryType) throws ParseException {
        // The builder's current node, if any, is closed before the error is reported.
        if (builder.current() != null) {
            builder.close(builder.current());
        }
        // reportError may throw here when the error limit is reached, in which case no tokens are
        // skipped.
        reportError(failure);

        while (true) {
            // The recovery token itself is not consumed. parseDefinitionBody passes 66, so a
            // failure inside a body leaves the next kind-66 token for its caller.
            if (getLookahead() == recoveryType) {
                break;
            }
            Token nextToken = advanceToken();
            // Skipping also stops right after a consumed token of kind 25 or kind 0.
            if ((nextToken.kind == 25) || (nextToken.kind == 0)) {
                break;
            }
        }
    }

    /**
     * Parses a name and its syntax and adds the pair to the given list
     */
    private void validateDefinition(ImportList importList) throws ParseException {
        Identifier labelValue = parseLabelValue();
        MIBSyntax syntaxInfo;

        /* Scanning the next two tokens to determine which alternation to use */
        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        // isBitsStart returning false selects parseSyntaxType; otherwise isValueStart returning
        // false selects parseTypeSyntax with an optional constraint, and anything else throws.
        final boolean limitReached = !isBitsStart();
        recordCall(85, 2);

        if (limitReached) {
            syntaxInfo = parseSyntaxType();
        } else {
            lookaheadDepth2 = 1;
            lastPos = scanPos = currentToken;
            final boolean limitReached2 = !isValueStart();
            recordCall(86, 1);

            if (limitReached2) {
                syntaxInfo = parseTypeSyntax();
                // The SyntaxNode is built from the Identifier in the syntax's userData, and any
                // constraint parsed below becomes its child.
                SyntaxNode syntaxNode = new SyntaxNode((Identifier) syntaxInfo.userData);
                builder.open(syntaxNode);

                /* Parse syntax elements */
                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                    // Both kinds lead to the same three scans, tried in order: range choices, then
                    // a range sequence wrapped in two bracket pairs around kind 57, then
                    // enumerated items.
                    case 65:
                    case 68:
                        lookaheadDepth2 = 2;
                        lastPos = scanPos = currentToken;
                        final boolean limitReached3 = !scanRangeConstraint();
                        recordCall(91, 2);

                        if (limitReached3) {
                            consumeToken(68);
                            parseRangeChoices();
                            consumeToken(69);
                            break;
                        }
                        lookaheadDepth2 = 2;
                        lastPos = scanPos = currentToken;
                        final boolean limitReached4 = !matchColonOrName();
                        recordCall(92, 2);

                        if (limitReached4) {
                            consumeToken(68);
                            consumeToken(57);
                            consumeToken(68);
                            parseRangeSequence();
                            consumeToken(69);
                            consumeToken(69);
                            break;
                        }
                        lookaheadDepth2 = 2;
                        lastPos = scanPos = currentToken;
                        final boolean limitReached5 = !matchBraceList();
                        recordCall(93, 2);

                        if (limitReached5) {
                            parseEnumItems();
                            break;
                        }
                        // None of the three constraint forms fit, so the parse fails.
                        consumeToken(-1);
                        throw new ParseException();

                    default:
                        // No constraint follows: choice point 32 is marked and an empty SyntaxNode
                        // is closed.
                        errorPositions[32] = errorIndex;
                        break;
                }
                builder.close(syntaxNode);
            } else {
                consumeToken(-1);
                throw new ParseException();
            }
        }

        // A false result from addPair is recorded as error 1020 on the label's token and parsing
        // continues; addParseError keeps this code even while scanning ahead.
        if (!importList.addPair(labelValue, (Identifier) syntaxInfo.userData)) {
            addParseError(errorList, new ParseException(labelValue.name, labelValue.token, new int[][]{{107}}, new String[]{labelValue.name}, 1020 /* 0x000003fc */));
        }
    }

    /**
     * Parses an object definition body
     */
    private void parseDefinitionBody(final Identifier identifier) throws ParseException {
        OidValue oidValue = new OidValue(identifier);
        // The node is opened before consuming kind 65, so a failure anywhere inside goes through
        // recovery with this node still the builder's current one.
        builder.open(oidValue);
        try {
            consumeToken(65);

            Token lastValidToken = null;
            // An anonymous Identifier, as passed by parseEnumValues, takes the token right after
            // the opening kind 65 as its position.
            if (identifier.token == null) {
                identifier.token = currentToken;
            }
            // The first value is always parsed, and its return value is ignored.
            parseDefaultValue();
            String subIdentifier[] = null;

            boolean hasMoreValues = false;
            while (true) {
                /* Scanning the next token to determine whether another value follows */
                lookaheadDepth2 = 1;
                lastPos = scanPos = currentToken;
                // Further values are read while scanMoreValues returns false.
                final boolean limitReached = !scanMoreValues();
                recordCall(97, 1);

                if (!limitReached) {
                    break;
                }

                /* Use a value */
                lastValidToken = currentToken;
                subIdentifier = SmiParser.tokenImages;
                // Only the value from the last repetition counts. When it is true the loop has
                // run, so lastValidToken and subIdentifier are set for the error below.
                hasMoreValues = parseDefaultValue();
            }

            if (hasMoreValues) {
                addParseError(errorList, new ParseException(lastValidToken, new int[][]{{107, 68}, {106, 78, 107, 68}, {14}, {15}}, subIdentifier));
            }
            consumeToken(66);
            builder.close(oidValue);
            // The node is resolved only after it is closed; on the recovery path resolve is never
            // called.
            oidValue.resolve(declarationScope);
        } catch (ParseException innerException) {
            // Errors inside the body are reported and tokens are skipped up to the next kind 66,
            // so the caller can carry on instead of failing.
            skipToRecoveryPoint(innerException, 66);
        }
    }

    /**
     * Parses a type reference
     */
    private void parseTypeReference(StringListNode stringListNode) throws ParseException {
        Token typeToken;

        /* Scanning the next two tokens to determine which alternation to use */
        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        // Tried in order: a full object name, then a label, then one of the keyword kinds listed
        // below.
        final boolean limitReached = !scanTypeName();
        recordCall(10, 2);

        if (limitReached) {
            /* Use a full object name */
            typeToken = parseObjectName();
            // Only names and labels are passed to addPending; keyword tokens go straight into the
            // node's items.
            addPending(typeToken);
        } else {
            /* Scanning the next two tokens to determine which alternation to use */
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached2 = !scanTypeLabel();
            recordCall(11, 2);

            if (limitReached2) {
                /* Use an label */
                typeToken = parseLabelToken();
                addPending(typeToken);
            } else {
                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                    case 18:
                        typeToken = consumeToken(18);
                        break;
                    case 23:
                        typeToken = consumeToken(23);
                        break;
                    case 33:
                        typeToken = consumeToken(33);
                        break;
                    case 34:
                        typeToken = consumeToken(34);
                        break;
                    case 35:
                        typeToken = consumeToken(35);
                        break;
                    case 36:
                        typeToken = consumeToken(36);
                        break;
                    case 37:
                        typeToken = consumeToken(37);
                        break;
                    case 38:
                        typeToken = consumeToken(38);
                        break;
                    case 39:
                        typeToken = consumeToken(39);
                        break;
                    case 40:
                        typeToken = consumeToken(40);
                        break;
                    case 41:
                        typeToken = consumeToken(41);
                        break;
                    case 47:
                        typeToken = consumeToken(47);
                        break;
                    case 49:
                        typeToken = consumeToken(49);
                        break;
                    case 50:
                        typeToken = consumeToken(50);
                        break;
                    case 51:
                        typeToken = consumeToken(51);
                        break;
                    case 64:
                        typeToken = consumeToken(64);
                        break;
                    case 71:
                        typeToken = consumeToken(71);
                        break;
                    case 79:
                        typeToken = consumeToken(79);
                        break;
                    case 92:
                        typeToken = consumeToken(92);
                        break;
                    case 93:
                        typeToken = consumeToken(93);
                        break;
                    case 95:
                        typeToken = consumeToken(95);
                        break;
                    case 102:
                        typeToken = consumeToken(102);
                        break;
                    default:
                        // Unknown kinds mark choice point 12 before throwing.
                        errorPositions[12] = errorIndex;
                        consumeToken(-1);
                        throw new ParseException();
                }
            }
        }

        /* Use the type token to get the value */
        stringListNode.addItem(typeToken.image);
    }

    /**
     * Parses an element value
     */
    private void parseElementValue(final ElementListNode elements) throws ParseException {
        Identifier valueIdentifier;

        /* Scanning the next token to determine which alternation to use */
        lookaheadDepth2 = 1;
        lastPos = scanPos = currentToken;
        // Tried in order: a qualified name first, then a simple syntax when the next kind is 8, 9,
        // 32 or 48.
        final boolean limitReached = !scanQualifiedName();
        recordCall(108, 1);

        if (limitReached) {
            /* Use a qualified name */
            valueIdentifier = parseQualifiedName();
        } else {
            switch ((nextKind == -1) ? readNextKind() : nextKind) {
                case 8:
                case 9:
                case 32:
                case 48:
                    // The element's Identifier comes from the parsed syntax's userData.
                    valueIdentifier = (Identifier) parseSimpleSyntax().userData;
                    break;
                default:
                    // Any other kind marks choice point 78 before throwing.
                    errorPositions[78] = errorIndex;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }

        /* Use the value identifier to get the value */
        elements.addElement(valueIdentifier);
    }

    /**
     * Adds a parsing error to the error list.
     *
     * While scanning ahead, only errors with the codes 1020 and 1811 are recorded.
     * Once the error list has reached its limit, the first recorded
     * ParseException is thrown.
     */
    private void addParseError(List errors, Exception e) throws ParseException {
        // During lookahead, SMIParseException instances are dropped first, whatever they wrap;
        // other exception types are always recorded.
        if (lookaheadDepth > 0) {
            if (e instanceof SMIParseException) {
                return;
            }
            if (e instanceof ParseException) {
                switch (((ParseException) e).getKind()) {
                    case 1020:
                    case 1811:
                        // these are recorded during lookahead as well
                        break;
                    default:
                        return;
                }
            }
        }

        // With depth 10, the tenth recorded error triggers the throw. The exception thrown is the
        // first SMIParseException in list order whose fileError is a ParseException, not
        // necessarily the newest.
        SMIParseException.addError(errors, e);
        if (errors.size() >= depth) {
            Iterator errIt = errors.iterator();
            while (errIt.hasNext()) {
                Exception o = (Exception) errIt.next();
                if (o instanceof SMIParseException) {
                    SMIParseException compileException = (SMIParseException) o;
                    // When no entry wraps a ParseException nothing is thrown and collecting
                    // continues.
                    if (compileException.fileError instanceof ParseException) {
                        throw (ParseException) compileException.fileError;
                    }
                }
            }
        }
    }

    /**
     * Processes and reports parsing errors.
     *
     * Adds a non-null parsing error to the error list and, once the error
     * limit is reached, throws the first ParseException found in the list.
     */
    private void reportError(ParseException e) throws ParseException {
        if (e != null) {
            // addParseError may already throw here at the limit; if it does not, this check throws
            // the first entry in list order that is itself a ParseException.
            addParseError(errorList, e);
            if (errorList.size() >= depth) {
                Iterator errIt = errorList.iterator();
                while (errIt.hasNext()) {
                    Object o = errIt.next();
                    if (o instanceof ParseException) {
                        throw (ParseException) o;
                    }
                }
            }
        }
    }
}
