/*
 * Recursive-descent parsing of SMI MIB module text. Each parse method looks at the kind of the
 * next token, consumes the tokens it expects, and then either returns values (tokens, MIBRange,
 * MIBSyntax, vectors of names or variations) or builds tree nodes for them on the shared NodeStack.
 * All methods share one cursor state: nextKind caches the next token's kind and is refilled
 * through readNextKind only when it is -1, while each lookahead scan starts from currentToken
 * through scanPos and lastPos, limited by lookaheadDepth2. A required alternative that does not
 * match throws ParseException, whereas value problems such as reversed or oversized bounds are
 * only added to errorList and parsing goes on.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.ObjectID;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Parser for SMI MIB module definitions.
 */
public final class SmiParser implements ParserConstants, ReservedWords, LexerControl {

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
    private ModuleRegistry declarationScope;
    private Token scanPos;
    private Token lastPos;
    private int lookaheadDepth2;
    private boolean scanning;
    /**
     * Receives every node the parse methods build, opened with openMark and closed with closeNode
     * or added whole with pushNode; one builder is created per parser.
     */
    protected NodeStack builder;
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
    private final ChoiceEntry[] callChains;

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
        builder = new NodeStack();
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

        callChains = new ChoiceEntry[127];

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
            callChains[i] = new ChoiceEntry();
        }
    }

    /**
     * Parses one or more items separated by tokens of kind 70, each through parseObjectType with
     * one shared ImportList. openMark runs before the first item, and closeNode runs only after
     * the loop ends normally; if an item throws ParseException, closeNode is never called.
     */
    private void parseModuleBody() throws ParseException
    {
        ImportList ctx = new ImportList();
        builder.openMark(ctx);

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
        builder.closeNode(ctx);
    }

    /**
     * Keeps both the image and the token, so a later consumer can point back at the source
     * position of the name.
     */
    private Identifier parseLabelValue() throws ParseException
    {
        Token t = parseObjectName();
        return new Identifier(t.image, t);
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
     * as a StringLiteral, after MIBObject.dedent has been applied to it.
     */
    private void parseObjectTypeName() throws ParseException
    {
        consumeToken(31);
        Token t = parseTypeKeyword();
        builder.pushNode(new StringLiteral(MIBObject.dedent(t.image)));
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

        // Stays null when either bound fails SMIUtil.parseNumber, so callers get null instead of
        // a range.
        MIBRange range = null;
        try
        {
            long v1 = SMIUtil.parseNumber(t1.image);
            long v2 = SMIUtil.parseNumber(t2.image);
            // Each check below only appends to errorList, so several can fire for one range, and
            // the RangeValue and MIBRange are still produced afterwards. For 10..3 only the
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

            builder.pushNode(new RangeValue(t1.image, t2.image));
            range = new MIBRange(t1.image, t2.image);
        } catch (NumberFormatException e)
        {
            try
            {
                SMIUtil.parseNumber(t1.image);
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
            // The RangeValue is still pushed with the raw images even though no MIBRange is built in
            // this path.
            builder.pushNode(new RangeValue(t1.image, t2.image));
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
            long v1 = SMIUtil.parseNumber(t1.image);
            long v2 = SMIUtil.parseNumber(t2.image);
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

            builder.pushNode(new RangeValue(t1.image, t2.image));
            range = new MIBRange(t1.image, t2.image);

        } catch (NumberFormatException e)
        {
            // As in parseRange, the bound named in the error is t2 when t1 parses and t1
            // otherwise, and the error is always placed at t2.
            try
            {
                SMIUtil.parseNumber(t1.image);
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
            builder.pushNode(new RangeValue(t1.image, t2.image));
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
        boolean matched = !lookaheadKeywordA();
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
            matched = !lookaheadSizeB();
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
        boolean matched = !lookaheadSizeA();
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
     * bare value. Each form pushes exactly one MacroReference, and the method returns true only for
     * the name-alone form.
     */
    private boolean parseDefaultValue() throws ParseException
    {
        boolean nameOnly = false;
        Token val;
        Identifier name;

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
            builder.pushNode(new MacroReference(name.name, val.image, name.token));
        } else
        {
            lookaheadDepth2 = 4;
            lastPos = scanPos = currentToken;
            matched = !isDefValStart();
            recordCall(99, 4);
            if (matched)
            {
                name = parseQualifiedName();
                builder.pushNode(new MacroReference(name.name, null, name.token));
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
                builder.pushNode(new MacroReference(null, val.image));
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
    private Identifier parseQualifiedName() throws ParseException
    {
        String name;
        Token t1;
        Token t2 = null;

        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        boolean matched = !scanPrefixedKeyword();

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
        return new Identifier(name, t2);
    }

    /**
     * Same result as parseQualifiedName, but the name is also reported to the builder before it is
     * returned.
     */
    private Identifier parseQualifiedNameRef() throws ParseException
    {
        Identifier name = parseQualifiedName();
        builder.pushNode(new IdentifierNode(name));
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
                boolean matched = !scanKind87Identifier();

                recordCall(103, 2);
                if (matched)
                {
                    consumeToken(87);
                    t2 = parseObjectName();
                    consumeToken(53);
                    t = parseTypeKeyword();
                    MIBCondGroup group = new MIBCondGroup(t2.image, MIBObject.dedent(t.image));
                    var = group;
                    group.setUserObject(t2);
                } else
                {
                    lookaheadDepth2 = 2;
                    lastPos = scanPos = currentToken;
                    matched = !scanKind88Identifier();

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
                    exVar.setUserObject(t2);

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
                    matched = !lookaheadRuleAT();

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
     * Identifier holding the label's token.
     */
    private MIBSyntax parseSyntax() throws ParseException
    {
        MIBSyntax syntax = null;
        lookaheadDepth2 = 2;
        lastPos = scanPos = currentToken;
        boolean matched = !lookaheadRuleAM();
        recordCall(106, 2);
        if (matched)
        {
            consumeToken(89);
            syntax = parseSyntaxOrSequence();
        } else
        {
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            matched = !lookaheadRuleAK();
            recordCall(107, 2);
            if (!matched)
            {
                consumeToken(-1);
                throw new ParseException();
            }
            Token t = parseLabelToken();

            syntax = new MIBSyntax(t.image, 3);
            syntax.userData = new Identifier(t.image, t);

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

        String rh = parseTextValue2();
        label1214:
        while (true)
        {
            switch (nextKind == -1 ? readNextKind() : nextKind)
            {

            case 70:
                consumeToken(70);

                rh += ", " + parseTextValue2();
                continue;

            default:
                errorPositions[89] = errorIndex;
                break label1214;
            }
        }
        consumeToken(66);
        return "{ " + rh + " }";
    }

    /**
     * Parses a name or one of the keywords allowed in its place and returns its text.
     */
    private String parseTextValue2() throws ParseException {
        Token resultToken;

        /* Scanning ahead to determine which alternation to use */
        lookaheadDepth2 = 1;
        lastPos = scanPos = currentToken;
        // When scanValueReferenceAlt returns false the text is read as a full object name; otherwise
        // one of the keyword kinds below must follow.
        final boolean limitReached = !scanValueReferenceAlt();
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
            // scanIdentifierThen70 returns false.
            final boolean limitReached = !scanIdentifierThen70();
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
        // keeps going while scanIdentifierValueAlt returns false.
        while (true) {
            /* Use a full object name */
            identifierToken = parseObjectName();
            // Each Identifier keeps both the text and its token, so later errors can point at the
            // name's position.
            resultVector.addElement(new Identifier(identifierToken.image, identifierToken));

            /* Scanning the next two tokens to determine which expansion to use */
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached = !scanIdentifierValueAlt();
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
        builder.expectRoot();
        // The builder is reset first, so this rule's node is opened on a fresh builder state, and
        // everything parsed below nests inside typeTemplate until the close.
        builder.openMark(typeTemplate);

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
        String aliasText = parseTextValue();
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
        builder.closeNode(typeTemplate);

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
        builder.openMark(valueText);
        // The branches are tried in order and the first match wins. A simple type whose name is
        // SYNTAX_NAMES[0] and that has named values goes to the object-name branch; any other
        // simple type goes to the numeric-literal branch.
        if (m.getBaseType() == 3) {
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached = !lookaheadTypeF();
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
                        final boolean singleValue = !lookaheadRangeC();
                        recordCall(112, 1);

                        // When lookaheadRangeC returns true no single value is accepted and the
                        // parse fails here.
                        if (!singleValue) {
                            consumeToken(-1);
                            throw new ParseException();
                        }
                        /* Check for an object name or numeric literal */
                        lookaheadDepth2 = 1;
                        lastPos = scanPos = currentToken;
                        final boolean limitReached2 = !lookaheadTypeE();
                        recordCall(109, 1);

                        if (limitReached2) {
                            /* Add an object name */
                            token = parseObjectName();
                        } else {
                            /* Scanning the next token to determine which alternation to use */
                            lookaheadDepth2 = 1;
                            lastPos = scanPos = currentToken;
                            final boolean limitReached3 = !lookaheadSequenceB();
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
                        if (m.getName().equals(SMIUtil.SYNTAX_NAMES[2])) {
                            // The Identifier has an empty name and carries the value token so that
                            // resolution errors can point at it.
                            OidValue oidValue = new OidValue(new Identifier("", token));
                            builder.openMark(oidValue);
                            builder.pushNode(new MacroReference(val, null));
                            builder.closeNode(oidValue);
                            oidValue.resolve(declarationScope);
                        }
                        break;
                }
            }
        } else if (m.isBitsType() && (m.getName().equals(SMIUtil.SYNTAX_NAMES[0]))) {
            /* Add an object name */
            token = parseObjectName();
            val = token.image;
        } else if (SMIUtil.isSimpleType(m.getName()) && ((!m.isBitsType()) || (!m.getName().equals(SMIUtil.SYNTAX_NAMES[0])))) {
            /* Add a numeric literal */
            token = parseNumberLiteral();
            val = token.image;
        } else if (m.getName().equals(SMIUtil.SYNTAX_NAMES[9])) {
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
        } else if (m.getName().equals(SMIUtil.SYNTAX_NAMES[10])) {
            // Only a kind-11 token is accepted for SYNTAX_NAMES[10].
            token = consumeToken(11);
            val = token.image;
        } else if (m.getName().equals(SMIUtil.SYNTAX_NAMES[2])) {
            /* Add an object name and resolve it */
            token = parseObjectName();
            val = token.image;

            // Same OID handling as in the bits branch: the name is wrapped in an OidValue that is
            // closed and then resolved against declarationScope.
            OidValue oidValue = new OidValue(new Identifier("", token));
            builder.openMark(oidValue);
            builder.pushNode(new MacroReference(val, null));
            builder.closeNode(oidValue);
            oidValue.resolve(declarationScope);
        } else if (m.getName().equals(SMIUtil.SYNTAX_NAMES[12])) {
            lookaheadDepth2 = 2;
            lastPos = scanPos = currentToken;
            final boolean limitReached2 = !lookaheadTypeD();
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
        } else if ((SMIUtil.isSimpleType(m.getName())) || (m.isBitsType())) {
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
        builder.closeNode(valueText);
        consumeToken(66);
        return valueText;
    }

    /**
     * Parses a comma separated list of names followed by a definition name,
     * which must be unique within the given map.
     */
    private StringListNode parseEnumValues(final Map m) throws ParseException {
        StringListNode stringListNode = new StringListNode();
        Token enumToken;
        Token typeNameBegin = null;

        // The node is opened before the try, so every failure path must discard it, while success
        // must close it.
        builder.openMark(stringListNode);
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
            /* Discard the node; parseBracedList skips to the end of the imports */
            builder.closeMark();
            throw exc;
        }

        stringListNode.setValue(enumToken.image);
        stringListNode.setToken(typeNameBegin);
        // The node's text comes from the special tokens carried by the token after the name,
        // trailing whitespace removed by rtrim.
        if (enumToken.next != null) {
            stringListNode.text = rtrim(collectSpecialTokens(enumToken.next));
        }
        builder.closeNode(stringListNode);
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
                            currentLine = "\n" + nextToken;
                            break;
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
        Vector parsedList = parseNameList(allowAliases);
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
        // The nodes left open by the failed part are closed before the error is reported: those up
        // to and including the definition's root, or the OID value whose body failed.
        Visitable open;
        while ((open = builder.openNode()) != null && (builder.getRoot() != null || open instanceof OidValue)) {
            builder.closeNode(open);
            if (open instanceof OidValue) {
                break;
            }
        }
        // reportError may throw here when the error limit is reached, in which case no tokens are
        // skipped.
        reportError(failure);

        while (true) {
            // The recovery token itself is not consumed; the caller reads it (parseDefinitionBody
            // passes 66 and consumes the closing brace itself).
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
                builder.openMark(syntaxNode);

                /* Parse syntax elements */
                switch ((nextKind == -1) ? readNextKind() : nextKind) {
                    // Both kinds lead to the same three scans, tried in order: range choices, then
                    // a range sequence wrapped in two bracket pairs around kind 57, then
                    // enumerated items.
                    case 65:
                    case 68:
                        lookaheadDepth2 = 2;
                        lastPos = scanPos = currentToken;
                        final boolean limitReached3 = !lookaheadRuleAA();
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
                builder.closeNode(syntaxNode);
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
        builder.openMark(oidValue);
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
                // Further values are read while lookaheadValueB returns false.
                final boolean limitReached = !lookaheadValueB();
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
            builder.closeNode(oidValue);
            // The node is resolved only after it is closed; on the recovery path resolve is never
            // called.
            oidValue.resolve(declarationScope);
        } catch (ParseException innerException) {
            // Errors inside the body are reported and tokens are skipped past the next kind 66,
            // so the caller can carry on instead of failing.
            skipToRecoveryPoint(innerException, 66);
            if (getLookahead() == 66) {
                consumeToken(66);
            }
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
        final boolean limitReached = !lookaheadTypeC();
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
            final boolean limitReached2 = !lookaheadBitsA();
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
        final boolean limitReached = !lookaheadRuleAb();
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

  // Parses one MIB definition and records its identifier in the given set.
  private void parseDefinition(final Set modules) throws ParseException {
    new Identifier("", null);
    // Outermost node for this definition. It is closed at the end only when an identifier was
    // found; the outer catch discards it with closeMark instead.
    ObjectName notify = new ObjectName();
    this.builder.openMark(notify);
    // Captured before anything is consumed, so a duplicate-name error points at the start of the
    // definition and not at its end.
    final Token identToken = this.currentToken;
    // Kept together with identToken so the duplicate-name error built at the end has the token
    // image table it needs.
    final String[] expectedChoices = tokenImages;
    this.builder.expectRoot();
    String comment;
    Token token;
    Identifier ident;
    try {
      // First alternative: a lookahead of up to 3 tokens decides whether an OBJECT-TYPE body
      // starts here. When it does not, control falls through the else chain to the next kinds.
      this.lookaheadDepth2 = 3;
      this.lastPos = this.scanPos = this.currentToken;
      final boolean detail = !this.isIndexClauseStart();
      this.recordCall(12, 3);
      if (detail) {
        Token nameToken;
        try {
          // The name is checked by addPending before any node is built. A ParseException
          // anywhere in this try is resynchronised by recover, and the OID value after it is still
          // parsed.
          nameToken = this.parseObjectName();
          this.addPending(nameToken);
          // Definition type 1 marks this branch. The other branches use 2, 11 and 4, and the plain
          // OID assignment branch sets no type.
          notify.setFlags(1);
          this.builder.expectRoot();
          final TypeSpec objectType = new TypeSpec(nameToken.image);
          this.builder.openMark(objectType);
          // Fixed keyword tokens 64 and 63 must follow the name in this order, before the syntax
          // clause.
          this.consumeToken(64);
          this.consumeToken(63);
          this.lookaheadDepth2 = 2;
          this.lastPos = this.scanPos = this.currentToken;
          // A 2-token lookahead chooses between a general syntax and the form built from tokens 45
          // and 44 followed by a type name.
          final boolean plainSyntax = !this.lookaheadIdentifier();
          this.recordCall(84, 2);
          MIBSyntax syntax;
          if (plainSyntax) {
            syntax = this.parseSyntaxType();
          } else {
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 45: {
                this.consumeToken(45);
                this.consumeToken(44);
                final Token entryType = this.parseLabelToken();
                // The element type name is registered as a sequence. The result is given kind 2,
                // which the INDEX check below tests for, so this syntax form is never flagged for
                // a missing INDEX.
                this.declarationScope.removeModule(entryType.image);
                this.builder.pushNode(new SyntaxNode(entryType.image, entryType));
                syntax = new MIBSyntax(entryType.image, 2);
                break;
              }
              default: {
                this.errorPositions[31] = this.errorIndex;
                this.consumeToken(-1);
                throw new ParseException();
              }
            }
          }
          // Token 59 introduces the access clause. accessToken is saved so the INDEX/access
          // mismatch error can point at the access value.
          this.consumeToken(59);
          final Token accessToken = this.currentToken;
          final String[] accessChoices = tokenImages;
          Token accessValue;
          // Exactly one of the token kinds 28, 29, 42 or 52 is accepted as the access value;
          // anything else aborts the body.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 28:
              accessValue = this.consumeToken(28);
              break;
            case 29:
              accessValue = this.consumeToken(29);
              break;
            case 42:
              accessValue = this.consumeToken(42);
              break;
            case 52:
              accessValue = this.consumeToken(52);
              break;
            default: {
              this.errorPositions[40] = this.errorIndex;
              this.consumeToken(-1);
              throw new ParseException();
            }
          }
          // Only the text is kept; it is compared with "not-accessible" after the INDEX clause is
          // parsed.
          final String access = accessValue.image;
          this.consumeToken(62);
          Token statusValue;
          // The status clause, after token 62, accepts exactly one of the kinds 17, 19, 56 or 60.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 17:
              statusValue = this.consumeToken(17);
              break;
            case 19:
              statusValue = this.consumeToken(19);
              break;
            case 56:
              statusValue = this.consumeToken(56);
              break;
            case 60:
              statusValue = this.consumeToken(60);
              break;
            default: {
              this.errorPositions[42] = this.errorIndex;
              this.consumeToken(-1);
              throw new ParseException();
            }
          }
          final String status = statusValue.image;
          // The description and reference clauses are optional. When one is missing, the default
          // only records its errorPositions slot and parsing goes on.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 53: {
              this.parseQuotedText();
              break;
            }
            default:
              this.errorPositions[23] = this.errorIndex;
              break;
          }
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 31:
              this.parseObjectTypeName();
              break;
            default:
              this.errorPositions[24] = this.errorIndex;
              break;
          }
          boolean hasIndex;
          // The optional INDEX clause. Its items are added to a new ElementListNode between braces 65
          // and 66, and hasIndex records whether the clause was present for the checks that
          // follow.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 54: {
              final ElementListNode index = new ElementListNode();
              this.builder.openMark(index);
              this.consumeToken(54);
              this.consumeToken(65);
              this.parseElementValue(index);
              // Each comma (70) must be followed by another item. For "{ a, b, c }" the first item
              // is parsed before the loop, the loop consumes two commas and two items, and then
              // token 66 ends the list.
              indexItems:
              while (true) {
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 70: {
                    this.consumeToken(70);
                    this.parseElementValue(index);
                    break;
                  }
                  default: {
                    this.errorPositions[45] = this.errorIndex;
                    break indexItems;
                  }
                }
              }
              this.consumeToken(66);
              this.builder.closeNode(index);
              hasIndex = true;
              break;
            }
            default:
              this.errorPositions[25] = this.errorIndex;
              hasIndex = false;
              break;
          }
          // a table entry (a known SEQUENCE type) needs an INDEX clause
          if (!hasIndex && syntax.getBaseType() != 2 && this.declarationScope.getDependencies(syntax.getName()) != null) {
            // The error names token kind 54 as the one expected and is reported rather than
            // thrown, so the object type is still built.
            final int[][] expected = { new int[1] };
            expected[0][0] = 54;
            this.addParseError(this.errorList, new ParseException("", this.currentToken, expected, tokenImages, 1811, true));
          }
          // An INDEX clause requires the access image to be exactly "not-accessible"; otherwise an
          // error that expects kind 28 is reported at accessToken, and parsing still continues.
          if (hasIndex && !access.equals("not-accessible")) {
            final int[][] expected = { new int[1] };
            expected[0][0] = 28;
            this.addParseError(this.errorList, new ParseException(accessToken, expected, accessChoices));
          }
          // Optional DEFVAL between braces 65 and 66. The accepted value form depends on the
          // syntax already parsed, and the branches below are tested in order, so the first one
          // that fits wins.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 55: {
              this.consumeToken(55);
              this.consumeToken(65);
              final TextNode defVal = new TextNode();
              this.builder.openMark(defVal);
              String value;
              // For syntax kind 3, lookaheads are tried in turn: an OID value in braces, a bits
              // list, empty braces "{}", and finally a single identifier, number or token 12/13.
              if (syntax.getBaseType() == 3) {
                this.lookaheadDepth2 = 2;
                this.lastPos = this.scanPos = this.currentToken;
                final boolean oidValue = !this.lookaheadListStart();
                this.recordCall(116, 2);
                if (oidValue) {
                  // parseDefinitionBody leaves an OidValue as the builder's current node. It is resolved
                  // and then read back to format the text as "{ " + formatted OID + " }".
                  this.parseDefinitionBody(new Identifier("", null));
                  ((OidValue) this.builder.peekNode()).resolve(this.declarationScope);
                  value = "{ " + ObjectID.joinWithSpaces(((OidValue) this.builder.peekNode()).getNames(this.declarationScope)) + " }";
                } else {
                  this.lookaheadDepth2 = 2;
                  this.lastPos = this.scanPos = this.currentToken;
                  final boolean bitsList = !this.lookaheadTypeB();
                  this.recordCall(117, 2);
                  if (bitsList) {
                    value = this.parseBitsValue();
                  } else {
                    this.lookaheadDepth2 = 2;
                    this.lastPos = this.scanPos = this.currentToken;
                    final boolean emptyBraces = !this.lookaheadSeparator();
                    this.recordCall(118, 2);
                    if (emptyBraces) {
                      this.consumeToken(65);
                      this.consumeToken(66);
                      value = "{}";
                    } else {
                      this.lookaheadDepth2 = 1;
                      this.lastPos = this.scanPos = this.currentToken;
                      final boolean singleValue = !this.lookaheadRangeA();
                      this.recordCall(119, 1);
                      // If none of the earlier forms matched and a single value cannot start
                      // either, the DEFVAL is rejected.
                      if (!singleValue) {
                        this.consumeToken(-1);
                        throw new ParseException();
                      }
                      this.lookaheadDepth2 = 1;
                      this.lastPos = this.scanPos = this.currentToken;
                      final boolean nameValue = !this.lookaheadTypeA();
                      this.recordCall(114, 1);
                      Token valueToken;
                      if (nameValue) {
                        valueToken = this.parseObjectName();
                      } else {
                        this.lookaheadDepth2 = 1;
                        this.lastPos = this.scanPos = this.currentToken;
                        final boolean numberValue = !this.lookaheadSequenceA();
                        this.recordCall(115, 1);
                        if (numberValue) {
                          valueToken = this.parseNumberLiteral();
                        } else {
                          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                            case 12:
                              valueToken = this.consumeToken(12);
                              break;
                            case 13:
                              valueToken = this.consumeToken(13);
                              break;
                            default: {
                              this.errorPositions[84] = this.errorIndex;
                              this.consumeToken(-1);
                              throw new ParseException();
                            }
                          }
                        }
                      }
                      value = valueToken.image;
                      // When the syntax name equals SMIUtil.SYNTAX_NAMES[2], the single name is also
                      // wrapped as a one-component OidValue and resolved against declarationScope;
                      // value keeps the plain name.
                      if (syntax.getName().equals(SMIUtil.SYNTAX_NAMES[2])) {
                        final OidValue oid = new OidValue(new Identifier("", valueToken));
                        this.builder.openMark(oid);
                        this.builder.pushNode(new MacroReference(value, null));
                        this.builder.closeNode(oid);
                        oid.resolve(this.declarationScope);
                      }
                    }
                  }
                }
              } else if (syntax.isBitsType() && syntax.getName().equals(SMIUtil.SYNTAX_NAMES[0])) {
                value = this.parseObjectName().image;
              } else if (SMIUtil.isSimpleType(syntax.getName()) && (!syntax.isBitsType() || !syntax.getName().equals(SMIUtil.SYNTAX_NAMES[0]))) {
                value = this.parseNumberLiteral().image;
              } else if (syntax.getName().equals(SMIUtil.SYNTAX_NAMES[9])) {
                Token valueToken;
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 11:
                    valueToken = this.consumeToken(11);
                    break;
                  case 14:
                    valueToken = this.consumeToken(14);
                    break;
                  default: {
                    this.errorPositions[85] = this.errorIndex;
                    this.consumeToken(-1);
                    throw new ParseException();
                  }
                }
                value = valueToken.image;
              } else if (syntax.getName().equals(SMIUtil.SYNTAX_NAMES[10])) {
                value = this.consumeToken(11).image;
              } else if (syntax.getName().equals(SMIUtil.SYNTAX_NAMES[2])) {
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 65: {
                    this.parseDefinitionBody(new Identifier("", null));
                    ((OidValue) this.builder.peekNode()).resolve(this.declarationScope);
                    value = "{ " + ObjectID.joinWithSpaces(((OidValue) this.builder.peekNode()).getNames(this.declarationScope)) + " }";
                    break;
                  }
                  default: {
                    this.errorPositions[86] = this.errorIndex;
                    this.lookaheadDepth2 = 1;
                    this.lastPos = this.scanPos = this.currentToken;
                    final boolean oidName = !this.lookaheadValueA();
                    this.recordCall(120, 1);
                    if (!oidName) {
                      this.consumeToken(-1);
                      throw new ParseException();
                    }
                    final Token valueToken = this.parseObjectName();
                    value = valueToken.image;
                    final OidValue oid = new OidValue(new Identifier("", valueToken));
                    this.builder.openMark(oid);
                    this.builder.pushNode(new MacroReference(value, null));
                    this.builder.closeNode(oid);
                    oid.resolve(this.declarationScope);
                    break;
                  }
                }
              } else if (syntax.getName().equals(SMIUtil.SYNTAX_NAMES[12])) {
                this.lookaheadDepth2 = 2;
                this.lastPos = this.scanPos = this.currentToken;
                final boolean bitsValue = !this.isSequenceStart();
                this.recordCall(121, 2);
                if (bitsValue) {
                  value = this.parseBitsValue();
                } else {
                  switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                    case 65: {
                      this.consumeToken(65);
                      this.consumeToken(66);
                      value = "{}";
                      break;
                    }
                    default: {
                      this.errorPositions[87] = this.errorIndex;
                      this.consumeToken(-1);
                      throw new ParseException();
                    }
                  }
                }
              } else {
                // Fallback. A numeric or enumerated syntax that no earlier branch matched is an
                // error; any other syntax takes one literal token of kind 10 to 13.
                if (SMIUtil.isSimpleType(syntax.getName()) || syntax.isBitsType()) {
                  this.consumeToken(-1);
                  throw new ParseException();
                }
                Token valueToken;
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 10:
                    valueToken = this.consumeToken(10);
                    break;
                  case 11:
                    valueToken = this.consumeToken(11);
                    break;
                  case 12:
                    valueToken = this.consumeToken(12);
                    break;
                  case 13:
                    valueToken = this.consumeToken(13);
                    break;
                  default: {
                    this.errorPositions[88] = this.errorIndex;
                    this.consumeToken(-1);
                    throw new ParseException();
                  }
                }
                value = valueToken.image;
              }
              // The DEFVAL node keeps only the text chosen above; the closing brace is consumed
              // after the node is closed.
              defVal.setText(value);
              this.builder.closeNode(defVal);
              this.consumeToken(66);
              break;
            }
            default:
              this.errorPositions[26] = this.errorIndex;
              break;
          }
          // Status, access and syntax are stored only after the whole body has parsed, so a
          // ParseException leaves them unset.
          notify.setAlias(status);
          objectType.setHint(access);
          objectType.syntax = syntax;
          this.builder.closeNode(objectType);
        } catch (ParseException e) {
          // recover is given token kind 67 as the resync target. nameToken is set to null so the
          // definition falls back to wrapToken(null).
          this.skipToRecoveryPoint(e, 67);
          nameToken = null;
        }
        ident = this.wrapToken(nameToken);
        // Token 67 is consumed in both outcomes, and the special tokens attached to it become the
        // assignment comment before the OID value is parsed into ident.
        token = this.consumeToken(67);
        comment = collectSpecialTokens(token);
        this.parseDefinitionBody(ident);
      } else {
        this.lookaheadDepth2 = 3;
        this.lastPos = this.scanPos = this.currentToken;
        // Second alternative: a body made of tokens 71 and 72, an enterprise, then optional
        // clauses, followed by an assigned number.
        final boolean svr = !this.isNamedEntryStart();
        this.recordCall(13, 3);
        if (svr) {
          Object[] parsed;
          try {
            // parsed[1] holds the enterprise Identifier and parsed[0] the name token. parsed[0] is
            // written last, and parsed is set to null if anything in the body fails.
            parsed = new Object[2];
            final Token nameToken = this.parseObjectName();
            this.addPending(nameToken);
            notify.setFlags(2);
            final TypeSpec2 trap = new TypeSpec2(nameToken.image, 2);
            this.builder.expectRoot();
            this.builder.openMark(trap);
            this.consumeToken(71);
            this.consumeToken(72);
            // The enterprise is parsed before the optional object list (token 82 with braces),
            // description and reference, and its name is stored on the trap node at the end.
            parsed[1] = this.parseLabelValue();
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 82: {
                this.consumeToken(82);
                this.consumeToken(65);
                this.parseNameList(false);
                this.consumeToken(66);
                break;
              }
              default:
                this.errorPositions[55] = this.errorIndex;
                break;
            }
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 53: {
                this.parseQuotedText();
                break;
              }
              default:
                this.errorPositions[56] = this.errorIndex;
                break;
            }
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 31:
                this.parseObjectTypeName();
                break;
              default:
                this.errorPositions[57] = this.errorIndex;
                break;
            }
            trap.setMappedName(((Identifier) parsed[1]).name);
            this.builder.closeNode(trap);
            parsed[0] = nameToken;
          } catch (ParseException e) {
            this.skipToRecoveryPoint(e, 67);
            parsed = null;
          }
          ident = this.wrapToken(parsed == null ? null : (Token) parsed[0]);
          token = this.consumeToken(67);
          comment = collectSpecialTokens(token);
          // The number after token 67 is read even when the body failed, so the token stream stays
          // aligned, but an OID is built only when parsed is non-null.
          final Token trapNumber = this.parseUnsignedNumber();
          if (parsed != null) {
            // the trap's OID is enterprise.0.number
            token = (Token) parsed[0];
            final OidValue oid = new OidValue(ident);
            this.builder.openMark(oid);
            this.builder.pushNode(new MacroReference(((Identifier) parsed[1]).name, null, token));
            // For an enterprise named e and trap number 5, the references pushed here are e, 0 and
            // 5, giving e.0.5.
            this.builder.pushNode(new MacroReference(null, "0"));
            this.builder.pushNode(new MacroReference(null, trapNumber.image));
            this.builder.closeNode(oid);
            oid.resolve(this.declarationScope);
          }
        } else {
          this.lookaheadDepth2 = 3;
          this.lastPos = this.scanPos = this.currentToken;
          // Third alternative: a named sequence definition (name, 67, 45, then items inside braces
          // 65/66). It has no OID and no assignment comment.
          final boolean couldBeOid = !this.scanReferenceAssignment();
          this.recordCall(14, 3);
          if (couldBeOid) {
            token = this.parseLabelToken();
            this.addPending(token);
            ident = this.wrapToken(token);
            this.consumeToken(67);
            this.consumeToken(45);
            this.consumeToken(65);
            this.parseElementList();
            this.consumeToken(66);
            // Registering the name here is what lets the getDependencies lookup in the INDEX check of
            // a later definition recognise the type as a table entry.
            this.declarationScope.removeModule(token.image);
            notify.setFlags(11);
            comment = null;
          } else {
            this.lookaheadDepth2 = 3;
            this.lastPos = this.scanPos = this.currentToken;
            // Fourth alternative: a name, token 8, token 67, and then an OID value.
            final boolean ignSpec = !this.scanNamedAssignment();
            this.recordCall(15, 3);
            if (ignSpec) {
              final Token nameToken = this.parseObjectName();
              this.addPending(nameToken);
              ident = this.wrapToken(nameToken);
              this.consumeToken(8);
              token = this.consumeToken(67);
              comment = collectSpecialTokens(token);
              // The OID value is wrapped around the token 67 just consumed, not around nameToken,
              // while ident stays the wrapped name.
              this.parseDefinitionBody(this.wrapToken(token));
            } else {
              this.lookaheadDepth2 = 3;
              this.lastPos = this.scanPos = this.currentToken;
              // Last alternative: a type assignment. If its lookahead also fails, no definition
              // kind fits and the definition is rejected.
              final boolean listEnd = !this.scanTypedAssignment();
              this.recordCall(16, 3);
              if (!listEnd) {
                this.consumeToken(-1);
                throw new ParseException();
              }
              token = this.parseStatusToken();
              ident = this.wrapToken(token);
              this.consumeToken(67);
              notify.setFlags(4);
              final TypeDefinition assignment = new TypeDefinition();
              this.builder.openMark(assignment);
              final MIBSyntax syntax = this.parseSyntaxType();
              this.builder.closeNode(assignment);
              // Type assignments carry no status clause of their own, so the fixed text
              // "undefined" is stored.
              notify.setAlias("undefined");
              assignment.syntax = syntax;
              comment = null;
            }
          }
        }
      }
    } catch (ParseException e) {
      // Abandons the outermost node opened at the start, with the nodes a failed type assignment
      // left open inside it, hands the error to recover, and returns before modules is touched.
      while (this.builder.openNode() != notify) {
        this.builder.closeMark();
      }
      this.builder.closeMark();
      this.recover(e);
      return;
    }
    // Falls back to an identifier built from token when wrapping produced none, but only if that
    // token has a non-empty image.
    if (ident == null && token != null && token.image.length() > 0) {
      ident = new Identifier(token.image, token);
    }
    if (ident != null) {
      // A duplicate is reported with code 1020 but not rejected: the definition is still named,
      // numbered and closed. Adding an element the set already contains leaves the set unchanged.
      if (modules.contains(ident)) {
        this.addParseError(this.errorList, new ParseException(ident.name, identToken, null, expectedChoices, 1020, true));
      }
      modules.add(ident);
      notify.setOwner(ident.name);
      notify.source = collectSpecialTokens(ident.token);
      notify.label = comment;
      // Takes the next value of the static counter and then increments it, so the first definition
      // recorded gets order 0.
      notify.order = new Integer(instanceCount++);
      notify.setToken(ident.token);
      this.builder.closeNode(notify);
    }
  }

  // Syntactic lookahead helpers: each scans ahead from scanPos.
  private final boolean lookaheadRuleAA() {
      // Returns true at once when advanceNotKind(68) returns true. Otherwise, with lookaheadDepth2
      // at zero and scanPos back at lastPos, the scan stops and returns false; in every other case
      // the result is matchNumberOrName's result. The other helpers below follow this same shape.
      if (!advanceNotKind(68)) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!matchNumberOrName()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAB() {
      // Same shape as lookaheadRuleAA, starting with scanModuleHeader and continuing with
      // matchNumberOrNamed.
      if (!scanModuleHeader()) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!matchNumberOrNamed()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAC() {
      // Same shape: token kind 49, then matchNumberOrNamed.
      if (!advanceNotKind(49)) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!matchNumberOrNamed()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAD() {
      // Same shape, but both steps are single token kinds: 70 and then 94.
      if (!advanceNotKind(70)) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!advanceNotKind(94)) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAE() {
      // Same shape: scanModuleHeader, then scanLeadingValueClause.
      if (!scanModuleHeader()) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!scanLeadingValueClause()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAF() {
      // Returns exactly what lookaheadRuleAd returns.
      if (!lookaheadRuleAd()) {
          return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAG() {
      // Passes lookaheadListEnd's result through unchanged.
      if (!lookaheadListEnd()) {
          return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAI()
  {   Token savedTok = scanPos;

      // Tries eight alternatives, each starting again from savedTok. It returns false as soon as
      // one of them returns false and true only when all eight return true; after the last success
      // scanPos is left where matchOptionalType stopped.
      if (lookaheadRuleAE())
      {   scanPos = savedTok;
          if (lookaheadRuleAC())
          {   scanPos = savedTok;
              if (lookaheadRuleAB())
              {   scanPos = savedTok;
                  if (matchIdOrName())
                  {   scanPos = savedTok;
                      if (matchIdOrRange())
                      {   scanPos = savedTok;
                          if (matchTypeOrNumber())
                          {   scanPos = savedTok;
                              if (matchTypeOrName())
                              {   scanPos = savedTok;
                                  if (matchTypeOrRange())
                                  {   scanPos = savedTok;
                                      if (matchOptionalType())
                                      {   return true;
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
      }
      return false;
  }

  /**
   * Passes scanStatementChoice's result through unchanged.
   */
  private final boolean lookaheadRuleAJ()
  {   if (!scanStatementChoice())
      {   return false;
      }
      return true;
  }

  /**
   * lookaheadRuleAK, AL and AS all return scanModuleHeader's result unchanged.
   */
  private final boolean lookaheadRuleAK()
  {   if (!scanModuleHeader())
      {   return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAL()
  {   if (!scanModuleHeader())
      {   return false;
      }
      return true;
  }

  /**
   * Same shape as lookaheadRuleAA: token kind 89, then scanAssignmentChoice.
   */
  private final boolean lookaheadRuleAM()
  {   if (!advanceNotKind(89))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!scanAssignmentChoice())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape: scanModuleHeader, then matchNameOrColon.
   */
  private final boolean lookaheadRuleAN()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNameOrColon())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape: scanModuleHeader, then matchNumberOrNamed.
   */
  private final boolean lookaheadRuleAO()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNumberOrNamed())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Two alternatives from the same saved token. It returns true only if both lookaheadRuleAM and
   * lookaheadRuleAK return true.
   */
  private final boolean lookaheadRuleAP()
  {   Token savedTok = scanPos;

      if (lookaheadRuleAM())
      {   scanPos = savedTok;
          if (lookaheadRuleAK())
          {   return true;
          }
      }
      return false;
  }

  /**
   * Same shape: scanModuleHeader, then scanValueChoiceClause.
   */
  private final boolean lookaheadRuleAQ()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!scanValueChoiceClause())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape: scanModuleHeader, then scanValueChoiceClause.
   */
  private final boolean lookaheadRuleAR()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!scanValueChoiceClause())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAS()
  {   if (!scanModuleHeader())
      {   return false;
      }
      return true;
  }

  /**
   * Passes lookaheadRuleAP's result through unchanged.
   */
  private final boolean lookaheadRuleAT()
  {   if (!lookaheadRuleAP())
      {   return false;
      }
      return true;
  }

  /**
   * Five alternatives, each restarted from savedTok; it returns true only when all five return
   * true.
   */
  private final boolean lookaheadRuleAU()
  {   Token savedTok = scanPos;

      if (lookaheadRuleAR())
      {   scanPos = savedTok;
          if (lookaheadRuleAQ())
          {   scanPos = savedTok;
              if (lookaheadRuleAO())
              {   scanPos = savedTok;
                  if (lookaheadRuleAN())
                  {   scanPos = savedTok;
                      if (lookaheadRuleAL())
                      {   return true;
                      }
                  }
              }
          }
      }
      return false;
  }

  // The tokens to scan depend on whether an outer lookahead is active.
  private final boolean lookaheadRuleAV()
  {   Token savedTok = scanPos;

      this.strict = true;
      // With no outer lookahead (lookaheadDepth is 0), only token kind 107 is checked; a false
      // result from that check makes the whole rule false.
      scanning = lookaheadDepth == 0;
      this.strict = false;
      if (scanning)
      {   if (!advanceNotKind(107))
          {   return false;
          }
      }
      // scanPos is restored so the second test starts from the same token as the first.
      scanPos = savedTok;
      this.strict = true;
      scanning = lookaheadDepth > 0;
      this.strict = false;
      // With a positive lookaheadDepth, kinds 107 and 106 are each checked from the same start
      // token, and either returning false makes the rule false. A negative lookaheadDepth skips
      // both tests and returns true.
      if (scanning)
      {   Token innerTok = scanPos;
          if (!advanceNotKind(107))
          {   return false;
          }
          scanPos = innerTok;
          if (!advanceNotKind(106))
          {   return false;
          }
      }
      return true;
  }

  /**
   * lookaheadRuleAW tests only token kind 33, while lookaheadRuleAX below starts with the same
   * token and continues with scanValueChoiceClause.
   */
  private final boolean lookaheadRuleAW()
  {   if (!advanceNotKind(33))
      {   return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAX()
  {   if (!advanceNotKind(33))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!scanValueChoiceClause())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * lookaheadRuleAY tests only token kind 9, while lookaheadRuleAZ below adds matchNameOrColon.
   */
  private final boolean lookaheadRuleAY()
  {   if (!advanceNotKind(9))
      {   return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAZ()
  {   if (!advanceNotKind(9))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNameOrColon())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape as lookaheadRuleAA: token kind 41, then matchNumberOrNamed.
   */
  private final boolean lookaheadRuleAa()
  {   if (!advanceNotKind(41))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNumberOrNamed())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * lookaheadRuleAb and lookaheadRuleAd both return scanOptionallyPrefixedName's result unchanged.
   */
  private final boolean lookaheadRuleAb()
  {   if (!scanOptionallyPrefixedName())
      {   return false;
      }
      return true;
  }

  /**
   * Same shape: token kind 40, then matchNumberOrNamed.
   */
  private final boolean lookaheadRuleAc()
  {   if (!advanceNotKind(40))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNumberOrNamed())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAd()
  {   if (!scanOptionallyPrefixedName())
      {   return false;
      }
      return true;
  }

    /**
     * Tries ten alternatives in order from the same start token: kinds 47, 40, 41, 35, 18, 34 and
     * 51 as single tokens, plus lookaheadRuleAc, lookaheadRuleAa and mayStartClause. The first
     * alternative that reports a match ends the chain with false; true comes back only when every
     * alternative fails.
     */
    private final boolean matchAnnotatedValue() {
        boolean bl = false;
        // Saved start, because a failed alternative may have moved scanPos partway before failing.
        Token token = this.scanPos;
        // every step after the first restarts from the saved scan position
        if (this.advanceNotKind(47)) {
            this.scanPos = token;
            if (this.lookaheadRuleAc()) {
                this.scanPos = token;
                if (this.advanceNotKind(40)) {
                    this.scanPos = token;
                    if (this.lookaheadRuleAa()) {
                        this.scanPos = token;
                        if (this.advanceNotKind(41)) {
                            this.scanPos = token;
                            if (this.advanceNotKind(35)) {
                                this.scanPos = token;
                                if (this.mayStartClause()) {
                                    this.scanPos = token;
                                    if (this.advanceNotKind(18)) {
                                        this.scanPos = token;
                                        if (this.advanceNotKind(34)) {
                                            this.scanPos = token;
                                            if (this.advanceNotKind(51)) {
                                                bl = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return bl;
    }

    /**
     * Passes on the single-token probe for kind 38. matchOpenBracket, matchHash, matchSingleQuote,
     * matchSemicolon and matchSlash below have the same shape for kinds 18, 35, 39, 50 and 47.
     */
    private final boolean matchAmpersand() {
        boolean bl = false;
        if (this.advanceNotKind(38)) {
            bl = true;
        }
        return bl;
    }

    private final boolean matchOpenBracket() {
        boolean bl = false;
        if (this.advanceNotKind(18)) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: kind 18 followed by matchNameOrColon, with both required in order. A
     * mismatch on kind 18 returns true at once. After kind 18 matches, an exhausted budget (depth
     * 0 with scanPos at lastPos) stops with false, and otherwise the result is false only if
     * matchNameOrColon also matches.
     */
    private final boolean matchBracketOrList() {
        boolean bl = true;
        if (!this.advanceNotKind(18)) {
            // Budget used up right after the first token, so the prefix alone counts as a match.
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNameOrColon()) {
                bl = false;
            }
        }
        return bl;
    }

    private final boolean matchHash() {
        boolean bl = false;
        if (this.advanceNotKind(35)) {
            bl = true;
        }
        return bl;
    }

    private final boolean matchSingleQuote() {
        boolean bl = false;
        if (this.advanceNotKind(39)) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: kind 39 followed by matchNumberOrNamed, with the same early stop on an
     * exhausted budget as matchBracketOrList.
     */
    private final boolean matchQuotedOrValue() {
        boolean bl = true;
        if (!this.advanceNotKind(39)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNumberOrNamed()) {
                bl = false;
            }
        }
        return bl;
    }

    private final boolean matchSemicolon() {
        boolean bl = false;
        if (this.advanceNotKind(50)) {
            bl = true;
        }
        return bl;
    }

    private final boolean matchSlash() {
        boolean bl = false;
        if (this.advanceNotKind(47)) {
            bl = true;
        }
        return bl;
    }

    /**
     * Passes on the result of lookaheadRuleAV unchanged.
     */
    private final boolean matchIdentifierValue() {
        boolean bl = false;
        if (this.lookaheadRuleAV()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Passes on the result of lookaheadRangeB unchanged.
     */
    private final boolean matchNumberOrName() {
        boolean bl = false;
        if (this.lookaheadRangeB()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: kind 68 then kind 57. It returns true if either token is missing, and false
     * after kind 68 alone once the budget is exhausted.
     */
    private final boolean matchNameOrColon() {
        boolean bl = true;
        if (!this.advanceNotKind(68)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.advanceNotKind(57)) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: kind 70 followed by lookaheadRuleAd, with the usual early stop after the
     * first token.
     */
    private final boolean matchNameOrSubId() {
        boolean bl = true;
        if (!this.advanceNotKind(70)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.lookaheadRuleAd()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: kind 68 followed by matchNumberOrName, that is, lookaheadRangeB.
     */
    private final boolean matchNumberOrNamed() {
        boolean bl = true;
        if (!this.advanceNotKind(68)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNumberOrName()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Passes on the result of scanBaseTypeChoice unchanged.
     */
    private final boolean matchOptionalType() {
        boolean bl = false;
        if (this.scanBaseTypeChoice()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: scanBaseTypeChoice followed by scanNestedValueClause; the second
     * part is skipped when the budget runs out after the first.
     */
    private final boolean matchTypeOrRange() {
        boolean bl = true;
        if (!this.scanBaseTypeChoice()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.scanNestedValueClause()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Passes on the result of scanLeadingValueClause unchanged.
     */
    private final boolean matchBraceList() {
        boolean bl = false;
        if (this.scanLeadingValueClause()) {
            bl = true;
        }
        return bl;
    }

    /**
     * Sequence probe: scanBaseTypeChoice followed by matchNameOrColon.
     */
    private final boolean matchTypeOrName() {
        boolean bl = true;
        if (!this.scanBaseTypeChoice()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNameOrColon()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Same kind-68-then-57 sequence as matchNameOrColon; this copy is reached through replay slot
     * 92.
     */
    private final boolean matchColonOrName() {
        boolean bl = true;
        if (!this.advanceNotKind(68)) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.advanceNotKind(57)) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: scanBaseTypeChoice followed by matchNumberOrNamed.
     */
    private final boolean matchTypeOrNumber() {
        boolean bl = true;
        if (!this.scanBaseTypeChoice()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNumberOrNamed()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: scanModuleHeader followed by scanNestedValueClause.
     */
    private final boolean matchIdOrRange() {
        boolean bl = true;
        if (!this.scanModuleHeader()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.scanNestedValueClause()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Sequence probe: scanModuleHeader followed by matchNameOrColon.
     */
    private final boolean matchIdOrName() {
        boolean bl = true;
        if (!this.scanModuleHeader()) {
            if (this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) {
                bl = false;
            } else if (!this.matchNameOrColon()) {
                bl = false;
            }
        }
        return bl;
    }

    /**
     * Parses one named number: a label, kind 68, a number literal and kind 69. It stores label to
     * number text in map, pushes a MacroRefNode and returns a MIBEnum of label, number text and
     * the trimmed special-token text. A label already in map is recorded as error 1020 and parsing
     * goes on; the following put replaces the old value. Example: after up(1), an item up(2) logs
     * the error and leaves map holding up to 2.
     */
    private MIBEnum parseEnumItem(Map map) throws ParseException {
        // Token current before the label; its next token starts the label, supplies the
        // special-token text and marks the error position.
        Token token = this.currentToken;
        String[] stringArray2 = tokenImages;
        String string2 = this.parseTextValue2();
        String string3 = rtrim(this.collectSpecialTokens(token.next));
        if (map.get(string2) != null) {
            // duplicate enumeration label
            int[][] nArray = new int[1][];
            nArray[0] = new int[1];
            int[] nArray2 = nArray[0];
            int n = 0;
            int[] nArray3 = nArray2;
            nArray3[n] = 107;
            // Recorded through addParseError instead of thrown, so the number and closing token
            // are still consumed and the item is still returned.
            addParseError(this.errorList, new ParseException(string2, token, nArray, stringArray2, 1020, true));
        }
        this.consumeToken(68);
        Token token2 = this.parseNumberLiteral();
        this.consumeToken(69);
        String string4 = token2.image;
        // Stored as the literal's image text, the same string given to MacroRefNode and MIBEnum.
        map.put(string2, string4);
        MacroRefNode macroRefNode = new MacroRefNode(string2, string4);
        this.builder.pushNode(macroRefNode);
        return new MIBEnum(string2, string4, string3);
    }

    /**
     * Advances currentToken by one, reusing a token already read ahead through next or pulling a
     * new one from tokenManager, and returns it when its kind is n. On a mismatch the position is
     * put back, nothing is consumed, and a ParseException is thrown listing every token kind that
     * would have been accepted at that position.
     */
    private final Token consumeToken(int n) throws ParseException {
        int n2;
        Token token = this.currentToken;
        if (token.next != null) {
            this.currentToken = this.currentToken.next;
        } else {
            this.currentToken = this.currentToken.next = this.tokenManager.getNextToken();
        }
        // The cached kind described the old following token, so it is cleared and read again on
        // demand.
        this.nextKind = -1;
        if (this.currentToken.kind == n) {
            // New generation, so errorPositions stamps and ChoiceEntry generations from before
            // this token no longer match.
            ++this.errorIndex;
            ++this.lookaheadIndex;
            // Every 101st successful consume, for example when lookaheadIndex goes from 100 to
            // 101, the counter restarts at 0 and entries older than the current generation lose
            // firstToken. Replay already skips such entries, so only their token reference is
            // dropped.
            if (this.lookaheadIndex > 100) {
                // drop cached lookahead tokens of older generations
                this.lookaheadIndex = 0;
                n2 = 0;
                while (true) {
                    int n3 = n2;
                    if (n3 >= this.callChains.length) break;
                    ChoiceEntry choiceEntry = this.callChains[n2];
                    while (choiceEntry != null) {
                        ChoiceEntry choiceEntry2 = choiceEntry;
                        if (choiceEntry2.generation < this.errorIndex) {
                            ChoiceEntry choiceEntry3 = choiceEntry2;
                            choiceEntry3.firstToken = null;
                        }
                        choiceEntry = choiceEntry.next;
                    }
                    ++n2;
                }
            }
            return this.currentToken;
        }
        // mismatch: collect the expected token kinds and report them
        this.currentToken = token;
        this.forcedKind = n;
        this.expectedList.removeAllElements();
        // One flag per token kind, 0 to 107.
        boolean[] blArray = new boolean[108];
        n2 = 0;
        while (true) {
            int n4 = n2;
            if (n4 >= 108) break;
            blArray[n2] = false;
            ++n2;
        }
        // The requested kind is always listed; with n of -1 nothing is added here.
        if (this.forcedKind >= 0) {
            blArray[this.forcedKind] = true;
            this.forcedKind = -1;
        }
        // Each choice point stamped with the current generation was passed at exactly this
        // position without taking a branch, so its masks name kinds that would have been accepted.
        // Example: bit 4 set in errorStates3 marks kind 68 (4 + 64).
        n2 = 0;
        while (true) {
            int n5 = n2;
            if (n5 >= 100) break;
            if (this.errorPositions[n2] == this.errorIndex) {
                int n6 = 0;
                while (true) {
                    int n7 = n6;
                    if (n7 >= 32) break;
                    if ((this.errorStates2[n2] & 1 << n6) != 0) {
                        blArray[n6] = true;
                    }
                    if ((this.choiceSets[n2] & 1 << n6) != 0) {
                        blArray[n6 + 32] = true;
                    }
                    if ((this.errorStates3[n2] & 1 << n6) != 0) {
                        blArray[n6 + 64] = true;
                    }
                    if ((this.errorStates4[n2] & 1 << n6) != 0) {
                        blArray[n6 + 96] = true;
                    }
                    ++n6;
                }
            }
            ++n2;
        }
        // Each flagged kind becomes a one-token expected sequence, in ascending kind order.
        n2 = 0;
        while (true) {
            int n8 = n2;
            if (n8 >= 108) break;
            if (blArray[n2]) {
                this.choiceFlags = new int[1];
                this.choiceFlags[0] = n2;
                this.expectedList.addElement(this.choiceFlags);
            }
            ++n2;
        }
        // inLookahead stays true only for the replay below and is cleared before the exception is
        // built.
        this.choiceIndex = 0;
        this.inLookahead = true;
        // replay pending lookaheads to gather further expected tokens
        n2 = 0;
        while (true) {
            int n9 = n2;
            if (n9 >= 127) break;
            // Walks the chain for slot n2 and replays only entries whose generation is later than
            // errorIndex. Each one restarts from its saved firstToken with its saved budget, and
            // case n2 names the routine for that slot.
            ChoiceEntry choiceEntry = this.callChains[n2];
            block5: while (true) {
                if (choiceEntry.generation > this.errorIndex) {
                    this.lookaheadDepth2 = choiceEntry.lookahead;
                    this.lastPos = this.scanPos = choiceEntry.firstToken;
                    switch (n2) {
                        case 0: {
                            this.lookaheadNextObjectType();
                            break;
                        }
                        case 1: {
                            this.lookaheadNextDefinition();
                            break;
                        }
                        case 2: {
                            this.lookaheadObjectTypeAlternative();
                            break;
                        }
                        case 3: {
                            this.lookaheadObjectType();
                            break;
                        }
                        case 4: {
                            this.lookaheadRuleAG();
                            break;
                        }
                        case 5: {
                            this.lookaheadRuleAJ();
                            break;
                        }
                        case 6: {
                            this.lookaheadStatement();
                            break;
                        }
                        case 7: {
                            this.lookaheadClause();
                            break;
                        }
                        case 8: {
                            this.matchSimpleAlt();
                            break;
                        }
                        case 9: {
                            this.matchSpecialSymbol();
                            break;
                        }
                        case 10: {
                            this.lookaheadTypeC();
                            break;
                        }
                        case 11: {
                            this.lookaheadBitsA();
                            break;
                        }
                        case 12: {
                            this.isIndexClauseStart();
                            break;
                        }
                        case 13: {
                            this.isNamedEntryStart();
                            break;
                        }
                        case 14: {
                            this.scanReferenceAssignment();
                            break;
                        }
                        case 15: {
                            this.scanNamedAssignment();
                            break;
                        }
                        case 16: {
                            this.scanTypedAssignment();
                            break;
                        }
                        case 17: {
                            this.lookaheadRuleAS();
                            break;
                        }
                        case 18: {
                            this.scanIdentifierThen64();
                            break;
                        }
                        case 19: {
                            this.scanIdentifierThen93();
                            break;
                        }
                        case 20: {
                            this.scanIdentifierThen102();
                            break;
                        }
                        case 21: {
                            this.scanIdentifierThen95();
                            break;
                        }
                        case 22: {
                            this.scanIdentifierThen37();
                            break;
                        }
                        case 23: {
                            this.scanIdentifierThen8();
                            break;
                        }
                        case 24: {
                            this.scanIdentifierThen92();
                            break;
                        }
                        case 25: {
                            this.scanHeaderThen45();
                            break;
                        }
                        case 26: {
                            this.scanHeaderThen79();
                            break;
                        }
                        case 27: {
                            this.scanIdentifierList();
                            break;
                        }
                        case 28: {
                            this.scanHeaderAssignment();
                            break;
                        }
                        case 29: {
                            this.lookaheadRuleAI();
                            break;
                        }
                        case 30: {
                            this.lookaheadRangeSyntax();
                            break;
                        }
                        case 31: {
                            this.lookaheadSimpleSyntax2();
                            break;
                        }
                        case 32: {
                            this.lookaheadRuleAU();
                            break;
                        }
                        case 33: {
                            this.lookaheadModeSequence();
                            break;
                        }
                        case 34: {
                            this.lookaheadDeclaration();
                            break;
                        }
                        case 35: {
                            this.lookaheadModeRule();
                            break;
                        }
                        case 36: {
                            this.scanKind48NumberAlt();
                            break;
                        }
                        case 37: {
                            this.scanKind48Negated();
                            break;
                        }
                        case 38: {
                            this.scanKind48Alt();
                            break;
                        }
                        case 39: {
                            this.scanKind9Name();
                            break;
                        }
                        case 40: {
                            this.scanKind9Option();
                            break;
                        }
                        case 41: {
                            this.scanKind32Negated();
                            break;
                        }
                        case 42: {
                            this.scanKind32();
                            break;
                        }
                        case 43: {
                            this.scanKind48Option();
                            break;
                        }
                        case 44: {
                            this.scanKind49Option();
                            break;
                        }
                        case 45: {
                            this.scanKind9();
                            break;
                        }
                        case 46: {
                            this.scanKind33();
                            break;
                        }
                        case 47: {
                            this.scanKind48Operator();
                            break;
                        }
                        case 48: {
                            this.scanKind49NumberOption();
                            break;
                        }
                        case 49: {
                            this.scanKind49();
                            break;
                        }
                        case 50: {
                            this.scanKind48Number();
                            break;
                        }
                        case 51: {
                            this.scanKind48();
                            break;
                        }
                        case 52: {
                            this.scanKind49Number();
                            break;
                        }
                        case 53: {
                            this.lookaheadRuleAZ();
                            break;
                        }
                        case 54: {
                            this.lookaheadRuleAY();
                            break;
                        }
                        case 55: {
                            this.lookaheadRuleAX();
                            break;
                        }
                        case 56: {
                            this.lookaheadRuleAW();
                            break;
                        }
                        case 57: {
                            this.lookaheadRuleAR();
                            break;
                        }
                        case 58: {
                            this.lookaheadRuleAQ();
                            break;
                        }
                        case 59: {
                            this.lookaheadRuleAO();
                            break;
                        }
                        case 60: {
                            this.lookaheadRuleAN();
                            break;
                        }
                        case 61: {
                            this.lookaheadRuleAL();
                            break;
                        }
                        case 62: {
                            // Only the call matters; both outcomes of the condition end in break.
                            if (this.scanModuleHeader() || this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) break;
                            break;
                        }
                        case 63: {
                            if (this.scanBaseTypeChoice() || this.lookaheadDepth2 == 0 && this.scanPos == this.lastPos) break;
                            break;
                        }
                        case 64: {
                            this.lookaheadRuleAE();
                            break;
                        }
                        case 65: {
                            this.lookaheadRuleAC();
                            break;
                        }
                        case 66: {
                            this.lookaheadRuleAB();
                            break;
                        }
                        case 67: {
                            this.matchIdOrName();
                            break;
                        }
                        case 68: {
                            this.matchIdOrRange();
                            break;
                        }
                        case 69: {
                            this.matchTypeOrNumber();
                            break;
                        }
                        case 70: {
                            this.matchTypeOrName();
                            break;
                        }
                        case 71: {
                            this.matchTypeOrRange();
                            break;
                        }
                        case 72: {
                            this.matchOptionalType();
                            break;
                        }
                        case 73: {
                            this.matchSlash();
                            break;
                        }
                        case 74: {
                            this.matchSemicolon();
                            break;
                        }
                        case 75: {
                            this.matchQuotedOrValue();
                            break;
                        }
                        case 76: {
                            this.matchSingleQuote();
                            break;
                        }
                        case 77: {
                            this.matchHash();
                            break;
                        }
                        case 78: {
                            this.matchBracketOrList();
                            break;
                        }
                        case 79: {
                            this.matchOpenBracket();
                            break;
                        }
                        case 80: {
                            this.matchAmpersand();
                            break;
                        }
                        case 81: {
                            this.lookaheadRuleAc();
                            break;
                        }
                        case 82: {
                            this.lookaheadRuleAa();
                            break;
                        }
                        case 83: {
                            this.mayStartClause();
                            break;
                        }
                        case 84: {
                            this.lookaheadIdentifier();
                            break;
                        }
                        case 85: {
                            this.isBitsStart();
                            break;
                        }
                        case 86: {
                            this.isValueStart();
                            break;
                        }
                        case 87: {
                            this.matchAlternativeBF();
                            break;
                        }
                        case 88: {
                            this.matchNameOrSubId();
                            break;
                        }
                        case 89: {
                            this.lookaheadRuleAD();
                            break;
                        }
                        case 90: {
                            this.lookaheadRuleAF();
                            break;
                        }
                        case 91: {
                            this.lookaheadRuleAA();
                            break;
                        }
                        case 92: {
                            this.matchColonOrName();
                            break;
                        }
                        case 93: {
                            this.matchBraceList();
                            break;
                        }
                        case 94: {
                            this.lookaheadKeywordA();
                            break;
                        }
                        case 95: {
                            this.lookaheadSizeB();
                            break;
                        }
                        case 96: {
                            this.lookaheadSizeA();
                            break;
                        }
                        case 97: {
                            this.lookaheadValueB();
                            break;
                        }
                        case 98: {
                            this.isOptionalPart();
                            break;
                        }
                        case 99: {
                            this.isDefValStart();
                            break;
                        }
                        case 100: {
                            this.isRangeStart();
                            break;
                        }
                        case 101: {
                            this.scanPrefixedKeyword();
                            break;
                        }
                        case 102: {
                            this.scanModuleHeaderAlt();
                            break;
                        }
                        case 103: {
                            this.scanKind87Identifier();
                            break;
                        }
                        case 104: {
                            this.scanKind88Identifier();
                            break;
                        }
                        case 105: {
                            this.lookaheadRuleAT();
                            break;
                        }
                        case 106: {
                            this.lookaheadRuleAM();
                            break;
                        }
                        case 107: {
                            this.lookaheadRuleAK();
                            break;
                        }
                        case 108: {
                            this.lookaheadRuleAb();
                            break;
                        }
                        case 109: {
                            this.lookaheadTypeE();
                            break;
                        }
                        case 110: {
                            this.lookaheadSequenceB();
                            break;
                        }
                        case 111: {
                            this.lookaheadTypeF();
                            break;
                        }
                        case 112: {
                            this.lookaheadRangeC();
                            break;
                        }
                        case 113: {
                            this.lookaheadTypeD();
                            break;
                        }
                        case 114: {
                            this.lookaheadTypeA();
                            break;
                        }
                        case 115: {
                            this.lookaheadSequenceA();
                            break;
                        }
                        case 116: {
                            this.lookaheadListStart();
                            break;
                        }
                        case 117: {
                            this.lookaheadTypeB();
                            break;
                        }
                        case 118: {
                            this.lookaheadSeparator();
                            break;
                        }
                        case 119: {
                            this.lookaheadRangeA();
                            break;
                        }
                        case 120: {
                            this.lookaheadValueA();
                            break;
                        }
                        case 121: {
                            this.isSequenceStart();
                            break;
                        }
                        case 122: {
                            this.scanValueReferenceAlt();
                            break;
                        }
                        case 123: {
                            this.matchBracedValue();
                            break;
                        }
                        case 124: {
                            this.scanItemX();
                            break;
                        }
                        case 125: {
                            this.scanIdentifierThen70();
                            break;
                        }
                        case 126: {
                            this.scanIdentifierValueAlt();
                        }
                    }
                }
                if ((choiceEntry = choiceEntry.next) == null) break;
            }
            ++n2;
        }
        this.inLookahead = false;
        // Runs after replay and before expectedList is copied, so anything it adds is reported
        // too.
        this.recordExpectedToken(0, 0);
        int[][] nArray = new int[this.expectedList.size()][];
        n2 = 0;
        while (true) {
            int n10 = n2;
            if (n10 >= this.expectedList.size()) break;
            nArray[n2] = (int[])this.expectedList.elementAt(n2);
            ++n2;
        }
        // currentToken here is the last successfully consumed token, not the offending one.
        throw new ParseException(this.currentToken, nArray, tokenImages);
    }

    /**
     * Parses a block of supported modules into an AgentCapsModulesNode: a name, a product-release
     * text, a status text and an optional kind-31 clause. Each kind-97 module then carries a
     * label, an includes list and any number of kind-99 variations. A variation may have syntax,
     * write syntax, access, creation-requires and a default value, and always has a description.
     * It returns the name token. Every optional clause that is absent stamps its choice point so a
     * later mismatch can report it.
     */
    private Token parseModule(ObjectName objectName) throws ParseException {
        AgentCapsModulesNode agentCapsModulesNode = new AgentCapsModulesNode();
        this.builder.expectRoot();
        // The node stays open on builder until the closeNode on the single normal exit.
        this.builder.openMark(agentCapsModulesNode);
        objectName.setFlags(9);
        Token token4 = this.parseObjectName();
        this.addPending(token4);
        agentCapsModulesNode.name = token4.image;
        this.consumeToken(95);
        this.consumeToken(96);
        // Text values pass through MIBObject.dedent before storage; the variation description gets
        // the same treatment.
        agentCapsModulesNode.productRelease = MIBObject.dedent(this.parseTypeKeyword().image);
        this.consumeToken(62);
        agentCapsModulesNode.status = this.parseTextValue();
        // The quoted text is parsed but not stored.
        this.parseQuotedText();
        // Optional clause: on any other kind, choice point 92 is stamped with the current
        // generation so an error at this same position reports its expected kinds.
        switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 31: {
                this.parseObjectTypeName();
                break;
            }
            default: {
                this.errorPositions[92] = this.errorIndex;
            }
        }
        // One iteration per kind-97 module; the first token of any other kind ends the block.
        moduleLoop: while (true) {
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                case 97: {
                    // Filled during this iteration and added to the node only after all its
                    // variations are parsed.
                    MIBSupportedModule mIBSupportedModule = new MIBSupportedModule();
                    this.consumeToken(97);
                    Token token3 = this.parseLabelToken();
                    mIBSupportedModule.setSupports(token3.image);
                    mIBSupportedModule.setAttached(token3);
                    this.consumeToken(98);
                    mIBSupportedModule.setIncludes(this.parseNameList());
                    // One iteration per kind-99 variation of the current module.
                    while (true) {
                        switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                            case 99: {
                                MIBVariation mIBVariation = new MIBVariation();
                                // Default kept when no syntax clause follows. mIBSyntax later
                                // feeds the default-value parse, so that parse uses the write
                                // syntax if present, else the syntax, else this default.
                                MIBSyntax mIBSyntax = new MIBSyntax("", 3);
                                this.consumeToken(99);
                                Token token6 = this.parseObjectName();
                                mIBVariation.setVariation(token6.image);
                                mIBVariation.setUserObject(token6);
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 63: {
                                        this.consumeToken(63);
                                        mIBSyntax = this.parseSyntaxOrSequence();
                                        mIBVariation.setSyntax(mIBSyntax);
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[95] = this.errorIndex;
                                    }
                                }
                                // syntactic lookahead for the optional second syntax clause
                                this.lookaheadDepth2 = 1;
                                // Probes from the current token with a budget of 1 without
                                // consuming; a false result from scanItemX means the optional
                                // write-syntax clause starts here.
                                this.lastPos = this.scanPos = this.currentToken;
                                boolean bl = !this.scanItemX();
                                // Slot 124 is the scanItemX case in consumeToken's replay switch,
                                // so this probe can be replayed with budget 1 when an error occurs
                                // at this position.
                                this.recordCall(124, 1);
                                if (bl) {
                                    mIBSyntax = this.parseSyntax();
                                    mIBVariation.setWriteSyntax(mIBSyntax);
                                }
                                // Optional access clause: kind 59 followed by exactly one of six
                                // kinds, whose image is stored.
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 59: {
                                        this.consumeToken(59);
                                        Token token10;
                                        switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                            case 29: {
                                                token10 = this.consumeToken(29);
                                                break;
                                            }
                                            case 42: {
                                                token10 = this.consumeToken(42);
                                                break;
                                            }
                                            case 43: {
                                                token10 = this.consumeToken(43);
                                                break;
                                            }
                                            case 52: {
                                                token10 = this.consumeToken(52);
                                                break;
                                            }
                                            case 75: {
                                                token10 = this.consumeToken(75);
                                                break;
                                            }
                                            case 101: {
                                                token10 = this.consumeToken(101);
                                                break;
                                            }
                                            // No token kind equals -1, so consumeToken takes its
                                            // mismatch path and throws with the expected list,
                                            // which includes choice point 99; the bare throw runs
                                            // only if that call returns.
                                            default: {
                                                this.errorPositions[99] = this.errorIndex;
                                                this.consumeToken(-1);
                                                throw new ParseException();
                                            }
                                        }
                                        mIBVariation.setAccess(token10.image);
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[96] = this.errorIndex;
                                    }
                                }
                                // Optional creation-requires clause: kind 100 followed by a name
                                // list.
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 100: {
                                        this.consumeToken(100);
                                        mIBVariation.setCreationRequires(this.parseNameList());
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[97] = this.errorIndex;
                                    }
                                }
                                // Kind 55 is not consumed here; parseSyntaxElement starts at it
                                // and interprets the value against mIBSyntax.
                                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                                    case 55: {
                                        mIBVariation.setDefval(this.parseSyntaxElement(mIBSyntax).toString());
                                        break;
                                    }
                                    default: {
                                        this.errorPositions[98] = this.errorIndex;
                                    }
                                }
                                // The closing kind 53 and the description are mandatory for every
                                // variation.
                                this.consumeToken(53);
                                mIBVariation.setDescription(MIBObject.dedent(this.parseTypeKeyword().image));
                                mIBSupportedModule.getVariations().add(mIBVariation);
                                continue;
                            }
                            // Any kind other than 99 closes the module; a module with no
                            // variations is still added.
                            default: {
                                this.errorPositions[94] = this.errorIndex;
                                agentCapsModulesNode.supportedModules.addElement(mIBSupportedModule);
                                continue moduleLoop;
                            }
                        }
                    }
                }
                // A block with zero modules is accepted; the node is closed and the name token
                // returned.
                default: {
                    this.errorPositions[93] = this.errorIndex;
                    this.builder.closeNode(agentCapsModulesNode);
                    return token4;
                }
            }
        }
    }

  /**
   * Strips trailing characters whose code is at most a space, which covers control characters as
   * well as blanks. It returns null for null and the same instance when nothing is trimmed. For
   * example, "ab \n" walks n from 3 down to 1 and yields substring(0, 2) = "ab". An all-blank "  "
   * ends with n = -1 and yields "".
   */
  private static String rtrim(String s)
  {
    String result = s;
    if(result == null)
    {
      return null;
    }
    int n = result.length() - 1;
    while(n >= 0 && result.charAt(n) <= ' ')
    {
      n--;
    }
    if(n < result.length() - 1)
    {
      result = result.substring(0, n + 1);
    }
    return result;
  }

  /**
   * Reads one mandatory qualified name, then more names each preceded by token kind 70, stopping
   * at the first other kind. A name already in the vector is never added twice; it is reported
   * with code 1020 only when checkDuplicates is true. Duplicate detection relies on Identifier
   * equality through Vector.contains.
   */
  private Vector parseNameList(boolean checkDuplicates)
    throws ParseException
  {
    Vector names = new Vector();
    Identifier qn = parseQualifiedNameRef();
    names.add(qn);
loop:
    do
    {
      // nextKind == -1 means the next token's kind has not been fetched yet. readNextKind fetches
      // it, and the same idiom is used at every switch in this class.
      switch(nextKind == -1 ? readNextKind() : nextKind)
      {
      case 70:
        consumeToken(70);
        qn = parseQualifiedNameRef();
        if(names.contains(qn))
        {
          if(checkDuplicates)
          {
            addParseError(errorList, new ParseException(qn.token.image, qn.token, null, new String[] {
              qn.token.image
            }, 1020));
          }
        } else
        {
          names.add(qn);
        }
        break;

      default:
        // Records where the list ended, so error reporting can tell this branch point was passed
        // without a match.
        errorPositions[60] = errorIndex;
        break loop;
      }
    } while(true);
    return names;
  }

  // Records the lookahead position reached for the given choice point.
  private final void recordCall(int i, int rd)
  {
    ChoiceEntry tn = callChains[i];
    for(; tn.generation > errorIndex; tn = tn.next)
    {
      if(tn.next != null)
      {
        continue;
      }
      tn = tn.next = new ChoiceEntry();
      break;
    }

    tn.generation = (errorIndex + rd) - lookaheadDepth2;
    tn.firstToken = currentToken;
    tn.lookahead = rd;
  }

  // Reports the error and skips tokens until a recovery point is reached.
  private void recover(ParseException e)
    throws ParseException
  {
    reportError(e);
    int recoveryToken = -1;
    Token lastConsumed = null;
    do
    {
      if(lastConsumed != null)
      {
        recoveryToken = lastConsumed.kind;
      }
      // Stops without consuming when the upcoming kind is 107 or 106 and the kind just consumed is
      // 66, 106 or 69. In both arms the set of accepted previous kinds is the same.
      if(getLookahead() == 107 ? recoveryToken == 66 || recoveryToken == 106 || recoveryToken == 69 : getLookahead() == 106 && (recoveryToken == 66 || recoveryToken == 106 || recoveryToken == 69))
      {
        break;
      }
      lastConsumed = advanceToken();
    } while(lastConsumed != null && lastConsumed.kind != 25 && lastConsumed.kind != 0);
  }

  /**
   * Definition-name tokens are queued here in the order their definitions are parsed.
   */
  private void addPending(Token t)
  {
    pendingTokens.add(t);
  }

  /**
   * Reads a type name and then its base type through one of three groups. Kinds 48, 49, 9, 8 and
   * 33 go under SyntaxNode(0) or parseRangeSyntax. Kinds 47, 18, 51, 40, 41, 34 and 35 go under
   * SyntaxNode(1) or parseSimpleSyntax2. The third group is a label or parseObjectSyntax.
   * The pair is then registered with ctx. A rejected addPair is recorded as error 1020 with
   * expected kind 107, and parsing is not aborted.
   */
  private void parseObjectType(ImportList ctx)
    throws ParseException
  {
    Identifier typeName = parseLabelValue();
    boolean arg;
    Identifier baseType = null;
    // Every scan is prepared the same way: lookaheadDepth2 is the number of tokens the scan may
    // look ahead, and both window ends start at currentToken. The scan is negated because it
    // returns false when its alternative matches, so arg is true for a match.
    lookaheadDepth2 = 2;
    scanPos = currentToken;
    lastPos = currentToken;
    arg = !lookaheadModeSequence();
    recordCall(33, 2);
    if(arg)
    {
      if(lookaheadDepth >= 0)
      {
        // The node is opened before the token is consumed and closed afterwards, so builder
        // associates the consumed token with this node.
        SyntaxNode sn = new SyntaxNode(0);
        builder.openMark(sn);
        lookaheadDepth2 = 3;
        scanPos = currentToken;
        lastPos = currentToken;
        arg = !scanKind48Option();
        recordCall(43, 3);
        Token baseToken;
        if(arg)
        {
          baseToken = consumeToken(48);
        } else
        {
          lookaheadDepth2 = 3;
          scanPos = currentToken;
          lastPos = currentToken;
          arg = !scanKind49Option();
          recordCall(44, 3);
          if(arg)
          {
            baseToken = consumeToken(49);
          } else
          {
            lookaheadDepth2 = 3;
            scanPos = currentToken;
            lastPos = currentToken;
            arg = !scanKind9();
            recordCall(45, 3);
            if(arg)
            {
              baseToken = consumeToken(9);
            } else
            {
              // Kind 8 is taken directly. Otherwise scan 46 decides whether kind 33 is accepted,
              // and that is the last option of this group.
              switch(nextKind == -1 ? readNextKind() : nextKind)
              {
              case 8:
                baseToken = consumeToken(8);
                break;

              default:
                errorPositions[16] = errorIndex;
                lookaheadDepth2 = 3;
                scanPos = currentToken;
                lastPos = currentToken;
                arg = !scanKind33();
                recordCall(46, 3);
                if(!arg)
                {
                  // No alternative matched. consumeToken(-1) is invoked and a ParseException is
                  // thrown to the enclosing handler in parseDefinition2.
                  consumeToken(-1);
                  throw new ParseException();
                }
                baseToken = consumeToken(33);
                break;
              }
            }
          }
        }
        baseType = new Identifier(baseToken.image, baseToken);
        sn.setSymbol(baseType);
        builder.closeNode(sn);
      } else
      if(lookaheadDepth > 0)
      {
        baseType = (Identifier)parseRangeSyntax().userData;
      } else
      {
        consumeToken(-1);
        throw new ParseException();
      }
    } else
    {
      lookaheadDepth2 = 1;
      scanPos = currentToken;
      lastPos = currentToken;
      arg = !lookaheadDeclaration();
      recordCall(34, 1);
      if(arg)
      {
        if(lookaheadDepth >= 0)
        {
          SyntaxNode sn = new SyntaxNode(1);
          builder.openMark(sn);
          Token baseToken;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          case 47:
            baseToken = consumeToken(47);
            break;

          case 18:
            baseToken = consumeToken(18);
            break;

          case 51:
            baseToken = consumeToken(51);
            break;

          case 40:
            baseToken = consumeToken(40);
            break;

          case 41:
            baseToken = consumeToken(41);
            break;

          case 34:
            baseToken = consumeToken(34);
            break;

          case 35:
            baseToken = consumeToken(35);
            break;

          default:
            errorPositions[22] = errorIndex;
            consumeToken(-1);
            throw new ParseException();
          }
          baseType = new Identifier(baseToken.image, baseToken);
          sn.setSymbol(baseType);
          builder.closeNode(sn);
        } else
        if(lookaheadDepth > 0)
        {
          baseType = (Identifier)parseSimpleSyntax2().userData;
        } else
        {
          consumeToken(-1);
          throw new ParseException();
        }
      } else
      {
        lookaheadDepth2 = 2;
        scanPos = currentToken;
        lastPos = currentToken;
        arg = !lookaheadModeRule();
        recordCall(35, 2);
        if(arg)
        {
          // Here lookaheadDepth distinguishes three cases. At 0 only a bare label is read. Above 0
          // the full object syntax is parsed. Below 0 the branch fails.
          if(lookaheadDepth == 0)
          {
            Token t = parseLabelToken();
            baseType = new Identifier(t.image, t);
          } else
          if(lookaheadDepth > 0)
          {
            baseType = (Identifier)parseObjectSyntax().userData;
          } else
          {
            consumeToken(-1);
            throw new ParseException();
          }
        } else
        {
          consumeToken(-1);
          throw new ParseException();
        }
      }
    }
    // addPair returning false is treated like the other duplicate-name cases, which all use code
    // 1020 with the type name as the message argument.
    if(!ctx.addPair(typeName, baseType))
    {
      int ret[][] = {
        new int[1]
      };
      ret[0][0] = 107;
      addParseError(errorList, new ParseException(typeName.name, typeName.token, ret, new String[] {
        typeName.name
      }, 1020));
    }
  }

  /**
   * Appends one qualified name to the index or augments list being built under the caller's open
   * ElementListNode.
   */
  private void parseEntry(ElementListNode eln)
    throws ParseException
  {
    Identifier e = parseQualifiedName();
    eln.addElement(e);
  }

  /**
   * Parses one definition by testing scans 18 through 28 in order and taking the first that
   * matches. If none matches, an exception reaches the outer handler. Most alternatives catch
   * their own failure, wrap the name token, skip to kind 67, and still parse the body after it. A
   * successful definition is added to the definitions set, and its spec receives name, comments,
   * sequence number and token before being closed.
   */
  private void parseDefinition2(Set definitions)
    throws ParseException
  {
    // The empty name is a placeholder. Any id that still has an empty name at the end is not added
    // to the definitions set.
    Identifier id = new Identifier("", null);
    ObjectName spec = new ObjectName();
    builder.openMark(spec);
    Token startToken = currentToken;
    Token nameToken = null;
    // Only aliases tokenImages, so error messages built below list the global token images as
    // expectations.
    String expectedTokenSequences[] = tokenImages;
    String afterBodyIgnored;
    boolean arg;
    try
    {
      lookaheadDepth2 = 3;
      scanPos = currentToken;
      lastPos = currentToken;
      // First alternative: a definition with a syntax, optional units (kind 30), an access value
      // after kind 58, a description, an optional kind-31 clause, an optional index or augments
      // clause, and an optional kind-55 element.
      arg = !scanIdentifierThen64();
      recordCall(18, 3);
      if(arg)
      {
        try
        {
          Token typeName = parseObjectName();
          addPending(typeName);
          spec.setFlags(1);
          TypeSpec objectType = new TypeSpec(typeName.image);
          builder.expectRoot();
          builder.openMark(objectType);
          consumeToken(64);
          consumeToken(63);
          lookaheadDepth2 = 2;
          scanPos = currentToken;
          lastPos = currentToken;
          arg = !matchAlternativeBF();
          recordCall(87, 2);
          MIBSyntax oidSyntax;
          if(arg)
          {
            oidSyntax = parseSyntaxOrSequence();
          } else
          {
            // The alternative form is kinds 45 and 44 followed by a label. The label is registered
            // in declarationScope and becomes a MIBSyntax of type 2, which the later checks skip.
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            case 45:
              consumeToken(45);
              consumeToken(44);
              Token typeRef = parseLabelToken();
              declarationScope.removeModule(typeRef.image);
              builder.pushNode(new SyntaxNode(typeRef.image, typeRef));
              oidSyntax = new MIBSyntax(typeRef.image, 2);
              break;

            default:
              errorPositions[33] = errorIndex;
              consumeToken(-1);
              throw new ParseException();
            }
          }
          String typeParam;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[27] = errorIndex;
            typeParam = null;
            break;

          case 30:
            consumeToken(30);
            Token units = parseTypeKeyword();
            typeParam = units.image;
            break;
          }
          consumeToken(58);
          // Kept so that access errors point at the token before the access keyword is consumed.
          Token accessToken = currentToken;
          Token synToken;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          case 28:
            synToken = consumeToken(28);
            break;

          case 52:
            synToken = consumeToken(52);
            break;

          case 75:
            synToken = consumeToken(75);
            break;

          case 42:
            synToken = consumeToken(42);
            break;

          case 43:
            synToken = consumeToken(43);
            break;

          default:
            errorPositions[41] = errorIndex;
            consumeToken(-1);
            throw new ParseException();
          }
          String access = synToken.image;
          // A syntax of type 2 or without a name skips this check. A syntax named SYNTAX_NAMES[5]
          // or [6] must have access ACCESS_NAMES[5] or [1]; otherwise an error listing kinds 52
          // and 75 as expected is recorded, and parsing continues.
          if(oidSyntax.getBaseType() != 2 && oidSyntax.getName() != null)
          {
            if((oidSyntax.getName().equals(SMIUtil.SYNTAX_NAMES[5]) || oidSyntax.getName().equals(SMIUtil.SYNTAX_NAMES[6])) && !access.equals(SMIUtil.ACCESS_NAMES[5]) && !access.equals(SMIUtil.ACCESS_NAMES[1]))
            {
              int ret[][] = new int[2][];
              ret[0] = new int[1];
              ret[0][0] = 52;
              ret[1] = new int[1];
              ret[1][0] = 75;
              addParseError(errorList, new ParseException(accessToken, ret, expectedTokenSequences));
            }
          }
          consumeToken(62);
          String desc = parseTextValue();
          parseQuotedText();
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[28] = errorIndex;
            break;

          case 31:
            parseObjectTypeName();
            break;
          }
          boolean hasIndex;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[29] = errorIndex;
            hasIndex = false;
            break;

          case 27:
          case 54:
            ElementListNode indexes = new ElementListNode();
            builder.openMark(indexes);
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            case 54:
              consumeToken(54);
              consumeToken(65);
              // A leading kind 94 marks the list implied and allows exactly one entry. Otherwise
              // entries separated by kind 70 are read while scan 88 matches. An optional trailing
              // 70, 94 and entry then sets the implied flag after that last entry is added.
              switch(nextKind == -1 ? readNextKind() : nextKind)
              {
              case 94:
                consumeToken(94);
                indexes.close();
                parseEntry(indexes);
                break;

              default:
                errorPositions[46] = errorIndex;
                lookaheadDepth2 = 1;
                scanPos = currentToken;
                lastPos = currentToken;
                arg = !lookaheadRuleAF();
                recordCall(90, 1);
                if(!arg)
                {
                  consumeToken(-1);
                  throw new ParseException();
                }
                parseEntry(indexes);
                do
                {
                  lookaheadDepth2 = 2;
                  scanPos = currentToken;
                  lastPos = currentToken;
                  arg = !matchNameOrSubId();
                  recordCall(88, 2);
                  if(!arg)
                  {
                    break;
                  }
                  consumeToken(70);
                  parseEntry(indexes);
                } while(true);
                lookaheadDepth2 = 2;
                scanPos = currentToken;
                lastPos = currentToken;
                arg = !lookaheadRuleAD();
                recordCall(89, 2);
                if(arg)
                {
                  consumeToken(70);
                  consumeToken(94);
                  parseEntry(indexes);
                  indexes.close();
                }
                break;
              }
              consumeToken(66);
              break;

            // The augments form names exactly one object in the parentheses and stores it instead
            // of index entries.
            case 27:
              consumeToken(27);
              consumeToken(65);
              Identifier augmentObjectName = parseQualifiedName();
              consumeToken(66);
              indexes.addElementSetMode(augmentObjectName);
              break;

            default:
              errorPositions[44] = errorIndex;
              consumeToken(-1);
              throw new ParseException();
            }
            builder.closeNode(indexes);
            hasIndex = true;
            break;
          }
          // An object without an index whose syntax name was registered in declarationScope is
          // reported with code 1811, expecting kind 54.
          if(!hasIndex && oidSyntax.getBaseType() != 2 && declarationScope.getDependencies(oidSyntax.getName()) != null)
          {
            int ret[][] = {
              new int[1]
            };
            ret[0][0] = 54;
            addParseError(errorList, new ParseException("", currentToken, ret, tokenImages, 1811, true));
          }
          // The comparison is against the literal "not-accessible". Any other access value on an
          // object with an index is reported as expecting kind 28.
          if(hasIndex && !access.equals("not-accessible"))
          {
            int ret[][] = {
              new int[1]
            };
            ret[0][0] = 28;
            addParseError(errorList, new ParseException(accessToken, ret, expectedTokenSequences));
          }
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[30] = errorIndex;
            break;

          case 55:
            parseSyntaxElement(oidSyntax);
            break;
          }
          spec.setAlias(desc);
          objectType.setHint(access);
          objectType.setDefaultValue(typeParam);
          objectType.syntax = oidSyntax;
          builder.closeNode(objectType);
          // nameToken is assigned only here, at the end of a successful parse. After a failure the
          // catch therefore wraps a null token, and the id != null guard below applies.
          nameToken = typeName;
          id = wrapToken(nameToken);
        }
        catch(ParseException e)
        {
          id = wrapToken(nameToken);
          // Skips to kind 67, so the consumeToken(67) that follows finds it. This lets the
          // definition body still be parsed after a broken header.
          skipToRecoveryPoint(e, 67);
        }
        // Special tokens attached to the kind-67 token become spec.label.
        afterBodyIgnored = collectSpecialTokens(consumeToken(67));
        parseDefinitionBody(id);
      } else
      {
        lookaheadDepth2 = 3;
        scanPos = currentToken;
        lastPos = currentToken;
        arg = !scanIdentifierThen93();
        recordCall(19, 3);
        if(arg)
        {
          try
          {
            Token identy = parseObjectName();
            addPending(identy);
            spec.setFlags(3);
            // Kind-3 definition: name, kind 93, an optional list body when kind 84 is next, a
            // description and an optional kind-31 clause.
            TypeSpec2 moduleNode = new TypeSpec2(identy.image, 3);
            builder.expectRoot();
            builder.openMark(moduleNode);
            consumeToken(93);
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            default:
              errorPositions[58] = errorIndex;
              break;

            case 84:
              parseListBody(false);
              break;
            }
            consumeToken(62);
            String desc = parseTextValue();
            parseQuotedText();
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            default:
              errorPositions[59] = errorIndex;
              break;

            case 31:
              parseObjectTypeName();
              break;
            }
            spec.setAlias(desc);
            builder.closeNode(moduleNode);
            nameToken = identy;
            id = wrapToken(nameToken);
          }
          catch(ParseException e)
          {
            id = wrapToken(nameToken);
            skipToRecoveryPoint(e, 67);
          }
          afterBodyIgnored = collectSpecialTokens(consumeToken(67));
          parseDefinitionBody(id);
        } else
        {
          lookaheadDepth2 = 3;
          scanPos = currentToken;
          lastPos = currentToken;
          arg = !scanIdentifierThen102();
          recordCall(20, 3);
          if(arg)
          {
            try
            {
              // Collects one MIBComplianceModule per block. Each block starts with kind 86 and has
              // an optional module label (scan 102), an optional parenthesised group list after
              // kind 85, and its variations. The loop repeats while kind 86 follows.
              Vector importsVector = new Vector();
              ModuleNode moduleNode = new ModuleNode();
              builder.expectRoot();
              builder.openMark(moduleNode);
              spec.setFlags(8);
              Token modName = parseObjectName();
              addPending(modName);
              consumeToken(102);
              consumeToken(62);
              String desc = parseTextValue();
              parseQuotedText();
              switch(nextKind == -1 ? readNextKind() : nextKind)
              {
              default:
                errorPositions[66] = errorIndex;
                break;

              case 31:
                parseObjectTypeName();
                break;
              }
              boolean more;
              do
              {
                MIBComplianceModule mod = new MIBComplianceModule();
                consumeToken(86);
                lookaheadDepth2 = 1;
                scanPos = currentToken;
                lastPos = currentToken;
                arg = !scanModuleHeaderAlt();
                recordCall(102, 1);
                if(arg)
                {
                  Token lastRef = parseLabelToken();
                  mod.setModuleName(lastRef.image);
                  mod.setAttachment(lastRef);
                }
                switch(nextKind == -1 ? readNextKind() : nextKind)
                {
                default:
                  errorPositions[68] = errorIndex;
                  break;

                case 85:
                  consumeToken(85);
                  consumeToken(65);
                  Vector objectList = parseIdentifierList();
                  consumeToken(66);
                  mod.setMandatory(objectList);
                  break;
                }
                mod.setVariations(parseVariations());
                importsVector.addElement(mod);
                switch(nextKind == -1 ? readNextKind() : nextKind)
                {
                case 86:
                  more = true;
                  break;

                default:
                  errorPositions[67] = errorIndex;
                  more = false;
                  break;
                }
              } while(more);
              spec.setAlias(desc);
              moduleNode.elements = importsVector;
              builder.closeNode(moduleNode);
              nameToken = modName;
              id = wrapToken(nameToken);
            }
            catch(ParseException e)
            {
              id = wrapToken(nameToken);
              skipToRecoveryPoint(e, 67);
            }
            afterBodyIgnored = collectSpecialTokens(consumeToken(67));
            parseDefinitionBody(id);
          } else
          {
            lookaheadDepth2 = 3;
            scanPos = currentToken;
            lastPos = currentToken;
            arg = !scanIdentifierThen95();
            recordCall(21, 3);
            if(arg)
            {
              try
              {
                // parseModule reads the whole definition, including setting the spec kind, and
                // returns its name token.
                nameToken = parseModule(spec);
                id = wrapToken(nameToken);
              }
              catch(ParseException e)
              {
                id = wrapToken(nameToken);
                skipToRecoveryPoint(e, 67);
              }
              afterBodyIgnored = collectSpecialTokens(consumeToken(67));
              parseDefinitionBody(id);
            } else
            {
              lookaheadDepth2 = 3;
              scanPos = currentToken;
              lastPos = currentToken;
              arg = !scanIdentifierThen37();
              recordCall(22, 3);
              if(arg)
              {
                try
                {
                  // Kind-0 definition: name, kind 37, description and an optional kind-31 clause.
                  // No builder node is opened besides spec.
                  spec.setFlags(0);
                  Token agent = parseObjectName();
                  addPending(agent);
                  consumeToken(37);
                  consumeToken(62);
                  String desc = parseTextValue();
                  parseQuotedText();
                  switch(nextKind == -1 ? readNextKind() : nextKind)
                  {
                  default:
                    errorPositions[76] = errorIndex;
                    break;

                  case 31:
                    parseObjectTypeName();
                    break;
                  }
                  spec.setAlias(desc);
                  nameToken = agent;
                  id = wrapToken(nameToken);
                }
                catch(ParseException e)
                {
                  id = wrapToken(nameToken);
                  skipToRecoveryPoint(e, 67);
                }
                afterBodyIgnored = collectSpecialTokens(consumeToken(67));
                parseDefinitionBody(id);
              } else
              {
                lookaheadDepth2 = 3;
                scanPos = currentToken;
                lastPos = currentToken;
                arg = !scanIdentifierThen8();
                recordCall(23, 3);
                if(arg)
                {
                  try
                  {
                    // Name followed by kind 8 only. No spec kind is set, so the spec keeps
                    // whatever kind it had on creation.
                    nameToken = parseObjectName();
                    addPending(nameToken);
                    consumeToken(8);
                    id = wrapToken(nameToken);
                  }
                  catch(ParseException e)
                  {
                    id = wrapToken(nameToken);
                    skipToRecoveryPoint(e, 67);
                  }
                  afterBodyIgnored = collectSpecialTokens(consumeToken(67));
                  parseDefinitionBody(id);
                } else
                {
                  lookaheadDepth2 = 3;
                  scanPos = currentToken;
                  lastPos = currentToken;
                  arg = !scanIdentifierThen92();
                  recordCall(24, 3);
                  if(arg)
                  {
                    try
                    {
                      Token nodeName = parseObjectName();
                      addPending(nodeName);
                      consumeToken(92);
                      // Kind-7 definition. The parenthesised name list after kind 91 is read with
                      // duplicate reporting turned on.
                      spec.setFlags(7);
                      TypedNode ofi = new TypedNode(7, nodeName.image);
                      builder.expectRoot();
                      builder.openMark(ofi);
                      consumeToken(91);
                      consumeToken(65);
                      parseNameList(true);
                      consumeToken(66);
                      consumeToken(62);
                      String desc = parseTextValue();
                      parseQuotedText();
                      switch(nextKind == -1 ? readNextKind() : nextKind)
                      {
                      default:
                        errorPositions[77] = errorIndex;
                        break;

                      case 31:
                        parseObjectTypeName();
                        break;
                      }
                      spec.setAlias(desc);
                      builder.closeNode(ofi);
                      nameToken = nodeName;
                      id = wrapToken(nameToken);
                    }
                    catch(ParseException e)
                    {
                      id = wrapToken(nameToken);
                      skipToRecoveryPoint(e, 67);
                    }
                    afterBodyIgnored = collectSpecialTokens(consumeToken(67));
                    parseDefinitionBody(id);
                  } else
                  {
                    lookaheadDepth2 = 3;
                    scanPos = currentToken;
                    lastPos = currentToken;
                    arg = !scanHeaderThen45();
                    recordCall(25, 3);
                    if(arg)
                    {
                      // Kind-11 definition: a label, then kinds 67, 45 and 65, a macro body and
                      // kind 66. Only the label is inside the local try, and the name is
                      // registered in declarationScope. No body follows, so trailingText is null.
                      try
                      {
                        nameToken = parseLabelToken();
                        addPending(nameToken);
                        id = wrapToken(nameToken);
                      }
                      catch(ParseException e)
                      {
                        id = wrapToken(nameToken);
                        skipToRecoveryPoint(e, 67);
                      }
                      consumeToken(67);
                      consumeToken(45);
                      consumeToken(65);
                      parseModuleBody();
                      consumeToken(66);
                      declarationScope.removeModule(nameToken.image);
                      spec.setFlags(11);
                      afterBodyIgnored = null;
                    } else
                    {
                      lookaheadDepth2 = 3;
                      scanPos = currentToken;
                      lastPos = currentToken;
                      arg = !scanHeaderThen79();
                      recordCall(26, 3);
                      if(arg)
                      {
                        // Kind-4 definition with an optional format pattern after kind 80, a
                        // description, and a syntax after kind 63. The case labels mirror the two
                        // token groups in parseObjectType: the simple set goes to
                        // parseSimpleSyntax2 and the range set to parseRangeSyntax.
                        try
                        {
                          nameToken = parseLabelToken();
                          addPending(nameToken);
                          id = wrapToken(nameToken);
                          consumeToken(67);
                        }
                        catch(ParseException e)
                        {
                          id = wrapToken(nameToken);
                          skipToRecoveryPoint(e, 67);
                        }
                        consumeToken(79);
                        spec.setFlags(4);
                        TypeDefinition ofi = new TypeDefinition();
                        builder.expectRoot();
                        builder.openMark(ofi);
                        switch(nextKind == -1 ? readNextKind() : nextKind)
                        {
                        default:
                          errorPositions[61] = errorIndex;
                          break;

                        case 80:
                          consumeToken(80);
                          Token pattern0 = parsePatternToken(HEX_STRING_PATTERNS, 1001);
                          ofi.setText(pattern0.image);
                          break;
                        }
                        consumeToken(62);
                        String desc = parseTextValue();
                        parseQuotedText();
                        switch(nextKind == -1 ? readNextKind() : nextKind)
                        {
                        default:
                          errorPositions[62] = errorIndex;
                          break;

                        case 31:
                          parseObjectTypeName();
                          break;
                        }
                        consumeToken(63);
                        MIBSyntax asn;
                        switch(nextKind == -1 ? readNextKind() : nextKind)
                        {
                        default:
                          errorPositions[63] = errorIndex;
                          consumeToken(-1);
                          throw new ParseException();

                        case 18:
                        case 34:
                        case 35:
                        case 40:
                        case 41:
                        case 47:
                        case 51:
                          asn = parseSimpleSyntax2();
                          break;

                        case 8:
                        case 9:
                        case 33:
                        case 48:
                        case 49:
                          asn = parseRangeSyntax();
                          break;
                        }
                        spec.setAlias(desc);
                        ofi.syntax = asn;
                        builder.closeNode(ofi);
                        afterBodyIgnored = null;
                      } else
                      {
                        lookaheadDepth2 = 3;
                        scanPos = currentToken;
                        lastPos = currentToken;
                        arg = !scanIdentifierList();
                        recordCall(27, 3);
                        if(arg)
                        {
                          try
                          {
                            // The kind-67 token is consumed inside the try, so a failure after the
                            // name leaves trailingText null. The body is still parsed after
                            // skipping.
                            nameToken = parseNamedRule(spec);
                            id = wrapToken(nameToken);
                            nameToken = consumeToken(67);
                            afterBodyIgnored = collectSpecialTokens(nameToken);
                          }
                          catch(ParseException e)
                          {
                            id = wrapToken(nameToken);
                            skipToRecoveryPoint(e, 67);
                            afterBodyIgnored = null;
                          }
                          parseDefinitionBody(id);
                        } else
                        {
                          // Last alternative: a label, kind 67 and any syntax or sequence under a
                          // TypeDefinition named after the label. Unlike the others it does not call
                          // expectRoot, and its description is the fixed text "undefined".
                          lookaheadDepth2 = 3;
                          scanPos = currentToken;
                          lastPos = currentToken;
                          arg = !scanHeaderAssignment();
                          recordCall(28, 3);
                          if(!arg)
                          {
                            consumeToken(-1);
                            throw new ParseException();
                          }
                          Token symDef = parseLabelToken();
                          addPending(symDef);
                          id = wrapToken(symDef);
                          consumeToken(67);
                          spec.setFlags(4);
                          TypeDefinition ofi = new TypeDefinition();
                          ofi.setName(id.name);
                          builder.openMark(ofi);
                          MIBSyntax asn = parseSyntaxOrSequence();
                          builder.closeNode(ofi);
                          spec.setAlias("undefined");
                          ofi.syntax = asn;
                          afterBodyIgnored = null;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch(ParseException e)
    {
      // the nodes a failed type assignment left open go with the definition's own
      while(builder.openNode() != spec)
      {
        builder.closeMark();
      }
      builder.closeMark();
      recover(e);
      return;
    }
    if(id != null && id.name.length() > 0)
    {
      // A repeated name is reported with code 1020 at the definition's first token. Set.add leaves
      // the set unchanged in that case.
      if(definitions.contains(id))
      {
        addParseError(errorList, new ParseException(id.name, startToken, null, expectedTokenSequences, 1020, true));
      }
      definitions.add(id);
    }
    spec.setOwner(id.name);
    // Special tokens attached to the name token, i.e. those seen before it, become the leading
    // text.
    spec.source = collectSpecialTokens(id.token);
    spec.label = afterBodyIgnored;
    spec.order = new Integer(instanceCount++);
    spec.setToken(id.token);
    builder.closeNode(spec);
  }

    /**
     * Both later branches return false, so the result always equals that of lookaheadRuleAU.
     */
    private final boolean scanAssignmentTailAlt() {
        if (lookaheadRuleAU()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Passes on the result of matchAnnotatedValue; the limit test yields false, as a plain match
     * would.
     */
    private final boolean scanAnnotatedValueAlt() {
        if (matchAnnotatedValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * One-alternative wrapper whose answer is the answer of lookaheadRuleAM.
     */
    private final boolean scanSyntaxClauseAlt() {
        if (lookaheadRuleAM()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals scanTypeChoice, since every path after a match returns false.
     */
    private final boolean scanTypeChoiceAlt() {
        if (scanTypeChoice()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals scanModuleHeader; it lets the header predicate stand as an alternative.
     */
    private final boolean scanModuleHeaderAlt() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Tries a type form first, then an annotated value, then an assignment tail, so a token run
     * that fits several forms is settled by the earliest one.
     */
    private final boolean scanAssignmentChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        // A false here means the type form matched, so the choice ends as a match and scanPos
        // stays after the type.
        if (!scanTypeChoiceAlt()) return false;
        scanPos = t1;
        if (!scanAnnotatedValueAlt()) return false;
        scanPos = t1;
        return scanAssignmentTailAlt();
    }

    /**
     * Final fallback of scanDefinitionChoice; its result equals lookaheadRuleAI.
     */
    private final boolean scanDefaultDefinitionAlt() {
        if (lookaheadRuleAI()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Same test as scanSyntaxClauseAlt, giving the answer of lookaheadRuleAM.
     */
    private final boolean scanSyntaxClauseOption() {
        if (lookaheadRuleAM()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Tries seventeen definition forms in turn. Forms opening with kind 48, 9 or 32 come first,
     * the longer variant before the shorter, e.g. 48 with a number, then 48 with an optional
     * negation, then bare 48. Because a matching choice leaves scanPos where the winner stopped,
     * this order decides how much input is consumed.
     */
    private final boolean scanDefinitionChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        if (!scanKind48NumberAlt()) return false;
        scanPos = t1;
        if (!scanKind48Negated()) return false;
        scanPos = t1;
        if (!scanKind48Alt()) return false;
        scanPos = t1;
        if (!scanKind9Name()) return false;
        scanPos = t1;
        if (!scanKind9Option()) return false;
        scanPos = t1;
        // Bare kind 8, tested directly rather than through a wrapper.
        if (!advanceNotKind(8)) return false;
        scanPos = t1;
        if (!scanKind32Negated()) return false;
        scanPos = t1;
        if (!scanKind32()) return false;
        scanPos = t1;
        if (!matchSlash()) return false;
        scanPos = t1;
        if (!matchSemicolon()) return false;
        scanPos = t1;
        if (!matchQuotedOrValue()) return false;
        scanPos = t1;
        if (!matchSingleQuote()) return false;
        scanPos = t1;
        if (!matchHash()) return false;
        scanPos = t1;
        if (!matchBracketOrList()) return false;
        scanPos = t1;
        if (!matchOpenBracket()) return false;
        scanPos = t1;
        if (!matchAmpersand()) return false;
        scanPos = t1;
        // Reached only when all sixteen earlier forms failed; a true from here reports that no
        // definition form applies.
        return scanDefaultDefinitionAlt();
    }

    /**
     * Sequence of the header predicate, kind 67 and then one assignment form; any part returning
     * true fails the whole sequence.
     */
    private final boolean scanHeaderAssignment() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        // After the header, a limit hit returns false before kind 67 is examined, so a scan cut
        // short there still counts as a match.
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanAssignmentChoice()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value, then kinds 95 and 96; with tokens identifier, 95, 97 the last test fails
     * and the method returns true.
     */
    private final boolean scanIdentifierThen95() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(95)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(96)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Shares its first two steps with scanHeaderAssignment and differs only in requiring kind 79
     * last.
     */
    private final boolean scanHeaderThen79() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(79)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Header predicate, kind 67 and kind 45, in that order.
     */
    private final boolean scanHeaderThen45() {
        if (scanModuleHeader()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(45)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 92 and 91.
     */
    private final boolean scanIdentifierThen92() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(92)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(91)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 8 and 67.
     */
    private final boolean scanIdentifierThen8() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(8)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(67)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 37 and 62.
     */
    private final boolean scanIdentifierThen37() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(37)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(62)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value, kind 36 and one required list item, then any number of further items.
     */
    private final boolean scanIdentifierList() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(36)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanListItem()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        // further items are optional; stop at the first one that does not match
        do
        {
            // Saved so a failed item puts scanPos back at the end of the last item that matched.
            final Token t5 = scanPos;
            if (scanListItem()) { scanPos = t5; break; }
        } while((!((lookaheadDepth2 == 0 && scanPos == lastPos))));
        return false;
    }

    /**
     * Identifier value followed by kinds 102 and 62.
     */
    private final boolean scanIdentifierThen102() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(102)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(62)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value, kind 93, an optional kind 84, then kind 62.
     */
    private final boolean scanIdentifierThen93() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(93)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        final Token t6 = scanPos;
        // When kind 84 is absent scanPos goes back, so kind 62 is tested at that same token;
        // identifier, 93, 62 therefore still matches.
        if (scanKind84()) { scanPos = t6; }
        else if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(62)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kinds 64 and 63.
     */
    private final boolean scanIdentifierThen64() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(64)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(63)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Tells statement forms apart by their opening tokens: eight alternatives begin with an
     * identifier value and differ in the kinds that follow, three begin with the header predicate
     * and kind 67. The most general, scanHeaderAssignment, is tried last, after every fixed
     * pattern has failed.
     */
    private final boolean scanStatementChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        // The first alternative to return false wins, so an input fitting two patterns is taken by
        // the earlier one.
        if (!scanIdentifierThen64()) return false;
        scanPos = t1;
        if (!scanIdentifierThen93()) return false;
        scanPos = t1;
        if (!scanIdentifierThen102()) return false;
        scanPos = t1;
        if (!scanIdentifierList()) return false;
        scanPos = t1;
        if (!scanIdentifierThen37()) return false;
        scanPos = t1;
        if (!scanIdentifierThen8()) return false;
        scanPos = t1;
        if (!scanIdentifierThen92()) return false;
        scanPos = t1;
        if (!scanHeaderThen45()) return false;
        scanPos = t1;
        if (!scanHeaderThen79()) return false;
        scanPos = t1;
        if (!scanIdentifierThen95()) return false;
        scanPos = t1;
        return scanHeaderAssignment();
    }

    /**
     * Result equals matchIdentifierValue; the extra test cannot change it.
     */
    private final boolean scanIdentifierValueAlt() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Identifier value followed by kind 70.
     */
    private final boolean scanIdentifierThen70() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(70)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals matchIdentifierValue.
     */
    private final boolean scanValueReferenceAlt() {
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Single kind 84; scanIdentifierThen93 uses it as an optional step.
     */
    private final boolean scanKind84() {
        if (advanceNotKind(84)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 65 then an operator expression; scanKind48Operator nests it after kind 48.
     */
    private final boolean scanKind65Operator() {
        if (advanceNotKind(65)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanValueChoice()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 49 then a number or name.
     */
    private final boolean scanKind49Number() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 48, tried only after the longer kind 48 forms in scanTypeChoice.
     */
    private final boolean scanKind48() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48 then a number or name.
     */
    private final boolean scanKind48Number() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Semantic predicate whose accepted tokens depend on lookaheadDepth. With depth 0 only kind
     * 106 matches; with depth 2 either kind 107 or kind 106 matches; with a negative depth nothing
     * does.
     */
    private final boolean scanModuleHeader() {
        // Saved so the second branch reads its token from the same start as the first.
        final Token t1 = scanPos;
        // alternatives chosen by the current lookahead depth
        strict = true;
        scanning = lookaheadDepth == 0;
        strict = false;
        // At depth zero a kind 106 token makes this condition false and control falls to the final
        // return false, a match; otherwise the second branch runs.
        if (!scanning || advanceNotKind(106)) {
            scanPos = t1;
            strict = true;
            scanning = lookaheadDepth > 0;
            strict = false;
            // Depth zero or below: the first branch already failed, so the predicate fails.
            if (!scanning) return true;
            final Token t2 = scanPos;
            // Kind 107 is accepted at once; otherwise scanPos is reset so kind 106 is tested at
            // the same token, and any other kind fails.
            if (advanceNotKind(107)) {
                scanPos = t2;
                if (advanceNotKind(106)) return true;
            }
        }
        return false;
    }

    /**
     * Bare kind 49.
     */
    private final boolean scanKind49() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 88 then an identifier value.
     */
    private final boolean scanKind88Identifier() {
        if (advanceNotKind(88)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Same pattern as scanKind49Number: kind 49 then a number or name.
     */
    private final boolean scanKind49NumberOption() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48, then kind 65 and an operator expression.
     */
    private final boolean scanKind48Operator() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanKind65Operator()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 87 then an identifier value.
     */
    private final boolean scanKind87Identifier() {
        if (advanceNotKind(87)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchIdentifierValue()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Eleven type forms. The kind 48 and 49 variants are listed longer before shorter, so a longer
     * prefix is preferred when it fits and scanPos ends after it. Size, range, kind 8, braced list
     * and trailing clause follow.
     */
    private final boolean scanTypeChoice() {
        // each alternative starts from the same position; true only if none matches
        final Token t1 = scanPos;
        if (!scanKind48Operator()) return false;
        scanPos = t1;
        if (!scanKind49NumberOption()) return false;
        scanPos = t1;
        if (!scanKind49()) return false;
        scanPos = t1;
        if (!scanKind48Number()) return false;
        scanPos = t1;
        if (!scanKind48()) return false;
        scanPos = t1;
        if (!scanKind49Number()) return false;
        scanPos = t1;
        if (!lookaheadRuleAZ()) return false;
        scanPos = t1;
        if (!lookaheadRuleAY()) return false;
        scanPos = t1;
        if (!advanceNotKind(8)) return false;
        scanPos = t1;
        if (!lookaheadRuleAX()) return false;
        scanPos = t1;
        return lookaheadRuleAW();
    }

    /**
     * Bare kind 33.
     */
    private final boolean scanKind33() {
        if (advanceNotKind(33)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 9.
     */
    private final boolean scanKind9() {
        if (advanceNotKind(9)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 49; same test as scanKind49.
     */
    private final boolean scanKind49Option() {
        if (advanceNotKind(49)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 48; same test as scanKind48.
     */
    private final boolean scanKind48Option() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 32, tried in scanDefinitionChoice after the longer kind 32 form.
     */
    private final boolean scanKind32() {
        if (advanceNotKind(32)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 32 followed by an optionally negated prefix.
     */
    private final boolean scanKind32Negated() {
        if (advanceNotKind(32)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanNestedValueClause()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 9, the shorter fallback after scanKind9Name.
     */
    private final boolean scanKind9Option() {
        if (advanceNotKind(9)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 9 followed by a name or colon form.
     */
    private final boolean scanKind9Name() {
        if (advanceNotKind(9)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNameOrColon()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Bare kind 48, the shortest kind 48 form in scanDefinitionChoice.
     */
    private final boolean scanKind48Alt() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48 followed by an optionally negated part.
     */
    private final boolean scanKind48Negated() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanLeadingValueClause()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Kind 48 then a number or name; first of the definition alternatives.
     */
    private final boolean scanKind48NumberAlt() {
        if (advanceNotKind(48)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (matchNumberOrNamed()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

    /**
     * Result equals lookaheadRuleAM, as with scanSyntaxClauseAlt.
     */
    private final boolean scanSyntaxClauseChoice() {
        if (lookaheadRuleAM()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        return false;
    }

  /**
   * The scan matches if the next token is any of three kinds, or else kind 106;
   * false means matched.
   */
  final private boolean scanKeywordToken() {
    Token xsp = scanPos;
    if (advanceNotKind(105)) {
      scanPos = xsp;
      if (advanceNotKind(104)) {
        scanPos = xsp;
        if (advanceNotKind(103)) {
          scanPos = xsp;
          return advanceNotKind(106);
        }
      }
    }
    return false;
  }

  final private boolean lookaheadModeRule() {
    Token xsp = scanPos;
    strict = true;
    // strict is true only while the predicate is evaluated, and is cleared again before any
    // tokens are scanned.
    scanning = lookaheadDepth == 0;
    strict = false;
    if (scanning && !scanModuleHeader()) {
      return false;
    }
    scanPos = xsp;
    strict = true;
    scanning = lookaheadDepth > 0;
    strict = false;
    // With lookaheadDepth 0 this line is reached only after the basic form failed, so it returns true
    // (failure); with a positive lookaheadDepth only the extended form is tried.
    return !scanning || lookaheadRuleAU();
  }

  final private boolean lookaheadDeclaration() {
    Token xsp = scanPos;
    strict = true;
    scanning = lookaheadDepth >= 0;
    strict = false;
    if (scanning) {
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
    strict = true;
    scanning = lookaheadDepth > 0;
    strict = false;
    // With lookaheadDepth 0, if none of the kinds matched, this gate is false and the whole scan fails; with
    // a positive lookaheadDepth the extended clause gets a try.
    return !scanning || matchAnnotatedValue();
  }

  /**
   * The four checks and the single-kind test are alternatives, not a sequence: the first that
   * returns false ends the scan with a match.
   */
  final private boolean lookaheadModeSequence() {
    Token xsp = scanPos;
    strict = true;
    scanning = lookaheadDepth >= 0;
    strict = false;
    if (scanning) {
      Token start = scanPos;
      if (!scanKind48Option()) {
        return false;
      }
      scanPos = start;
      if (!scanKind49Option()) {
        return false;
      }
      scanPos = start;
      if (!scanKind9()) {
        return false;
      }
      scanPos = start;
      if (!advanceNotKind(8)) {
        return false;
      }
      scanPos = start;
      if (!scanKind33()) {
        return false;
      }
    }
    scanPos = xsp;
    strict = true;
    scanning = lookaheadDepth > 0;
    strict = false;
    return !scanning || scanTypeChoice();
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
  private Identifier wrapToken(final Token t) {
    Token token = t;
    if (token == null) {
      // LinkedList.getLast throws NoSuchElementException on an empty list, so the empty-name
      // branch is reached only when the last stored entry is null.
      final Token pe = (Token)pendingTokens.getLast();
      if (pe == null) {
        return new Identifier("", null);
      }
      token = pe;
    }
    return new Identifier(token.image, token);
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
    return scanDefinitionChoice();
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
    return scanModuleHeader();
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
    return scanTrailingValueClause();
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
    return scanTrailingValueClause();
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
    return scanTrailingValueClause();
  }

  /*
   * Lookahead helpers: each alternative is tried from the same saved scan
   * position, and a sequence gives up early once the scan has reached its end.
   */

  private final boolean scanImportItem() {
    // Tries a named type, then a subtype, then twenty-two single tokens, in that order. The first
    // match wins, so earlier alternatives take precedence when several could start here, and true
    // comes back only when none fits.
    Token xsp = scanPos;
    if (!matchIdentifierValue()) {
      return false;
    }
    // Each retry restarts from the saved position, because a failed alternative may have moved
    // scanPos partway through its tokens.
    scanPos = xsp;
    if (!scanModuleHeader()) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(47)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(50)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(39)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(40)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(41)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(35)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(18)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(49)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(34)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(51)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(38)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(64)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(71)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(23)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(93)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(36)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(37)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(102)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(79)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(92)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(95)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(33)) {
      return false;
    }
    return true;
  }

  /**
   * Chooses among five assignment forms: object and macro definitions first, then reference, named
   * and typed assignments. The order matters when more than one form could match the same tokens.
   */
  private final boolean scanV1Definition() {
    Token xsp = scanPos;
    if (!isIndexClauseStart()) {
      return false;
    }
    scanPos = xsp;
    if (!isNamedEntryStart()) {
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
    return scanStatementChoice();
  }

  private final boolean lookaheadDefinition() {
    return scanDefinitionChoice();
  }

  /**
   * Consumes one token for real. It reuses a token already linked after currentToken, or else asks
   * tokenManager for a new one and links it into the chain so later scans find it there.
   */
  private Token advanceToken() {
    if (currentToken.next != null) {
      currentToken = currentToken.next;
    } else {
      currentToken = currentToken.next = tokenManager.getNextToken();
    }
    // nextKind goes back to -1 because any value it held referred to the position before this
    // advance.
    nextKind = -1;
    errorIndex++;
    return currentToken;
  }

  private final boolean lookaheadTypeReference() {
    return scanModuleHeader();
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
    if (!advanceNotKind(40)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(41)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(49)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(34)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(51)) {
      return false;
    }
    return true;
  }

  /**
   * Checks token 65 followed by a name-or-value choice. A mismatch on 65 fails the whole clause at
   * once.
   */
  private final boolean scanLeadingValueClause() {
    if (advanceNotKind(65)) {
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
    return matchIdentifierValue();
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
    if (!advanceNotKind(19)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(61)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(60)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(17)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(56)) {
      return false;
    }
    return true;
  }

  private final boolean scanValueChoiceClause() {
    if (advanceNotKind(65)) {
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
    if (advanceNotKind(65)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return scanNameOrValueChoice();
  }

  private final boolean lookaheadName() {
    return matchIdentifierValue();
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
    if (!advanceNotKind(19)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(61)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(60)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(17)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(56)) {
      return false;
    }
    scanPos = xsp;
    if (!advanceNotKind(101)) {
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
    if (advanceNotKind(67)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return lookaheadDefinition();
  }

  /**
   * Checks a name, token 8 and token 67 in a row. The last element's result is returned directly
   * because nothing follows it that would need the limit check.
   */
  private final boolean scanNamedAssignment() {
    if (matchIdentifierValue()) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    if (advanceNotKind(8)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return advanceNotKind(67);
  }

  /**
   * Checks a type reference, token 67 and token 45 in a row, in the same sequence pattern.
   */
  private final boolean scanReferenceAssignment() {
    if (scanModuleHeader()) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    if (advanceNotKind(67)) {
      return true;
    }
    if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return advanceNotKind(45);
  }

  private final boolean lookaheadClause() {
    return scanV1Definition();
  }

  private final boolean scanTrailingValueClause() {
    if (advanceNotKind(65)) {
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
    if (advanceNotKind(106)) {
      scanPos = xsp;
      if (advanceNotKind(104)) {
        scanPos = xsp;
        if (advanceNotKind(105)) {
          scanPos = xsp;
          if (advanceNotKind(103)) {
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
    return advanceNotKind(78);
  }

  private final boolean scanOptionallyPrefixedName() {
    Token xsp = scanPos;
    // the prefix is optional: rewind when it does not match
    if (scanPrefixedKeyword()) {
      scanPos = xsp;
    } else if (lookaheadDepth2 == 0 && scanPos == lastPos) {
      return false;
    }
    return matchIdentifierValue();
  }

	// Lookahead: identifier value, token 71 or token 72
	private final boolean isNamedEntryStart() {
		if (matchIdentifierValue()) {
			return true;
		}
		else {
			// A false result on its own does not end the scan; it stops early only when the budget
			// is spent and scanPos has not moved past lastPos.
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(71)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(72)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		// Reaching here means all three scans returned false, the same result as the early exits.
		return false;
	}

	/**
	 * Returns whatever lookaheadValue returns; the budget check only repeats the false case.
	 */
	private final boolean isValueStart() {
		if (lookaheadRuleAI()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	private final boolean isBitsStart() {
		if (lookaheadDefinition()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	// Lookahead: identifier value, token 64 or token 63
	private final boolean isIndexClauseStart() {
		if (matchIdentifierValue()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(64)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(63)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	// Tokens 14 and 15 are scanned from the same position; token 16 only
	// matters while a lookahead is active.
	private final boolean isEnumOrRangeStart() {
		// Kinds 14 and 15 must both scan true from the same token, so scanPos is put back after
		// each; a false from either ends the check with false.
		Token pos = scanPos;

		if (!advanceNotKind(14)) {
			return false;
		}
		scanPos = pos;
		if (!advanceNotKind(15)) {
			return false;
		}
		scanPos = pos;

		// strict is raised and lowered around the depth test, so it is false afterwards whatever
		// it was before.
		strict = true;
		if (lookaheadDepth > 0) {
			scanning = true;
		}
		else {
			scanning = false;
		}
		strict = false;
		// Kind 16 is required only while lookaheadDepth is positive; at depth 0 the method returns
		// true after 14 and 15 alone.
		if (scanning) {
			if (!advanceNotKind(16)) {
				return false;
			}
		}
		return true;
	}

	private final boolean isRangeStart() {
		if (isEnumOrRangeStart()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	private final boolean isDefValStart() {
		if (scanOptionallyPrefixedName()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	private final boolean isSequenceStart() {
		if (scanTrailingValueClause()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Tries four alternatives in order and returns true on the first that does; unlike
	 * isEnumOrRangeStart, scanPos is not restored between them, so each later test starts wherever
	 * the previous one left it.
	 */
	private final boolean isOptionalPart() {
		if (scanOptionallyPrefixedName()) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		if (advanceNotKind(68)) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		if (isEnumOrRangeStart()) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		if (advanceNotKind(69)) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		return false;
	}

	// All three alternatives are scanned from the same start position.
	private final boolean isDescriptionStart() {
		Token pos = scanPos;

		if (!isOptionalPart()) {
			return false;
		}

		scanPos = pos;

		if (!isDefValStart()) {
			return false;
		}

		scanPos = pos;
		if (!isRangeStart()) {
			return false;
		}
		return true;
	}

	/**
	 * Reads one named number: the name text, then kind 68, a number token and kind 69. The name is
	 * entered in items, a MacroRefNode is added to builder, and a MIBEnum with name, number and
	 * trimmed trailing comment is returned.
	 */
	private MIBEnum parseEnumLabelDefinition(Map items) throws ParseException {
		Token token1 = currentToken;
		String[] expectedTokens = tokenImages;

		String txt = parseTextValue2();
		// The comment comes from special tokens attached to the token after the one current on
		// entry, that is the name's own token.
		String cmt = rtrim(collectSpecialTokens(token1.next));
		// A repeated name is recorded as error 1020 in errorList and not thrown, so the item is
		// still parsed and returned.
		if (items.get(txt) != null) {
			int[][] lookahead = new int[][] { { 107 } };
			ParseException ex = new ParseException(txt, token1, lookahead, expectedTokens,
				1020, true);
			addParseError(errorList, ex);
		}
		consumeToken(68);
		Token number = parseNumberToken();
		consumeToken(69);
		// On a duplicate, put replaces the earlier number, so items keeps the last one: "a" with 1
		// then "a" with 2 leaves "a" mapped to 2 and one error recorded.
		items.put(txt, number);

		MacroRefNode macroRefNode = new MacroRefNode(txt, number.image);
		builder.pushNode(macroRefNode);

		return new MIBEnum(txt, number.image, cmt);
	}

	/**
	 * Returns a kind 106 token; with a positive lookaheadDepth kind 107 is also accepted. Any
	 * other kind stores errorIndex in errorPositions[2] and throws.
	 */
	private Token parseLabelToken() throws ParseException {
		Token tok = null;
		if (lookaheadDepth == 0) {
			tok = consumeToken(106);
		}
		else {
			// Reached only for a negative lookaheadDepth, which always fails.
			if (lookaheadDepth <= 0) {
				consumeToken(-1);
				throw new ParseException();
			}
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 106: {
				tok = consumeToken(106);
				break;
			}
			case 107: {
				tok = consumeToken(107);
				break;
			}
			default: {
				errorPositions[2] = errorIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			}
		}
		return tok;
	}

	/**
	 * Peeks one token without consuming it: the token after currentToken is reused when already
	 * linked, otherwise fetched from tokenManager and linked in so later reads see the same token.
	 * In the fetch branch lastToken stays null.
	 */
	private final int readNextKind() {
		lastToken = currentToken.next;
		if (lastToken == null) {
			nextKind = (currentToken.next = tokenManager.getNextToken()).kind;
			return nextKind;
		}
		nextKind = lastToken.kind;
		return nextKind;
	}

	/**
	 * Same steps as parseEnumLabelDefinition, but the name is read with parseIdentifier and the
	 * duplicate error cites kind 107.
	 */
	private MIBEnum parseEnumIdentifierDefinition(Map items) throws ParseException {
		int i = 107;
		Token token1 = currentToken;
		String[] expectedTokens = tokenImages;
		String txt = parseIdentifier();
		String cmt = rtrim(collectSpecialTokens(token1.next));
		if (items.get(txt) != null) {
			int[][] lookahead = new int[][] { { i } };
			ParseException ex =
				new ParseException(txt, token1, lookahead, expectedTokens, 1020, true);
			addParseError(errorList, ex);
		}
		consumeToken(68);
		Token number = parseNumberToken();
		consumeToken(69);
		items.put(txt, number);

		MacroRefNode macroRefNode = new MacroRefNode(txt, number.image);
		builder.pushNode(macroRefNode);

		return new MIBEnum(txt, number.image, cmt);
	}

	/**
	 * Mirror of parseLabelToken with the roles swapped: at depth 0 only kind 107 is accepted,
	 * otherwise 106 or 107, and failures use errorPositions[3].
	 */
	private Token parseIdentifierToken2() throws ParseException {
		Token tok = null;
		if (lookaheadDepth == 0) {
			tok = consumeToken(107);
		}
		else {
			if (lookaheadDepth <= 0) {
				consumeToken(-1);
				throw new ParseException();
			}
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 106: {
				tok = consumeToken(106);
				break;
			}
			case 107: {
				tok = consumeToken(107);
				break;
			}
			default: {
				errorPositions[3] = errorIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			}
		}
		return tok;
	}

	/**
	 * Parses one named definition block and returns its node. The label token opens a builder
	 * node; an optional definition body follows when the next kind is 65, then kinds 24, 67 and
	 * 73, an optional braced list, a list of definitions and a closing kind 25.
	 */
	private Identifier2 parseObjectType() throws ParseException {
		Token objectName = parseLabelToken();
		// A name ending in "-" is recorded as error 1000 and parsing goes on with it unchanged.
		if (objectName.image.endsWith("-")) {
			int[][] lookahead = new int[][] { { 106 } };
			ParseException ex =
				new ParseException(objectName.image, objectName, lookahead, tokenImages,
				1000, false);
			addParseError(errorList, ex);
		}
		// The name is declared before any of its body is read.
		declarationScope.startModule(objectName.image);
		Identifier2 name = new Identifier2(objectName.image, objectName);
		name.label = collectSpecialTokens(objectName);
		builder.openMark(name);

		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 65: {
			Identifier objectType2 = new Identifier("", null);
			parseDefinitionBody(objectType2);
			break;
		}
		default:
			errorPositions[4] = errorIndex;
		}

		// A ParseException in the body is reported and swallowed, so builder.end below still
		// closes the node opened by builder.begin.
		try {
			consumeToken(24);
			consumeToken(67);
			consumeToken(73);
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 26:
			case 74: {
				parseBracedList();
				break;
			}
			default:
				errorPositions[7] = errorIndex;
			}

			// One set is passed to every definition parsed in this block, so those calls share it.
			HashSet definitions = new HashSet(100);

			// A depth-2 scan picks the layout: a false result means an identity clause followed by
			// parseDefinition2 entries and priority 2; otherwise only parseDefinition entries
			// follow.
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			boolean lookaheadRule = !matchSimpleAlt();
			recordCall(8, 2);
			if (lookaheadRule) {
				parseObjectIdentity();
				name.priority = 2;

				lookaheadDepth2 = 1;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !lookaheadStatement();
				recordCall(6, 1);
				// The depth-1 scan is rerun before each further definition and the loop ends at
				// the first scan returning true.
				while (lookaheadRule) {
					parseDefinition2(definitions);
					lookaheadDepth2 = 1;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !lookaheadStatement();
					recordCall(6, 1);
				}
			}
			else {
				lookaheadDepth2 = 1;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !lookaheadClause();
				recordCall(7, 1);
				while (lookaheadRule) {
					parseDefinition(definitions);
					lookaheadDepth2 = 1;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !lookaheadClause();
					recordCall(7, 1);
				}
			}
			// Kind 25 closes the block; if it is missing the exception is reported by the catch
			// below.
			consumeToken(25);
		}
		catch (ParseException e) {
			reportError(e);
		}

		// Runs on both the normal and the error path, keeping builder calls paired.
		builder.closeNode(name);
		return name;
	}

	/**
	 * Parses a block named by kind 103, 104 or 105 with the same header as parseObjectType.
	 * Nothing is caught here, so any ParseException propagates to the caller.
	 */
	private void parseMacroBody() throws ParseException {
		HashSet definitions = new HashSet(100);
		Token token1 = null;

		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 103:
			token1 = consumeToken(103);
			break;
		case 104:
			token1 = consumeToken(104);
			break;
		case 105:
			token1 = consumeToken(105);
			break;
		default: {
			errorPositions[6] = errorIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		}

		// Declared and opened with priority 2 before the header is checked.
		declarationScope.startModule(token1.image);

		Identifier2 macroName = new Identifier2(token1.image, token1);
		macroName.priority = 2;
		builder.openMark(macroName);

		consumeToken(24);
		consumeToken(67);
		consumeToken(73);
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 26:
		case 74: {
			parseBracedList();
			break;
		}
		default:
			errorPositions[5] = errorIndex;
		}

		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		// The identity clause is optional; it is parsed only when the depth-2 scan returns false.
		boolean lookaheadRule = !lookaheadRuleAG();
		recordCall(4, 2);
		if (lookaheadRule) {
			parseObjectIdentity();
		}

		lookaheadDepth2 = 1;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadRuleAJ();
		recordCall(5, 1);
		// Each parseDefinition2 call adds to the same definitions set, and the scan is repeated
		// before every entry.
		while (lookaheadRule) {
			parseDefinition2(definitions);
			lookaheadDepth2 = 1;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !lookaheadRuleAJ();
			recordCall(5, 1);
		}

		consumeToken(25);
		builder.closeNode(macroName);
	}

	/**
	 * Reads an object name and records, without throwing, error 1010 for names longer than 64
	 * characters and an error for a trailing "-"; a 65-character name ending in "-" gets both.
	 */
	private Token parseObjectName() throws ParseException {
		Token result = parseIdentifierToken2();
		// Kept in pendingToken as well as returned.
		pendingToken = result;
		if (result.image.endsWith("-")) {
			int[][] lookahead = new int[][] { { 107 } };
			ParseException ex =
				new ParseException(result.image, currentToken, lookahead, tokenImages);
			addParseError(errorList, ex);
		}
		if (result.image.length() > 64) {
			int[][] lookahead = new int[][] { { 107 } };
			ParseException ex =
				new ParseException(result.image, currentToken, lookahead, tokenImages,
				1010);
			addParseError(errorList, ex);
		}
		return result;
	}

	/**
	 * Kind 26 alone yields an empty list; kind 74 is followed by items and then kind 26. Any other
	 * kind stores errorPositions[8] and throws.
	 */
	private List parseBracedList() throws ParseException {
		List tokenList = new LinkedList();
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 26: {
			consumeToken(26);
			break;
		}
		case 74: {
			consumeToken(74);
			try {
				tokenList = parseItemList();
			}
			catch (ParseException e) {
				// On a failure inside the items, tokens are skipped up to kind 26 and the returned
				// list stays empty.
				skipToRecoveryPoint(e, 26);
			}
			// Kind 26 is consumed on both the normal and the recovery path.
			consumeToken(26);
			break;
		}
		default: {
			errorPositions[8] = errorIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		return tokenList;
	}

	/**
	 * Collects item nodes until a depth-1 scan returns true; an empty list is returned when the
	 * first scan already does.
	 */
	private List parseItemList() throws ParseException {
		// Shared by every parseEnumValues call in this list, so names stay in it across items.
		Map items = new HashMap(20);
		List itemList = new LinkedList();

		lookaheadDepth2 = 1;
		scanPos = currentToken;
		lastPos = scanPos;
		boolean lookaheadRule = !matchSpecialSymbol();
		recordCall(9, 1);
		while (lookaheadRule) {
			StringListNode node = parseEnumValues(items);
			if (node != null) {
				itemList.add(node);
			}

			lookaheadDepth2 = 1;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !matchSpecialSymbol();
			recordCall(9, 1);
		}
		return itemList;
	}

	/**
	 * Accepts exactly one of kinds 103 to 106 and returns that token; anything else stores
	 * errorPositions[10] and throws.
	 */
	private Token parseKeywordToken() throws ParseException {
		Token keyword = null;
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 103: {
			keyword = consumeToken(103);
			break;
		}
		case 104: {
			keyword = consumeToken(104);
			break;
		}
		case 105: {
			keyword = consumeToken(105);
			break;
		}
		case 106: {
			keyword = consumeToken(106);
			break;
		}
		default: {
			errorPositions[10] = errorIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		return keyword;
	}

	/**
	 * Parses a name, kind 23, a time string, two texts, a description and any number of kind 83
	 * revision entries, then kind 67 and a definition body. Builder nodes nest as ObjectName
	 * around TypeDefinition2 and the revision pairs.
	 */
	private void parseObjectIdentity() throws ParseException {
		ObjectName objectName = new ObjectName();
		builder.openMark(objectName);
		Token name = parseObjectName();
		consumeToken(23);
		addPending(name);
		// The name is checked against declarations before the nested definition node is opened.
		objectName.setFlags(5);
		TypeDefinition2 definition = new TypeDefinition2(name.image);
		// flush runs before the definition node is opened, so the ObjectName and its name are
		// handled before the nested node starts.
		builder.expectRoot();
		builder.openMark(definition);

		consumeToken(20);
		// The time string must match utcTimePatterns; a mismatch uses error code 1002.
		Token lastUpdated = parsePatternToken(utcTimePatterns, 1002);
		consumeToken(21);
		Token organization = parseTypeKeyword();
		consumeToken(22);
		Token contactInfo = parseTypeKeyword();
		// The description is added to builder as a NameNode and its value is not kept here.
		parseQuotedText();

		// Each kind 83 adds one NamePair of time and text; any other kind ends the loop and
		// finishes the object.
		while (true) {
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 83: {
				consumeToken(83);
				Token revision = parsePatternToken(utcTimePatterns, 1002);
				consumeToken(53);
				Token revisionText = parseTypeKeyword();
				builder.pushNode(new NamePair(MIBObject.dedent(revision.image),
					MIBObject.dedent(revisionText.image)));
				continue;
			}
			default: {
				errorPositions[64] = errorIndex;
				// The first time string goes into the description field, the first text into the
				// syntax field and the second into the reference field, each dedented.
				definition.setDescription(MIBObject.dedent(lastUpdated.image));
				definition.setSyntax(MIBObject.dedent(organization.image));
				definition.setReference(MIBObject.dedent(contactInfo.image));
				definition.label = collectSpecialTokens(name);
				builder.closeNode(definition);

				// The comment attached to the kind 67 token becomes the ObjectName label.
				String label = collectSpecialTokens(consumeToken(67));
				Identifier objectType3 = new Identifier(name.image, name);
				parseDefinitionBody(objectType3);
				objectName.setOwner(name.image);
				objectName.source = collectSpecialTokens(name);
				objectName.label = label;
				// Ended after the definition node, matching the begin order above.
				builder.closeNode(objectName);
				return;
			}
			}
		}
	}

	/**
	 * A depth-1 scan decides: a false result reads a label token through parseLabelToken,
	 * otherwise one of kinds 34, 40, 41, 49 or 51 is required and anything else stores
	 * errorPositions[13] and throws.
	 */
	private Token parseStatusToken() throws ParseException {
		boolean lookaheadRule = false;
		lookaheadDepth2 = 1;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadRuleAS();
		Token status = null;
		recordCall(17, 1);
		if (lookaheadRule) {
			status = parseLabelToken();
		}
		else {
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 34:
				status = consumeToken(34);
				break;
			case 40:
				status = consumeToken(40);
				break;
			case 41:
				status = consumeToken(41);
				break;
			case 49:
				status = consumeToken(49);
				break;
			case 51:
				status = consumeToken(51);
				break;
			default: {
				errorPositions[13] = errorIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			}
		}
		return status;
	}

	/**
	 * Expects kind 53 then a text token, dedents it, adds it to builder as a NameNode and returns
	 * it.
	 */
	private String parseQuotedText() throws ParseException {
		consumeToken(53);
		Token text = parseTypeKeyword();
		String description = MIBObject.dedent(text.image);
		builder.pushNode(new NameNode(description));
		return description;
	}

	/**
	 * Dispatches on the next kind: 8, 9, 32 and 48 go to parseSimpleSyntax; 18, 35, 38, 39, 47 and
	 * 50 run a chain of scans; other kinds need a depth-1 type-syntax scan to return false and
	 * otherwise throw.
	 */
	private MIBSyntax parseSyntaxType() throws ParseException {
		MIBSyntax syntax = null;
		boolean lookaheadRule;
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 8:
		case 9:
		case 32:
		case 48:
			syntax = parseSimpleSyntax();
			break;
		case 18:
		case 35:
		case 38:
		case 39:
		case 47:
		case 50:
			Token keyword;
			Vector elements = null;
			SyntaxNode type = new SyntaxNode(1);
			builder.openMark(type);

			// The first scan returning false selects the keyword kind. Kinds 39 and 18 are each
			// tested twice, first with a range list and then bare, so the order of the scans
			// decides which form is taken.
			lookaheadDepth2 = 3;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !matchSlash();
			recordCall(73, 3);
			if (lookaheadRule) {
				keyword = consumeToken(47);
			}
			else {
				lookaheadDepth2 = 3;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !matchSemicolon();
				recordCall(74, 3);
				if (lookaheadRule) {
					keyword = consumeToken(50);
				}
				else {
					lookaheadDepth2 = 3;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !matchQuotedOrValue();
					recordCall(75, 3);
					// With a range list the ranges are stored; for the bare forms elements stays
					// null and setRanges receives null.
					if (lookaheadRule) {
						keyword = consumeToken(39);
						elements = parseRangeList();
					}
					else {
						lookaheadDepth2 = 3;
						scanPos = currentToken;
						lastPos = scanPos;
						lookaheadRule = !matchSingleQuote();
						recordCall(76, 3);
						if (lookaheadRule) {
							keyword = consumeToken(39);
						}
						else {
							lookaheadDepth2 = 3;
							scanPos = currentToken;
							lastPos = scanPos;
							lookaheadRule = !matchHash();
							recordCall(77, 3);
							if (lookaheadRule) {
								keyword = consumeToken(35);
							}
							else {
								lookaheadDepth2 = 2;
								scanPos = currentToken;
								lastPos = scanPos;
								lookaheadRule = !matchBracketOrList();
								recordCall(78, 2);
								if (lookaheadRule) {
									keyword = consumeToken(18);
									// The scan for this form uses depth 2 where its neighbours use
									// 3.
									elements = parseNestedRangeList();
								}
								else {
									lookaheadDepth2 = 3;
									scanPos = currentToken;
									lastPos = scanPos;
									lookaheadRule = !matchOpenBracket();
									recordCall(79, 3);
									if (lookaheadRule) {
										keyword = consumeToken(18);
									}
									else {
										lookaheadDepth2 = 3;
										scanPos = currentToken;
										lastPos = scanPos;
										lookaheadRule = !matchAmpersand();
										recordCall(80, 3);
										if (lookaheadRule) {
											keyword = consumeToken(38);
										}
										else {
											// No scan returned false, so no keyword is consumed
											// and the parse fails.
											consumeToken(-1);
											throw new ParseException();
										}
									}
								}
							}
						}
					}
				}
			}
			// The same Identifier serves as the builder node symbol and as the syntax symbol.
			Identifier identifier = new Identifier(keyword.image, keyword);
			type.setSymbol(identifier);
			builder.closeNode(type);

			// Kind 1 here, against kind 0 from parseSimpleSyntax and parseRangeSyntax.
			syntax = new MIBSyntax(keyword.image, 1);
			syntax.setRanges(elements);
			syntax.userData = identifier;
			break;
		default: {
			errorPositions[14] = errorIndex;
			lookaheadDepth2 = 1;
			scanPos = currentToken;
			lastPos = scanPos;
			// Unlike the other defaults this one can still succeed, when the depth-1 scan returns
			// false.
			lookaheadRule = !lookaheadRuleAI();
			recordCall(29, 1);
			if (!lookaheadRule) {
				consumeToken(-1);
				throw new ParseException();
			}
			syntax = parseTypeSyntax();
			break;
		}
		}
		return syntax;
	}

	/**
	 * Tries three depth-2 scans in order and parses the first form whose scan returns false; when
	 * all return true it throws.
	 */
	private MIBSyntax parseSyntaxOrSequence() throws ParseException {
		MIBSyntax syntax = null;
		boolean lookaheadRule = false;
		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadRangeSyntax();
		recordCall(30, 2);
		if (lookaheadRule) {
			syntax = parseRangeSyntax();
		}
		else {
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !lookaheadSimpleSyntax2();
			recordCall(31, 2);
			if (lookaheadRule) {
				syntax = parseSimpleSyntax2();
			}
			else {
				lookaheadDepth2 = 2;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !lookaheadRuleAU();
				recordCall(32, 2);
				if (!lookaheadRule) {
					consumeToken(-1);
					throw new ParseException();
				}
				syntax = parseObjectSyntax();
			}
		}
		return syntax;
	}

	/**
	 * Picks a base keyword through depth-2 scans: kind 48 with ranges, with enum items or bare,
	 * kind 9 with nested ranges or bare, kind 8 directly, then kind 32 with a bit list or bare.
	 * spec1 collects ranges and spec2 enums; both stay null for bare forms.
	 */
	private MIBSyntax parseSimpleSyntax() throws ParseException {
		Vector spec2 = null;
		Vector spec1 = null;
		SyntaxNode type = new SyntaxNode(0);
		builder.openMark(type);

		boolean lookaheadRule = false;
		Token encodingToken;
		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !scanKind48NumberAlt();
		recordCall(36, 2);
		// Each ranged or enumerated form is tested before the bare form of the same kind, and the
		// first scan returning false wins.
		if (lookaheadRule) {
			encodingToken = consumeToken(48);
			spec1 = parseRangeList();
		}
		else {
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !scanKind48Negated();
			recordCall(37, 2);
			if (lookaheadRule) {
				encodingToken = consumeToken(48);
				spec2 = parseEnumItems();
			}
			else {
				lookaheadDepth2 = 2;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !scanKind48Alt();
				recordCall(38, 2);
				if (lookaheadRule) {
					encodingToken = consumeToken(48);
				}
				else {
					lookaheadDepth2 = 2;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !scanKind9Name();
					recordCall(39, 2);
					if (lookaheadRule) {
						encodingToken = consumeToken(9);
						spec1 = parseNestedRangeList();
					}
					else {
						lookaheadDepth2 = 2;
						scanPos = currentToken;
						lastPos = scanPos;
						lookaheadRule = !scanKind9Option();
						recordCall(40, 2);
						if (lookaheadRule) {
							encodingToken = consumeToken(9);
						}
						else {
							// Kind 8 is chosen from the token kind alone without a scan; only when
							// it is absent are the kind 32 forms tried.
							switch (nextKind == -1 ? readNextKind() : nextKind) {
							case 8:
								encodingToken = consumeToken(8);
								break;
							default: {
								errorPositions[15] = errorIndex;
								lookaheadDepth2 = 2;
								scanPos = currentToken;
								lastPos = scanPos;
								lookaheadRule = !scanKind32Negated();
								recordCall(41, 2);
								if (lookaheadRule) {
									encodingToken = consumeToken(32);
									spec2 = parseBitEnumList();
								}
								else {
									lookaheadDepth2 = 2;
									scanPos = currentToken;
									lastPos = scanPos;
									lookaheadRule = !scanKind32();
									recordCall(42, 2);
									if (lookaheadRule) {
										encodingToken = consumeToken(32);
									}
									else {
										consumeToken(-1);
										throw new ParseException();
									}
								}
							}
							}
						}
					}
				}
			}
		}

		Identifier syntaxName = new Identifier(encodingToken.image, encodingToken);
		type.setSymbol(syntaxName);
		builder.closeNode(type);

		// The builder node and the returned syntax each get their own Identifier built from the
		// same token.
		MIBSyntax mibSyntax = new MIBSyntax(encodingToken.image, 0);
		mibSyntax.setEnums(spec2);
		mibSyntax.setRanges(spec1);
		mibSyntax.userData = new Identifier(encodingToken.image, encodingToken);
		return mibSyntax;
	}

	/**
	 * Same scheme as parseSimpleSyntax with more keyword forms: ranges holds enumeration lists and
	 * is passed to setEnums, while elements holds range lists and is passed to setRanges. Both
	 * stay null for bare keywords.
	 */
	private MIBSyntax parseRangeSyntax() throws ParseException {
		Vector elements = null;
		Vector ranges = null;
		SyntaxNode type = new SyntaxNode(0);
		builder.openMark(type);

		boolean lookaheadRule = false;
		Token syntaxToken;
		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !scanKind48Operator();
		recordCall(47, 2);
		// Kind 49 appears in two ranged tests, one before and one after the kind 48 forms, so the
		// kind 48 scans run between them.
		if (lookaheadRule) {
			syntaxToken = consumeToken(48);
			ranges = parseIntegerEnumList();
		}
		else {
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !scanKind49NumberOption();
			recordCall(48, 2);
			if (lookaheadRule) {
				syntaxToken = consumeToken(49);
				elements = parseRangeList();
			}
			else {
				lookaheadDepth2 = 2;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !scanKind49();
				recordCall(49, 2);
				if (lookaheadRule) {
					syntaxToken = consumeToken(49);
				}
				else {
					lookaheadDepth2 = 2;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !scanKind48Number();
					recordCall(50, 2);
					if (lookaheadRule) {
						syntaxToken = consumeToken(48);
						elements = parseRangeList();
					}
					else {
						lookaheadDepth2 = 2;
						scanPos = currentToken;
						lastPos = scanPos;
						lookaheadRule = !scanKind48();
						recordCall(51, 2);
						if (lookaheadRule) {
							syntaxToken = consumeToken(48);
						}
						else {
							lookaheadDepth2 = 2;
							scanPos = currentToken;
							lastPos = scanPos;
							lookaheadRule = !scanKind49Number();
							recordCall(52, 2);
							if (lookaheadRule) {
								syntaxToken = consumeToken(49);
								elements = parseRangeList();
							}
							else {
								lookaheadDepth2 = 2;
								scanPos = currentToken;
								lastPos = scanPos;
								lookaheadRule = !lookaheadRuleAZ();
								recordCall(53, 2);
								if (lookaheadRule) {
									syntaxToken = consumeToken(9);
									elements = parseNestedRangeList();
								}
								else {
									lookaheadDepth2 = 2;
									scanPos = currentToken;
									lastPos = scanPos;
									lookaheadRule = !lookaheadRuleAY();
									recordCall(54, 2);
									if (lookaheadRule) {
										syntaxToken = consumeToken(9);
									}
									else {
										// As in parseSimpleSyntax, kind 8 needs no scan; otherwise
										// the kind 33 forms are tried.
										switch (nextKind == -1 ? readNextKind() : nextKind) {
										case 8:
											syntaxToken = consumeToken(8);
											break;
										default: {
											errorPositions[17] = errorIndex;
											lookaheadDepth2 = 2;
											scanPos = currentToken;
											lastPos = scanPos;
											lookaheadRule = !lookaheadRuleAX();
											recordCall(55, 2);
											if (lookaheadRule) {
												syntaxToken = consumeToken(33);
												ranges = parseNamedNumberList();
												// The break leaves the switch, so the bare kind 33
												// scan runs only when the named-list scan returned
												// true.
												break;
											}
											lookaheadDepth2 = 2;
											scanPos = currentToken;
											lastPos = scanPos;
											lookaheadRule = !lookaheadRuleAW();
											recordCall(56, 2);
											if (lookaheadRule) {
												syntaxToken = consumeToken(33);
											}
											else {
												consumeToken(-1);
												throw new ParseException();
											}
										}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		Identifier syntaxName = new Identifier(syntaxToken.image, syntaxToken);
		type.setSymbol(syntaxName);
		builder.closeNode(type);

		// Kind 0, with syntaxName also used as the symbol, so the builder node and the result
		// share one Identifier.
		MIBSyntax syntax = new MIBSyntax(syntaxToken.image, 0);
		syntax.setEnums(ranges);
		syntax.setRanges(elements);
		syntax.userData = syntaxName;
		return syntax;
	}

	/**
	 * Berechnet ein MIBSyntax Zwischenobjekt fuer einen ObjectSyntax.
	 * 
	 * @return MIBSyntax
	 */
	private MIBSyntax parseObjectSyntax() throws ParseException {
		// At most one of enumItems and rangeValues gets filled, depending on the alternative
		// taken. The other stays null and is passed on as null.
		Vector enumItems = null;
		Vector rangeValues = null;
		// Node kind 3 matches the kind given to the MIBSyntax built at the end.
		SyntaxNode marker = new SyntaxNode(3);
		builder.openMark(marker);
		Token typeName;
		// Lookahead Zaehler neu belegen:
		this.lookaheadDepth2 = 3;
		this.lastPos = this.scanPos = this.currentToken;
		// The branch is taken when the lookahead helper returns false. checkpoints is therefore
		// true exactly when this alternative fits, and any earlier alternative has already been
		// ruled out.
		boolean checkpoints = !(this.lookaheadRuleAR());
		// recordCall runs after every trial, whatever its outcome, with a number unique to this
		// choice point and the depth used.
		this.recordCall(57, 3);
		if (checkpoints) {
			typeName = parseLabelToken();
			enumItems = parseIntegerEnumList();
		} else {
			// Neuer Lookahead:
			this.lookaheadDepth2 = 3;
			this.lastPos = this.scanPos = this.currentToken;
			checkpoints = !(this.lookaheadRuleAQ());
			this.recordCall(58, 3);
			if (checkpoints) {
				typeName = parseLabelToken();
				enumItems = parseNamedNumberList();
			} else {
				this.lookaheadDepth2 = 3;
				this.lastPos = this.scanPos = this.currentToken;
				checkpoints = !(this.lookaheadRuleAO());
				this.recordCall(59, 3);
				if (checkpoints) {
					typeName = parseLabelToken();
					rangeValues = parseRangeList();
				} else {
					this.lookaheadDepth2 = 3;
					this.lastPos = this.scanPos = this.currentToken;
					checkpoints = !(this.lookaheadRuleAN());
					this.recordCall(60, 3);
					if (checkpoints) {
						typeName = parseLabelToken();
						rangeValues = parseNestedRangeList();
					} else {
						this.lookaheadDepth2 = 3;
						this.lastPos = this.scanPos = this.currentToken;
						checkpoints = !(this.lookaheadRuleAL());
						this.recordCall(61, 3);
						// Last alternative: a bare label with neither an enumeration nor a range.
						if (checkpoints) {
							typeName = parseLabelToken();
						} else {
							// No alternative fit, so the method ends with a ParseException and
							// marker is left open.
							this.consumeToken(-1);
							throw new ParseException();
						}
					}
				}
			}
		}
		// Builder:
		Identifier symbol = new Identifier(typeName.image, typeName);
		marker.setSymbol(symbol);
		this.builder.closeNode(marker);
		// For example, a label followed by a range list yields a kind-3 MIBSyntax named by the
		// label's image, with enums null and the parsed ranges set.
		MIBSyntax syntax = new MIBSyntax(typeName.image, 3);
		syntax.setEnums(enumItems);
		syntax.setRanges(rangeValues);
		syntax.userData = symbol;
		return syntax;
	}

	/**
	 * Berechnet einen TypeSyntax zwischenobjekt.
	 * 
	 * @return MIBSyntax
	 */
	private MIBSyntax parseTypeSyntax() throws ParseException {
		Token typeName;
		Vector enumItems = null;
		Vector rangeValues = null;
		SyntaxNode marker = new SyntaxNode(3);
		builder.openMark(marker);
		// Lookahead:
		this.lookaheadDepth2 = 3;
		this.lastPos = this.scanPos = this.currentToken;
		// Nine alternatives are tried in this order. First a label with enumeration items, then
		// token 49 with ranges, then a label with ranges, nested ranges or a bit enumeration.
		// After that come the same three forms after parseStatusToken, and finally
		// parseStatusToken alone.
		boolean checkpoints = !(this.lookaheadRuleAE());
		this.recordCall(64, 3);
		if (checkpoints) {
			typeName = this.parseLabelToken();
			enumItems = this.parseEnumItems();
		} else {
			// Neuer Lookahead:
			this.lookaheadDepth2 = 3;
			this.lastPos = this.scanPos = this.currentToken;
			checkpoints = !(this.lookaheadRuleAC());
			this.recordCall(65, 3);
			if (checkpoints) {
				// Here the name is the kind-49 token itself rather than a parsed label, so its
				// image names the syntax.
				typeName = this.consumeToken(49);
				rangeValues = this.parseRangeList();
			} else {
				this.lookaheadDepth2 = 3;
				this.lastPos = this.scanPos = this.currentToken;
				checkpoints = !(this.lookaheadRuleAB());
				this.recordCall(66, 3);
				if (checkpoints) {
					typeName = this.parseLabelToken();
					rangeValues = this.parseRangeList();
				} else {
					this.lookaheadDepth2 = 3;
					this.lastPos = this.scanPos = this.currentToken;
					checkpoints = !(this.matchIdOrName());
					this.recordCall(67, 3);
					if (checkpoints) {
						typeName = this.parseLabelToken();
						rangeValues = this.parseNestedRangeList();
					} else {
						this.lookaheadDepth2 = 3;
						this.lastPos = this.scanPos = this.currentToken;
						checkpoints = !(this.matchIdOrRange());
						this.recordCall(68, 3);
						if (checkpoints) {
							typeName = this.parseLabelToken();
							enumItems = this.parseBitEnumList();
						} else {
							this.lookaheadDepth2 = 3;
							this.lastPos = this.scanPos = this.currentToken;
							checkpoints = !(this.matchTypeOrNumber());
							this.recordCall(69, 3);
							if (checkpoints) {
								typeName = this.parseStatusToken();
								rangeValues = this.parseRangeList();
							} else {
								this.lookaheadDepth2 = 3;
								this.lastPos = this.scanPos = this.currentToken;
								checkpoints = !(this.matchTypeOrName());
								this.recordCall(70, 3);
								if (checkpoints) {
									typeName = this.parseStatusToken();
									rangeValues = this.parseNestedRangeList();
								} else {
									this.lookaheadDepth2 = 3;
									this.lastPos = this.scanPos = this.currentToken;
									checkpoints = !(this.matchTypeOrRange());
									this.recordCall(71, 3);
									if (checkpoints) {
										typeName = this.parseStatusToken();
										enumItems = this.parseBitEnumList();
									} else {
										this.lookaheadDepth2 = 3;
										this.lastPos = this.scanPos = this.currentToken;
										checkpoints = !(this.matchOptionalType());
										this.recordCall(72, 3);
										if (checkpoints) {
											// Bare status token, with both lists left null.
											typeName = this.parseStatusToken();
										} else {
											this.consumeToken(-1);
											throw new ParseException();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Built exactly as in parseObjectSyntax, so both produce kind-3 syntaxes and differ only
		// in the grammar they accept.
		Identifier symbol = new Identifier(typeName.image, typeName);
		marker.setSymbol(symbol);
		this.builder.closeNode(marker);
		MIBSyntax syntax = new MIBSyntax(typeName.image, 3);
		syntax.setEnums(enumItems);
		syntax.setRanges(rangeValues);
		syntax.userData = symbol;
		return syntax;
	}

	/**
	 * Berechnet die Syntax einer definierten SimpleSyntax als MIBSyntax Zwischenobjekt.
	 * 
	 * @return MIBSyntax
	 */
	private MIBSyntax parseSimpleSyntax2() throws ParseException {
		Token typeName;
		// Only ranges are collected: this syntax never carries enumerations.
		Vector rangeValues;
		// Scope erzeugen:
		SyntaxNode marker = new SyntaxNode(1);
		builder.openMark(marker);
		// Peeks the next token kind and reads it only while nextKind is still -1. A direct match
		// on 47 needs no lookahead.
		switch(nextKind == -1 ? readNextKind() : nextKind) {
			case 47:
				typeName = consumeToken(47);
				rangeValues = null;
				break;
			default:
				// Records where the direct switch failed before falling back to a trial lookahead.
				this.errorPositions[18] = this.errorIndex;
				this.lookaheadDepth2 = 2;
				this.lastPos = this.scanPos = this.currentToken;
				// The ranged form starting with kind 40 is tried before the bare 40 case below,
				// since both begin with the same token. Testing the bare case first would consume
				// 40 and leave the range list unparsed.
				boolean checkpoints = !(this.lookaheadRuleAc());
				this.recordCall(81, 2);
				if (checkpoints) {
					typeName = this.consumeToken(40);
					rangeValues = this.parseRangeList();
				} else {
					switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
						case 40:
							typeName = this.consumeToken(40);
							rangeValues = null;
							break;
						default:
							this.errorPositions[19] = this.errorIndex;
							this.lookaheadDepth2 = 2;
							this.lastPos = this.scanPos = this.currentToken;
							// The ranged form of 41 precedes the bare 41 case for the same reason.
							checkpoints = !(this.lookaheadRuleAa());
							this.recordCall(82, 2);
							if (checkpoints) {
								typeName = this.consumeToken(41);
								rangeValues = this.parseRangeList();
							} else {
								switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
									case 35:
										typeName = this.consumeToken(35);
										rangeValues = null;
										break;
									case 41:
										typeName = this.consumeToken(41);
										rangeValues = null;
										break;
									default:
										this.errorPositions[20] = this.errorIndex;
										this.lookaheadDepth2 = 2;
										this.lastPos = this.scanPos = this.currentToken;
										// Nested ranges after a kind-18 token are checked before
										// the bare 18 case in the innermost switch, again so that
										// the longer form is not cut short.
										checkpoints = !(this.mayStartClause());
										this.recordCall(83, 2);
										if (checkpoints) {
											typeName = this.consumeToken(18);
											rangeValues = this.parseNestedRangeList();
										} else {
											switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
												case 51:
													typeName = this.consumeToken(51);
													rangeValues = null;
													break;
												case 34:
													typeName = this.consumeToken(34);
													rangeValues = null;
													break;
												case 18:
													typeName = this.consumeToken(18);
													rangeValues = null;
													break;
												default:
													// No alternative fit at any level. errorPositions 18
													// to 21 have each been set on the way down.
													this.errorPositions[21] = this.errorIndex;
													this.consumeToken(-1);
													throw new ParseException();
											}
										}
								}
							}
					}
				}
		}
		Identifier symbol = new Identifier(typeName.image, typeName);
		marker.setSymbol(symbol);
		this.builder.closeNode(marker);
		// neue Syntax:
		MIBSyntax syntax = new MIBSyntax(typeName.image, 1);
		syntax.setRanges(rangeValues);
		syntax.userData = symbol;
		return syntax;
	}

	/**
	 * Übersetzt die Bit Enumerations.
	 */
	private Vector parseBitEnumList() throws ParseException {
		// Expects the opening token 65, then items separated by 70, then the closing token 66. The
		// list is never empty because the first item is parsed before the loop.
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(3);
		foundItems.addElement(parseEnumLabelDefinition(uniqueEnumerates));
		// Loops while the next token is the separator 70. Any other kind ends the list and must
		// then be the closing 66.
		label_9: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_9;
			}
			this.consumeToken(70);
			foundItems.addElement(parseEnumLabelDefinition(uniqueEnumerates));
		}
		// Unlike the other list parsers, this one collects no trailing special tokens, so item
		// comments stay as the item parser set them.
		this.errorPositions[36] = this.errorIndex;
		this.consumeToken(66);
		return foundItems;
	}

	/**
	 * Enum species degfiniert.
	 * 
	 * @return Vector
	 * @exception ParseException
	 */
	private Vector parseNamedNumberList() throws ParseException {
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(3);
		foundItems.addElement(parseEnumIdentifierDefinition(uniqueEnumerates));
		label_11: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_11;
			}
			this.consumeToken(70);
			foundItems.addElement(parseEnumIdentifierDefinition(uniqueEnumerates));
		}
		this.errorPositions[37] = this.errorIndex;
		// The closing token is kept because the special tokens attached to it supply the last
		// item's comment.
		Token closeBrace = this.consumeToken(66);
		String specs = this.collectSpecialTokens(closeBrace);
		specs = rtrim(specs);
		// Spec zuweisen:
		for(int index = 1; index < foundItems.size(); index++) {
			MIBEnum item = (MIBEnum)foundItems.elementAt(index - 1);
			MIBEnum next = (MIBEnum)foundItems.elementAt(index);
			item.setComment(next.getComment());
		}
		// letzte:
		if(foundItems.size() > 0) {
			((MIBEnum)foundItems.lastElement()).setComment(specs);
		}
		return foundItems;
	}

	/**
	 * Enum range species definiert.
	 * 
	 * @return Vector
	 * @exception ParseException
	 */
	private Vector parseEnumItems() throws ParseException {
		// Same shape as parseNamedNumberList, with parseEnumItem reading each entry and a larger
		// initial capacity.
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(5);
		foundItems.addElement(parseEnumItem(uniqueEnumerates));
		label_14: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_14;
			}
			this.consumeToken(70);
			foundItems.addElement(parseEnumItem(uniqueEnumerates));
		}
		this.errorPositions[34] = this.errorIndex;
		Token closeBrace = this.consumeToken(66);
		String specs = this.collectSpecialTokens(closeBrace);
		specs = rtrim(specs);
		// Spec zuweisen:
		for(int index = 1; index < foundItems.size(); index++) {
			MIBEnum item = (MIBEnum)foundItems.elementAt(index - 1);
			MIBEnum next = (MIBEnum)foundItems.elementAt(index);
			item.setComment(next.getComment());
		}
		// Letzte Spec auch zuweisen.
		if(foundItems.size() > 0) {
			((MIBEnum)foundItems.lastElement()).setComment(specs);
		}
		return foundItems;
	}

	/**
	 * Verarbeitet Interger Enumerations.
	 * 
	 * @return Vector
	 * @exception ParseException
	 */
	private Vector parseIntegerEnumList() throws ParseException {
		// Same list and comment handling as parseEnumItems, reading each entry with
		// parseNamedNumber.
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(5);
		foundItems.addElement(parseNamedNumber(uniqueEnumerates));
		label_16: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_16;
			}
			this.consumeToken(70);
			foundItems.addElement(parseNamedNumber(uniqueEnumerates));
		}
		this.errorPositions[35] = this.errorIndex;
		Token closeBrace = this.consumeToken(66);
		String specs = this.collectSpecialTokens(closeBrace);
		specs = rtrim(specs);
		// Spec zuweisen:
		for(int index = 1; index < foundItems.size(); index++) {
			MIBEnum item = (MIBEnum)foundItems.elementAt(index - 1);
			MIBEnum next = (MIBEnum)foundItems.elementAt(index);
			item.setComment(next.getComment());
		}
		// letzte Spec:
		if(foundItems.size() > 0) {
			((MIBEnum)foundItems.lastElement()).setComment(specs);
		}
		return foundItems;
	}

	/**
	 * Listet durch eine ElementList dureich.
	 * 
	 * @exception ParseException
	 */
	private void parseElementList() throws ParseException {
		// One ImportList node wraps all elements, and each validateDefinition call receives it
		// while it is the open node.
		ImportList exportList = new ImportList();
		this.builder.openMark(exportList);
		this.validateDefinition(exportList);
		// weitere Elemente, jeweils nach Token 70:
		label_18: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_18;
			}
			this.consumeToken(70);
			this.validateDefinition(exportList);
		}
		this.errorPositions[38] = this.errorIndex;
		this.builder.closeNode(exportList);
	}

	/**
	 * Fuehrt den Parser aus.
	 * 
	 * @param name wird als LabelNode eingetragen.
	 * @throws ParseException wenn der Inhalt nicht parsbar ist.
	 */
	@Override
	public final ModuleRegistry parseElement(String name) throws ParseException {
		// Holds the latest object type parsed. A leading macro sets it back to null, and only a
		// non-null value gets the trailing documentation below.
		Identifier2 objectType = null;
		boolean moduleOpen = true;
		// Opening order: module, then declarationScope, then a leaf LabelNode for name that is
		// opened and closed at once.
		ModuleRegistry module = new ModuleRegistry((byte) 0);
		builder.openMark(module);
		this.declarationScope = new ModuleRegistry();
		this.builder.openMark(this.declarationScope);
		LabelNode ln = new LabelNode(name);
		this.builder.openMark(ln);
		this.builder.closeNode(ln);
		// The inner try turns a ParseException into a reported error, so the nodes can still be
		// closed and declarationScope returned. The outer try handles anything that escapes after
		// that.
		try {
			try {
				// ObjectType oder MIB Macro
				this.lookaheadDepth2 = 1;
				this.lastPos = this.scanPos = this.currentToken;
				// With one token of lookahead, the input must start either with object types or
				// with a macro of kind 103, 104 or 105.
				boolean checkpoints = !(this.lookaheadObjectType());
				this.recordCall(3, 1);
				if(checkpoints) {
					objectType = this.parseObjectType();
					// Repeats as long as lookaheadNextObjectType returns false, which signals
					// another object type.
					label_1: while(true) {
						// Lookahead:
						this.lookaheadDepth2 = 1;
						this.lastPos = this.scanPos = this.currentToken;
						checkpoints = !(this.lookaheadNextObjectType());
						this.recordCall(0, 1);
						if(!checkpoints) {
							break label_1;
						}
						objectType = this.parseObjectType();
					}
				} else {
					switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
						case 103:
						case 104:
						case 105:
							this.parseMacroBody();
							objectType = null;
							// After a leading macro, further macros and object types may alternate
							// in any order.
							label_2: while(true) {
								this.lookaheadDepth2 = 1;
								this.lastPos = this.scanPos = this.currentToken;
								checkpoints = !(this.lookaheadNextDefinition());
								this.recordCall(1, 1);
								if(!checkpoints) {
									break label_2;
								}
								// Kinds 103, 104 and 105 leave the switch and reach the
								// parseMacroBody call after it.
								switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
									case 103:
										break;
									case 105:
										break;
									case 104:
										break;
									default:
										this.errorPositions[0] = this.errorIndex;
										this.lookaheadDepth2 = 1;
										this.lastPos = this.scanPos = this.currentToken;
										checkpoints = !(this.lookaheadObjectTypeAlternative());
										this.recordCall(2, 1);
										if(!checkpoints) {
											this.consumeToken(-1);
											throw new ParseException();
										}
										// Oder ObjectType
										objectType = this.parseObjectType();
										// continue skips parseMacroBody, so an object type is
										// never also read as a macro.
										continue;
								}
								this.parseMacroBody();
							}
							break;
						default:
							this.errorPositions[1] = this.errorIndex;
							consumeToken(-1);
							throw new ParseException();
					}
				}
			} catch(ParseException parseError) {
				// The error is reported rather than rethrown and parsing stops at that point.
				// Nodes built before the error stay in the tree.
				reportError(parseError);
			}
			// Once module is closed, moduleOpen turns false, so the outer handler pops one node
			// instead of clearing the scope.
			this.builder.closeNode(module);
			moduleOpen = false;
			// next token gets us documentation comments.
			Token probe = advanceToken();
			if(probe != null && objectType != null) {
				// The special tokens before the next token become the alias of the last object
				// type, but only when a token exists and an object type was kept.
				objectType.alias = SmiParser.collectSpecialTokens(probe);
			}
			// declarationScope is closed last and handed to the caller.
			this.builder.closeNode(this.declarationScope);
			return this.declarationScope;
		} catch(Throwable error) {
			// If the failure came while module was still open, the whole scope is cleared;
			// otherwise only the top node is popped.
			if(moduleOpen) {
				this.builder.closeMark();
				moduleOpen = false;
			} else {
				this.builder.popNode();
			}
			// The throwable is rethrown with its own type. Anything that is neither a
			// RuntimeException nor a ParseException is cast to Error.
			if(error instanceof RuntimeException) {
				throw (RuntimeException) error;
			}
			if(error instanceof ParseException) {
				throw (ParseException) error;
			}
			throw (Error) error;
		} finally {
			if(moduleOpen) {
				this.builder.closeNode(module);
			}
		}
	}

	@Override
	public final List getPendingElements() {
		// Returns the errorList field itself rather than a copy.
		return this.errorList;
	}

	@Override
	public final void setLexicalState(int state) {
		// Stores the value in depth and changes nothing else.
		this.depth = state;
	}

	@Override
	public final void reset() {
		// Only lookaheadDepth is reset to 1. Token and other lookahead fields keep their values.
		this.lookaheadDepth = 1;
	}

    /**
     * Lookahead for one more module after the first (slot 0): a module starts with its name, a
     * label.
     */
    private final boolean lookaheadNextObjectType() {
        return scanModuleHeader();
    }

    /**
     * Lookahead for one more module of a file that starts with a macro module (slot 1): kind 103,
     * 105 or 104, or else a module name.
     */
    private final boolean lookaheadNextDefinition() {
        Token xsp = scanPos;
        if (advanceNotKind(103)) {
            scanPos = xsp;
            if (advanceNotKind(105)) {
                scanPos = xsp;
                if (advanceNotKind(104)) {
                    scanPos = xsp;
                    if (scanModuleHeader()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lookahead for a module after a macro module when no macro kind follows (slot 2): a module
     * name.
     */
    private final boolean lookaheadObjectTypeAlternative() {
        return scanModuleHeader();
    }

    /**
     * Lookahead for a file that starts with a module rather than a macro module (slot 3): a module
     * name.
     */
    private final boolean lookaheadObjectType() {
        return scanModuleHeader();
    }

    /**
     * Lookahead for the MODULE-IDENTITY of an SMIv2 module (slot 8): an identifier, then kind 23.
     */
    private final boolean matchSimpleAlt() {
        return lookaheadListEnd();
    }

    /**
     * Lookahead for one more import list (slot 9): it starts with an imported symbol.
     */
    private final boolean matchSpecialSymbol() {
        return scanImportItem();
    }

    /**
     * Lookahead for an SMIv2 base type with its constraint (slot 30).
     */
    private final boolean lookaheadRangeSyntax() {
        return scanTypeChoice();
    }

    /**
     * Lookahead for an SMIv2 application type with its constraint (slot 31).
     */
    private final boolean lookaheadSimpleSyntax2() {
        return matchAnnotatedValue();
    }

    /**
     * Lookahead for the syntax of an SMIv2 OBJECT-TYPE (slot 87), taken before the SEQUENCE OF
     * form.
     */
    private final boolean matchAlternativeBF() {
        return scanAssignmentChoice();
    }

    /**
     * Lookahead for an identifier where parseIdentifier also accepts some keywords (slot 123).
     */
    private final boolean matchBracedValue() {
        return matchIdentifierValue();
    }

    /**
     * Lookahead for the optional write syntax of an AGENT-CAPABILITIES variation (slot 124), the
     * same forms as in a compliance variation.
     */
    private final boolean scanItemX() {
        return lookaheadRuleAP();
    }

    /**
     * Scans the body parseListBody reads: kind 84, kind 65, one name, further names each after
     * kind 70, and kind 66.
     */
    private final boolean scanListItem() {
        if (advanceNotKind(84)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (advanceNotKind(65)) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        if (scanOptionallyPrefixedName()) return true;
        if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        while (true) {
            final Token xsp = scanPos;
            // one more name after kind 70; a limit reached after kind 70 counts as a match
            if (advanceNotKind(70) || (!(lookaheadDepth2 == 0 && scanPos == lastPos) && scanOptionallyPrefixedName())) {
                scanPos = xsp;
                break;
            }
            if ((lookaheadDepth2 == 0 && scanPos == lastPos)) return false;
        }
        return advanceNotKind(66);
    }

    /**
     * Reads the number of a named bit or named number: kind 14, 15 or 16. Any other kind records
     * slot 54 and throws.
     */
    private Token parseNumberToken() throws ParseException {
        Token t;
        switch (nextKind == -1 ? readNextKind() : nextKind) {
        case 14:
            t = consumeToken(14);
            break;

        case 15:
            t = consumeToken(15);
            break;

        case 16:
            t = consumeToken(16);
            break;

        default:
            errorPositions[54] = errorIndex;
            consumeToken(-1);
            throw new ParseException();
        }
        return t;
    }
}
