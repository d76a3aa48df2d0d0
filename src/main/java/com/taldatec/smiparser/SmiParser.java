/*
 * Recursive-descent parsing of SMI MIB module text. Each parse method looks at the kind of the
 * next token, consumes the tokens it expects, and then either returns values (tokens, MIBRange,
 * MIBSyntax, vectors of names or variations) or reports them as events to the shared MibBuilder.
 * All methods share one cursor state: nextKind caches the next token's kind and is refilled
 * through readNextKind only when it is -1, while each lookahead scan starts from currentToken
 * through scanPos and lastPos, limited by lookaheadDepth2. A required alternative that does not
 * match throws ParseException, whereas value problems such as reversed or oversized bounds are
 * only added to errorList and parsing goes on.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBVariation;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Parser for SMI MIB module definitions.
 */
public final class SmiParser implements com.taldatec.smiparser.ParseHandler, com.taldatec.smiparser.ParserConfig,
        com.taldatec.smiparser.ParserContext {

    /**
     * Both patterns match a display hint including its surrounding double quotes. The first
     * accepts zero or more parts, each made of an optional '*', a decimal count, one of the
     * letters a, b, d, o, t or x, and up to two separator characters that are neither digits, '*'
     * nor a quote; a quoted 1x: is therefore one part with ':' as separator. The second accepts
     * only d, d followed by a minus and digits, b, o or x.
     */
    public static final String[] HEX_STRING_PATTERNS = new String[]
            {
                    // octet string display hint
                    "\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"",
                    // integer display hint
                    "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\""
            };

    /**
     * Matches a quoted UTC time: two or four year digits, a month from 01 to 12, a day from 01 to
     * 31, an hour from 00 to 23 and a minute from 00 to 59, then Z. Ten digits before the Z are
     * read with a two-digit year, and twelve digits with a four-digit year.
     */
    public static final String[] utcTimePatterns = new String[]
            {
                    // utcTime
                    "\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""
            };

    static public int instanceCount = 0;
    private static String LINE_SEPARATOR = "\r\n";

    private int choiceFlags[];
    private int choiceIndex;
    public Token lastToken;
    private NumberConverter declarationScope;
    private Token scanPos;
    private Token lastPos;
    private int lookaheadDepth2;
    private boolean scanning;
    /**
     * Receives every event the parse methods emit, such as context, include, range, access and
     * qualified-reference events; one builder is created per parser.
     */
    protected MibBuilder builder;
    /**
     * Collects non-fatal ParseExceptions through addParseError, so a bad number or a reversed
     * range is recorded without stopping the parse.
     */
    private List errorList;
    private int depth;
    private Token pendingToken;
    private LinkedList pendingTokens;
    private int lookaheadDepth;
    private Map definitionsMap;
    public boolean strict;

    /**
     * One slot per choice point. A choice point that falls through to its default branch stores
     * errorIndex in its own slot, and the InputStream constructor starts every slot at -1.
     */
    private final int[] errorPositions;

    private final int[] errorStates2;

    private final int[] choiceSets;

    private final int[] errorStates3;

    private final int[] errorStates4;

    /**
     * Holds 127 ChoiceEntry objects that only the InputStream constructor creates; with the no-arg
     * constructor alone every slot stays null.
     */
    private final com.taldatec.smiparser.ChoiceEntry[] callChains;

    private boolean inLookahead;
    private int lookaheadIndex;
    private Vector expectedList;
    private int forcedKind;
    private int[] expectedTokenBuffer;
    CharStream charStream;
    public TokenManager tokenManager;
    /** The current token to be processed by the parser. */
    public Token currentToken;
    /**
     * Kind of the upcoming token, or -1 when it has not been read yet; every choice point uses
     * this value when it is set and otherwise calls readNextKind.
     */
    private int nextKind;
    /**
     * Value copied into errorPositions by the default branch of a choice point; the InputStream
     * constructor sets it to 0.
     */
    private int errorIndex;

    /**
     * Sets up the builder, error list, lookahead state and constant tables but no input.
     * charStream, tokenManager and currentToken stay null, so parse methods on an instance made
     * only this way would reach a null cursor.
     */
    public SmiParser()
    {
        builder = new MibBuilder();
        errorList = new LinkedList();
        depth = 10;
        pendingToken = null;
        pendingTokens = new LinkedList();
        lookaheadDepth = 0;
        definitionsMap = new HashMap(5);
        strict = false;
        errorPositions = new int[100];

        errorStates2 = new int[]
                {
                        0, 0, 0, 0, 0, 67108864, 0, 67108864, 67108864, 0, 0, 0, 8650752, 0, 262912, 256, 256, 256, 0, 0,
                        0, 262144, 262144, 0, Integer.MIN_VALUE, 0, 0, 1073741824, Integer.MIN_VALUE, 134217728, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 805306368, 268435456, 655360, 131072, 134217728, 0, 0, 0, 0, 0, 0, 3072, 3072, 49152,
                        114688, 0, 0, Integer.MIN_VALUE, 0, Integer.MIN_VALUE, 0, 0, Integer.MIN_VALUE, 262912, 0, 12288,
                        Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 268435456, 0, Integer.MIN_VALUE, Integer.MIN_VALUE,
                        Integer.MIN_VALUE, 768, 12288, 0, 18432, 0, 15360, 12288, 18432, 0, 0, 15360, 0, 655360, 655360,
                        Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 536870912
                };

        choiceSets = new int[]
                {
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 951294, 656132, 360649, 0, 0, 0, 32768, 256, 520, 524292,
                        557836, 2097152, 0, 4194304, 8388608, 0, 0, 4194304, 8388608, 8192, 0, 8192, 0, 0, 0, 0, 0, 0, 1049600,
                        1051648, 285212672, 553648128, 4194304, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 0, 0, 0, 0,
                        754446, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE, 0, 1051648, 0, 0, 0, 0, 65537, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 822083584, 822083584, 0, 0, 0, Integer.MIN_VALUE, 134217728, 0, 8388608, 1051648
                };
        errorStates3 = new int[]
                {
                        0, 0, 0, 0, 2, 1024, 0, 1024, 1024, 2, 0, 64, -1342144383, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 18, 0, 64, 64, 64, 64, 64, 64, 0, 2048, 0, 0, 0, 64, 1073741824, 4096, 4096, 8192,
                        8192, 0, 0, 0, 0, 262144, 0, 0, 1048576, 0, 64, 65536, 0, 0, 524288, 0, 0, 4194304, 2097152, 64,
                        25165824, 0, 67108864, 2048, 1048576, 0, 0, 0, 0, 0, 2, 0, 2, 0, 0, 0, 2, 2, 0, 64, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 2048
                };

        errorStates4 = new int[]
                {
                        896, 896, 3072, 3072, 0, 0, 896, 0, 0, 0, 1920, 0, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 2, 8, 0,
                        0, 16, 0, 32
                };

        callChains = new com.taldatec.smiparser.ChoiceEntry[127];

        inLookahead = false;
        lookaheadIndex = 0;

        expectedList = new Vector();
        forcedKind = -1;
        expectedTokenBuffer = new int[100];
    }

    /**
     * initiates internal data structures to use a given
     * input stream for SMI parsing.
     */
    public SmiParser(InputStream is)
    {
        // Runs the no-arg constructor first, so the tables and lists exist before the stream state
        // below is set and the arrays below are filled.
        this();
        charStream = new CharStream(is, (byte) 0);
        tokenManager = new TokenManager(charStream);
        // An empty Token serves as the starting cursor; every lookahead copies currentToken into
        // scanPos and lastPos before scanning.
        currentToken = new Token();
        // -1 makes the first choice point call readNextKind instead of using a kind left over from
        // earlier.
        nextKind = -1;
        errorIndex = 0;

        // Marks every choice-point slot as not yet reached; the bound 100 equals the size given to
        // errorPositions.
        for (int i = 0; i < 100; i++)
        {
            errorPositions[i] = -1;
        }

        // Fills every slot so the entries exist before any recordCall during parsing.
        for (int i = 0; i < callChains.length; i++)
        {
            callChains[i] = new com.taldatec.smiparser.ChoiceEntry();
        }
    }

    /**
     * Parses one or more items separated by tokens of kind 70, each through parseObjectType with
     * one shared ModuleContext. beginContext runs before the first item, and endContext runs only
     * after the loop ends normally; if an item throws ParseException, endContext is never called.
     */
    private void parseModuleBody() throws ParseException
    {
        ModuleContext ctx = new ModuleContext();
        builder.beginContext(ctx);

        parseObjectType(ctx);
        label35:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 70:
                consumeToken(70);
                parseObjectType(ctx);
                continue;

            default:
                // Any other kind ends the list and is left unconsumed for the caller.
                errorPositions[39] = errorIndex;
                break label35;
            }
        }
        builder.endContext(ctx);
    }

    /**
     * Keeps both the image and the token, so a later consumer can point back at the source
     * position of the name.
     */
    private IdentifierRef parseLabelValue() throws ParseException
    {
        Token t = parseObjectName();
        return new IdentifierRef(t.image, t);
    }

    /**
     * Accepts exactly one token of kind 61, 56 or 17 and returns its image. Any other kind records
     * slot 43 and throws.
     */
    private String parseTextValue() throws ParseException
    {
        String tok;
        Token t;
        switch (nextKind == -1 ? readNextKind() : nextKind)
        {

        case 61:
            t = consumeToken(61);
            tok = t.image;
            break;

        case 56:
            t = consumeToken(56);
            tok = t.image;
            break;

        case 17:
            t = consumeToken(17);
            tok = t.image;
            break;

        default:
            errorPositions[43] = errorIndex;
            consumeToken(-1);
            throw new ParseException();
        }
        return tok;
    }

    /**
     * After a kind-31 token, reads a kind-12 or kind-13 token and reports its image to the builder
     * as an IncludeEvent, after MIBObject.dedent has been applied to it.
     */
    private void parseObjectTypeName() throws ParseException
    {
        consumeToken(31);
        Token t = parseTypeKeyword();
        builder.onInclude(new IncludeEvent(MIBObject.dedent(t.image)));
    }

    /**
     * Reads a list of ranges between tokens of kind 68 and 69; the items come from
     * parseRangeChoices, so their bounds may be negative.
     */
    private Vector parseRangeList() throws ParseException
    {
        consumeToken(68);
        Vector rl = parseRangeChoices();
        consumeToken(69);
        return rl;
    }

    /**
     * Reads two nested bracket pairs of kinds 68 and 69, with a kind-57 token after the outer
     * opener. The inner items are parsed as unsigned ranges, and the two closing tokens are
     * consumed after the list.
     */
    private Vector parseNestedRangeList() throws ParseException
    {
        consumeToken(68);
        consumeToken(57);
        consumeToken(68);
        Vector rl = parseRangeSequence();
        consumeToken(69);
        consumeToken(69);
        return rl;
    }

    /**
     * Collects at least one unsigned range, then one more for every kind-76 separator. The Vector
     * may hold null entries, because parseRange returns null when a bound is not a number.
     */
    private Vector parseRangeSequence() throws ParseException
    {
        Vector v = new Vector(1);
        v.addElement(parseRange());
        label210:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 76:
                consumeToken(76);
                v.addElement(parseRange());
                continue;

            default:
                errorPositions[47] = errorIndex;
                break label210;
            }
        }
        return v;
    }

    /**
     * Same loop as parseRangeSequence, but each item comes from parseSignedRange, and slot 48 is
     * recorded when the list ends.
     */
    private Vector parseRangeChoices() throws ParseException
    {
        Vector v = new Vector(1);
        v.addElement(parseSignedRange());

        label190:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 76:
                consumeToken(76);
                v.addElement(parseSignedRange());
                continue;

            default:
                errorPositions[48] = errorIndex;
                break label190;
            }
        }
        return v;
    }

    /**
     * Reads either one bound or two bounds joined by a kind-77 token. A single bound is used as
     * both ends, so 5 alone becomes the range 5..5.
     */
    private MIBRange parseRange() throws ParseException
    {
        Token t1;
        Token t2;
        t1 = parseUnsignedNumber();

        switch (nextKind == -1 ? readNextKind() : nextKind)
        {

        case 77:
            consumeToken(77);

            t2 = parseUnsignedNumber();
            break;

        default:
            errorPositions[49] = errorIndex;

            t2 = t1;
            break;
        }

        // Stays null when either bound fails ValueParser.parseLong, so callers get null instead of
        // a range.
        MIBRange range = null;
        try
        {
            long v1 = ValueParser.parseLong(t1.image);
            long v2 = ValueParser.parseLong(t2.image);
            // Each check below only appends to errorList, so several can fire for one range, and
            // the RangeEvent and MIBRange are still produced afterwards. For 10..3 only the
            // reversed-order error is added, because neither bound is negative or too large.
            if (v2 < v1)
            {
                addParseError(errorList, new ParseException(t1.image + " > " + t2.image,
                                                            t2, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            }

            if (v2 < 0L)
            {
                addParseError(errorList, new ParseException(t2.image + " < 0",
                                                            t2, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            }

            // Both bounds must fit in 32 unsigned bits, with 0xffffffffL = 4294967295 as the
            // highest allowed value. For 4294967296..4294967296 two errors are added, one per
            // bound, while the order check passes.
            if (v2 > 0xffffffffL)
            {
                addParseError(errorList, new ParseException(t2.image + " > 4294967296",
                                                            t2, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            }

            if (v1 > 0xffffffffL)
            {
                addParseError(errorList, new ParseException(t1.image + " > 4294967296",
                                                            t1, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            }

            if (v1 < 0L)
            {
                addParseError(errorList, new ParseException(t1.image + " < 0",
                                                            t1, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            }

            builder.onRange(new RangeEvent(t1.image, t2.image));
            range = new MIBRange(t1.image, t2.image);
        } catch (NumberFormatException e)
        {
            try
            {
                ValueParser.parseLong(t1.image);
                addParseError(errorList, new ParseException(t2.image + " is not a valid number",
                                                            t2, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            } catch (NumberFormatException e1)
            {
                addParseError(errorList, new ParseException(t1.image + " is not a valid number",
                                                            t2, new int[][]
                        {
                                {
                                        0
                                }
                        }, new String[]
                        {
                                "<NUMBER>"
                        },
                                                            0xFAA));
            }
            // The RangeEvent is still sent with the raw images even though no MIBRange is built in
            // this path.
            builder.onRange(new RangeEvent(t1.image, t2.image));
        }
        return range;
    }

    /**
     * Same structure as parseRange, but the bounds come from parseNumberLiteral and may be
     * negative, so only the order check is made. For -5..-10 one error is added, and its expected
     * set lists both number kinds because the start is negative; for 3..1 only the first kind is
     * listed.
     */
    private MIBRange parseSignedRange() throws ParseException
    {
        Token t1;
        Token t2;
        t1 = parseNumberLiteral();

        switch (nextKind == -1 ? readNextKind() : nextKind)
        {

        case 77:
            consumeToken(77);
            t2 = parseNumberLiteral();
            break;

        default:
            errorPositions[50] = errorIndex;
            t2 = t1;
            break;
        }
        MIBRange range = null;
        try
        {
            long v1 = ValueParser.parseLong(t1.image);
            long v2 = ValueParser.parseLong(t2.image);
            if (v2 < v1)
            {
                // the negative number kind is only expected when the range start is negative
                int[][] expected = {new int[v1 < 0L ? 2 : 1]};
                expected[0][0] = 0;
                if (v1 < 0L)
                {
                    expected[0][1] = 1;
                }
                addParseError(errorList, new ParseException(t1.image + " > " + t2.image,
                                                            t2, expected, new String[]
                        {
                                "<NUMBER>", "<NEGNUMBER>"
                        },
                                                            0xFAA));
            }

            builder.onRange(new RangeEvent(t1.image, t2.image));
            range = new MIBRange(t1.image, t2.image);

        } catch (NumberFormatException e)
        {
            // As in parseRange, the bound named in the error is t2 when t1 parses and t1
            // otherwise, and the error is always placed at t2.
            try
            {
                ValueParser.parseLong(t1.image);
                addParseError(errorList, new ParseException(t2.image + " is not a valid number",
                                                            t2, new int[][]
                        {
                                {
                                        0, 1
                                }
                        }, new String[]
                        {
                                "<NUMBER>", "<NEGNUMBER>"
                        },
                                                            0xFAA));
            } catch (NumberFormatException e1)
            {
                addParseError(errorList, new ParseException(t1.image + " is not a valid number",
                                                            t2, new int[][]
                        {
                                {
                                        0, 1
                                }
                        }, new String[]
                        {
                                "<NUMBER>", "<NEGNUMBER>"
                        },
                                                            0xFAA));
            }
            builder.onRange(new RangeEvent(t1.image, t2.image));
        }
        return range;
    }

    /**
     * Tries three alternatives in order. First, a two-token scan for a signed literal leads to a
     * single kind-16 token. Next, a two-token scan for a value leads to parseValueToken. Last, a
     * kind-11 or kind-10 token is accepted directly.
     */
    private Token parseNumberLiteral() throws ParseException
    {
        Token t1 = null;
        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        // the scan methods return true when the lookahead does not match
        boolean matched = !scanSignedLiteral();
        recordCall(94, 2);
        if (matched)
        {
            t1 = consumeToken(16);

        } else
        {
            // scanPos and lastPos are reset to currentToken before the second scan, so it does not
            // continue from where the first scan stopped.
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            matched = !scanSignedValue();
            recordCall(95, 2);
            if (matched)
            {
                t1 = parseValueToken();
            } else
            {
                switch (nextKind == -1 ? readNextKind() : nextKind)
                {

                case 11:
                    t1 = consumeToken(11);
                    break;

                case 10:
                    t1 = consumeToken(10);
                    break;

                default:
                    errorPositions[51] = errorIndex;
                    consumeToken(-1);
                    throw new ParseException();
                }
            }
        }
        return t1;
    }

    /**
     * Uses a one-token scan to choose parseValueToken, and otherwise accepts a kind-11 or kind-10
     * token; unlike parseNumberLiteral it has no direct branch for kind 16.
     */
    private Token parseUnsignedNumber() throws ParseException
    {
        Token t1 = null;
        lookaheadDepth2 = 1;
        lastPos = scanPos = currentToken;
        boolean matched = !scanUnsignedValue();
        recordCall(96, 1);
        if (matched)
        {
            t1 = parseValueToken();
        } else
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 11:
                t1 = consumeToken(11);
                break;

            case 10:
                t1 = consumeToken(10);
                break;

            default:
                errorPositions[52] = errorIndex;
                consumeToken(-1);
                throw new ParseException();
            }
        }
        return t1;
    }

    /**
     * Chooses one of three forms by scanning ahead up to four tokens. The forms are a qualified
     * name followed by a value between kind-68 and kind-69 tokens, a qualified name alone, or a
     * bare value. Each form emits exactly one AccessEvent, and the method returns true only for
     * the name-alone form.
     */
    private boolean parseDefaultValue() throws ParseException
    {
        boolean nameOnly = false;
        Token val;
        IdentifierRef name;

        lookaheadDepth2 = 4;
        lastPos = scanPos = currentToken;
        boolean matched = !isOptionalPart();
        recordCall(98, 4);
        if (matched)
        {
            name = parseQualifiedName();

            consumeToken(68);

            val = parseValueToken();

            consumeToken(69);
            // name.token lets the event point at the name's source position; the bare-value form
            // below has no such token to pass.
            builder.onAccess(new AccessEvent(name.name, val.image, name.token));
        } else
        {
            lookaheadDepth2 = 4;
            lastPos = scanPos = currentToken;
            matched = !isDefValStart();
            recordCall(99, 4);
            if (matched)
            {
                name = parseQualifiedName();
                builder.onAccess(new AccessEvent(name.name, null, name.token));
                nameOnly = true;
            } else
            {
                // The bare-value form is checked last and with only one token of lookahead, so
                // failing this scan throws instead of trying further forms.
                lookaheadDepth2 = 1;
                lastPos = scanPos = currentToken;
                matched = !isRangeStart();
                recordCall(100, 1);
                if (!matched)
                {
                    consumeToken(-1);
                    throw new ParseException();
                }
                val = parseValueToken();
                builder.onAccess(new AccessEvent(null, val.image));
            }
        }

        return nameOnly;
    }

    /**
     * Returns a kind-14 or kind-15 token. Any other kind throws, except when lookaheadDepth is
     * positive, in which case a kind-16 token is consumed instead.
     */
    private Token parseValueToken() throws ParseException
    {
        Token t1 = null;
        switch (nextKind == -1 ? readNextKind() : nextKind)
        {

        case 14:
            t1 = consumeToken(14);
            break;

        case 15:
            t1 = consumeToken(15);
            break;

        default:
            errorPositions[53] = errorIndex;
            if (lookaheadDepth > 0)
            {

                t1 = consumeToken(16);

            } else
            {
                consumeToken(-1);
                throw new ParseException();
            }
        }
        return t1;
    }

    /**
     * Reads an optional prefix token and a kind-78 token before the object name, and joins the two
     * with a dot: a prefix A before the name b yields A.b, while a plain b yields b. The returned
     * token is always the name's, never the prefix's.
     */
    private IdentifierRef parseQualifiedName() throws ParseException
    {
        String name;
        Token t1;
        Token t2 = null;

        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        boolean matched = !matchKeywordChoice();

        recordCall(101, 2);
        if (matched)
        {
            t1 = parseKeywordToken();

            consumeToken(78);
        } else
        {
            t1 = null;
        }
        t2 = parseObjectName();
        name = (t1 != null ? t1.image + "." : "") + t2.image;
        return new IdentifierRef(name, t2);
    }

    /**
     * Same result as parseQualifiedName, but the name is also reported to the builder before it is
     * returned.
     */
    private IdentifierRef parseQualifiedNameRef() throws ParseException
    {
        IdentifierRef name = parseQualifiedName();
        builder.onQualifiedRef(new QualifiedRefEvent(name));
        return name;
    }

    /**
     * Accepts a kind-13 or kind-12 token. The default branch sits between the two cases, which has
     * no effect on which case runs.
     */
    private Token parseTypeKeyword() throws ParseException
    {
        Token t1;
        switch (nextKind == -1 ? readNextKind() : nextKind)
        {

        case 13:
            t1 = consumeToken(13);
            break;

        default:
            errorPositions[65] = errorIndex;
            consumeToken(-1);
            throw new ParseException();

        case 12:
            t1 = consumeToken(12);
            break;
        }
        return t1;
    }

    /**
     * Reads a kind-70 separated list of names into a Vector of their images, keeping only the
     * first occurrence of each. For the names a, b, a the result is [a, b], and one error is added
     * to errorList.
     */
    private Vector parseIdentifierList() throws ParseException
    {
        Token i;

        Vector identList = new Vector(3);
        i = parseIdentifierToken();
        identList.addElement(i.image);

        label247:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 70:
                consumeToken(70);
                // t is read before parseIdentifierToken runs, so the duplicate error is placed at
                // the position reached before the duplicate name, not at the name itself.
                Token t = currentToken;
                String[] images = SmiParser.tokenImages;
                i = parseIdentifierToken();
                if (identList.contains(i.image))
                {
                    // duplicate identifiers are reported and skipped
                    addParseError(errorList, new ParseException(i.image, t, null, images,
                                                                0x3FC, true));
                    continue;
                }
                identList.addElement(i.image);
                continue;

            default:
                errorPositions[69] = errorIndex;
                break label247;
            }
        }
        return identList;
    }

    private Token parseIdentifierToken() throws ParseException
    {
        Token t1;
        t1 = parseObjectName();
        return t1;
    }

    /**
     * Loops while the next kind is 87 or 88, building one MIBCondGroup or MIBException per pass,
     * and stops on any other kind. An empty Vector results when no variation follows.
     */
    private Vector parseVariations() throws ParseException
    {
        Vector vars = new Vector();
        label1053:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            default:
                errorPositions[70] = errorIndex;
                break label1053;

            case 88:
            case 87:
                MIBVariation var = null;
                Token t2;
                Token t;
                lookaheadDepth2 = 2;
                lastPos = scanPos = currentToken;
                // The kind seen by the switch alone does not pick the form; a two-token scan
                // decides on the group form first, and the object form is tried second.
                boolean matched = !scanGroupVariation();

                recordCall(103, 2);
                if (matched)
                {
                    consumeToken(87);
                    t2 = parseObjectName();
                    consumeToken(53);
                    t = parseTypeKeyword();
                    MIBCondGroup group = new MIBCondGroup(t2.image, MIBObject.dedent(t.image));
                    var = group;
                    group.setToken(t2);
                } else
                {
                    lookaheadDepth2 = 2;
                    lastPos = scanPos = currentToken;
                    matched = !scanObjectVariation();

                    recordCall(104, 2);
                    if (!matched)
                    {
                        consumeToken(-1);
                        throw new ParseException();
                    }

                    consumeToken(88);
                    t2 = parseObjectName();
                    // The description starts empty and is set only after the optional syntax and
                    // access parts.
                    MIBException exVar = new MIBException(t2.image, "");
                    exVar.setToken(t2);

                    // The syntax after a kind-63 token is optional; when it is absent, setSyntax
                    // is never called.
                    switch (nextKind == -1 ? readNextKind() : nextKind)
                    {

                    case 63:
                        consumeToken(63);
                        exVar.setSyntax(parseSyntaxOrSequence());
                        break;

                    default:
                        errorPositions[71] = errorIndex;
                        break;
                    }

                    // A write syntax is parsed through parseSyntax only when a one-token scan says
                    // one starts here.
                    lookaheadDepth2 = 1;
                    lastPos = scanPos = currentToken;
                    matched = !scanWriteSyntax();

                    recordCall(105, 1);
                    if (matched)
                    {
                        exVar.setWriteSyntax(parseSyntax());
                    }

                    switch (nextKind == -1 ? readNextKind() : nextKind)
                    {

                    // Access is optional, but once its kind-90 token appears it must be followed
                    // by one of five token kinds, otherwise parsing throws.
                    case 90:
                        consumeToken(90);
                        Token t1;
                        switch (nextKind == -1 ? readNextKind() : nextKind)
                        {

                        case 52:
                            t1 = consumeToken(52);
                            break;

                        case 75:
                            t1 = consumeToken(75);
                            break;

                        case 42:
                            t1 = consumeToken(42);
                            break;

                        case 43:
                            t1 = consumeToken(43);
                            break;

                        case 28:
                            t1 = consumeToken(28);
                            break;

                        default:
                            errorPositions[73] = errorIndex;
                            consumeToken(-1);
                            throw new ParseException();
                        }

                        exVar.setAccess(t1.image);
                        break;

                    default:
                        errorPositions[72] = errorIndex;
                        break;
                    }
                    // The kind-53 token and the following text are required in both forms; the
                    // text is dedented before it is stored.
                    consumeToken(53);

                    t = parseTypeKeyword();
                    exVar.setDescription(MIBObject.dedent(t.image));
                    var = exVar;
                }

                vars.addElement(var);
                continue;
            }
        }
        return vars;
    }

    /**
     * Accepts either a kind-89 token followed by parseSyntaxOrSequence, or a plain label. The
     * label becomes a MIBSyntax built from its image with the code 3, and userData keeps an
     * IdentifierRef holding the label's token.
     */
    private MIBSyntax parseSyntax() throws ParseException
    {
        MIBSyntax syntax = null;
        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        boolean matched = !scanSyntaxClause();
        recordCall(106, 2);
        if (matched)
        {
            consumeToken(89);
            syntax = parseSyntaxOrSequence();
        } else
        {
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            matched = !scanTypeReference();
            recordCall(107, 2);
            if (!matched)
            {
                consumeToken(-1);
                throw new ParseException();
            }
            Token t = parseLabelToken();

            syntax = new MIBSyntax(t.image, 3);
            syntax.userData = new IdentifierRef(t.image, t);

        }
        return syntax;
    }

    /**
     * Reads items between kind-65 and kind-66 tokens, separated by kind-70 tokens, and rebuilds
     * them as text. The items a and b give { a, b }, and a single item a gives { a }.
     */
    private String parseBitsValue() throws ParseException
    {
        consumeToken(65);

        String rh = parseBitsItem();
        label1214:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 70:
                consumeToken(70);

                rh += ", " + parseBitsItem();
                continue;

            default:
                errorPositions[89] = errorIndex;
                break label1214;
            }
        }
        consumeToken(66);
        return "{ " + rh + " }";
    }
}
