package com.taldatec.snmp;

import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.smiparser.SMIUtil;
import com.taldatec.snmp.types.ComparableIpAddress;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.StringTokenizer;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * The <code>ValueConverter</code> provides bi-directional conversion
 * of SNMP values between SNMP4J type and Java types.
 *
 */
public class ValueConverter
        implements Serializable, Comparator {
    public static final long serialVersionUID = -9073989472934609617L;

    protected int smiSyntax = -1;
    protected String displayHint;
    protected String overrideDisplayHint;
    protected MIBSyntax effectiveSyntax;
    protected MIBObjectType ot;

    /**
     * Constructs a value converter from a SMI syntax. Use this converter constructor
     * for simple conversions without hint formatting, enum or range checks.
     * @param smiSyntaxID
     *    a SMI syntax integer value as defined in <code>SMIUtil</code>.
     * @see SMIUtil
     */
    public ValueConverter(int smiSyntaxID)
    {
        this.smiSyntax = smiSyntaxID;
        this.displayHint = null;
        this.effectiveSyntax =
                new MIBSyntax(SMIUtil.SYNTAX_NAMES[smiSyntaxID], 0);
        this.ot = null;
    }

    /**
     * Creates a converter for a MIB object type, using a specific effective syntax and an
     * optional display hint.
     * @param objectType
     *    a MIB object type.
     * @param effectiveSyntax
     *    a MIB syntax designator which allows for direct type conversions (needed in case
     *    a textual convention is the designator for this object).
     * @param displayHint
     *    the optional display hint string to indicate special format required for
     *    string-based conversions.
     * @see MIBObjectType#getSyntax()
     * @see com.taldatec.mib.MIBTextualConvention#getSyntax()
     */
    public ValueConverter(MIBObjectType objectType, MIBSyntax effectiveSyntax,
                          String displayHint) {
        this.ot = objectType;
        this.effectiveSyntax = effectiveSyntax;
        // Quotes are removed from the display hint here; an override hint set later is used as
        // given.
        this.displayHint =
                (displayHint != null) ? MIBObject.unquote(displayHint) : displayHint;
        // An unknown syntax name falls back to index 11, the same index used elsewhere for
        // TimeTicks.
        smiSyntax = SMIUtil.syntaxIndex(effectiveSyntax.getName());
        if (smiSyntax < 0) {
            smiSyntax = 11;
        }
    }

    /**
     * Construct a Java value converter from a Java class. This constructor may only be used for
     * simple, SMI type to Java class conversions. The display hint and the object type
     * are set to null.
     * @param javaValueClass
     *    the Java data type of the value converter.
     */
    public ValueConverter(Class javaValueClass) {
        // Classes not listed map to 14, which syntaxToCode turns into a NULL tag.
        this(javaValueClass.equals(Integer32.class) ? 0 :
                javaValueClass.equals(Counter32.class) ?
                        3 : javaValueClass.equals(Counter64.class) ?
                        6 : javaValueClass.equals(OctetString.class) ?
                        1 : javaValueClass.equals(OID.class) ?
                        2 :
                        javaValueClass.equals(IpAddress.class) ?
                                9 : javaValueClass.equals(Gauge32.class) ?
                                4 : javaValueClass.equals(TimeTicks.class) ?
                                11 : 14);
    }

    /**
     * Maps a BER syntax tag to a SMI syntax index as defined in <code>SMIUtil</code>.
     * @param code
     *    a BER syntax tag.
     * @return
     *    the corresponding SMI syntax index.
     */
    public static int syntaxFromCode(int code) {
        int smiSyntax;
        switch (code) {
            case SMIConstants.SYNTAX_INTEGER:
                smiSyntax = 0;
                break;
            case SMIConstants.SYNTAX_OCTET_STRING:
                smiSyntax = 1;
                break;
            case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
                smiSyntax = 2;
                break;
            case SMIConstants.SYNTAX_IPADDRESS:
                smiSyntax = 9;
                break;
            case SMIConstants.SYNTAX_COUNTER32:
                smiSyntax = 3;
                break;
            case SMIConstants.SYNTAX_GAUGE32:
                // GAUGE32 maps to 7, not to 4, the index the Class constructor uses for Gauge32;
                // both are treated as Gauge32 elsewhere.
                smiSyntax = 7;
                break;
            case SMIConstants.SYNTAX_TIMETICKS:
                smiSyntax = 11;
                break;
            case SMIConstants.SYNTAX_COUNTER64:
                smiSyntax = 6;
                break;
            default:
                smiSyntax = 14;
                break;
        }
        return smiSyntax;
    }

    /**
     * Creates a value converter for a MIB object type using the syntax and display hint
     * of its resolved textual convention.
     * @param objectType
     *    a MIB object type.
     * @param mib
     *    the repository used to resolve the syntax of the object type.
     * @return
     *    a new value converter.
     */
    public static ValueConverter forObjectType(MIBObjectType objectType,
                                               MIBRepository mib
    ) {
        MIBTextualConvention tc = mib.resolveSyntax(objectType.getSyntax());
        return new ValueConverter(objectType,
                tc.getSyntax(),
                tc.getDisplayHint2());
    }

    /**
     * Maps a SMI syntax index as defined in <code>SMIUtil</code> to a BER syntax tag.
     * @param smiSyntax
     *    a SMI syntax index.
     * @return
     *    the corresponding BER syntax tag.
     */
    public static int syntaxToCode(int smiSyntax) {
        int syntaxCode;
        switch (smiSyntax) {
            case 0:
            case 8:
                syntaxCode = SMIConstants.SYNTAX_INTEGER;
                break;
            case 1:
            case 12:
                syntaxCode = SMIConstants.SYNTAX_OCTET_STRING;
                break;
            case 10:
                syntaxCode = SMIConstants.SYNTAX_OPAQUE;
                break;
            case 2:
                syntaxCode = SMIConstants.SYNTAX_OBJECT_IDENTIFIER;
                break;
            case 3:
            case 5:
                syntaxCode = SMIConstants.SYNTAX_COUNTER32;
                break;
            case 4:
            case 7:
            case 13:
                syntaxCode = SMIConstants.SYNTAX_GAUGE32;
                break;
            case 6:
                syntaxCode = SMIConstants.SYNTAX_COUNTER64;
                break;
            case 9:
            case 15:
                syntaxCode = SMIConstants.SYNTAX_IPADDRESS;
                break;
            case 11:
                syntaxCode = SMIConstants.SYNTAX_TIMETICKS;
                break;
            default:
                syntaxCode = SMIConstants.SYNTAX_NULL;
                break;
        }
        return syntaxCode;
    }

    /**
     * Parses a numeric string according to a display hint such as "d", "d-2", "b", "o" or "x".
     * Returns <code>null</code> if the string does not match the hint.
     */
    private static Long parseLong(String displayHint, String s) {
        Long l = null;
        if (displayHint == null) {
            // Without a hint the string must be a plain decimal; a bad value throws
            // NumberFormatException to the caller.
            l = new Long(s);
        } else if ((displayHint != null) && (displayHint.length() > 0) &&
                (s != null) && (s.length() > 0)) {
            switch (displayHint.charAt(0)) {
                case 'd': {
                    if (displayHint.length() == 1) {
                        l = new Long(s);
                    } else if ((displayHint.length() >= 2) &&
                            (displayHint.charAt(1) == '-')) {
                        // Reads the decimal places after "d-", e.g. "d-2" gives prec 2; charAt(2)
                        // throws for the bare hint "d-".
                        int prec = 0;
                        int precIdx = 0;
                        if (Character.isDigit(displayHint.charAt(2))) {
                            for (precIdx = 0; ((precIdx + 2) < displayHint.length()) &&
                                    (Character.isDigit(displayHint.charAt(precIdx + 2)));
                                 precIdx++) {
                                prec = prec * 10 + (displayHint.charAt(precIdx + 2) - '0');
                            }
                        }
                        precIdx += 2;
                        // Anything after the precision digits makes the hint unsupported, and null
                        // is returned.
                        if (precIdx < displayHint.length()) {
                            // hints with further characters after the precision are not supported
                            break;
                        }
                        long n = 0;
                        boolean negative = (s.charAt(0) == '-');
                        int dotIdx = (negative) ? 1 : 0;
                        precIdx = -1;
                        boolean valid = true;
                        // Collects digits into n and counts the digits after the first '.'; a
                        // second '.' stops the scan and makes the input invalid.
                        while ((dotIdx < s.length()) &&
                                ((Character.isDigit(s.charAt(dotIdx))) ||
                                        (s.charAt(dotIdx) == '.'))) {
                            if (s.charAt(dotIdx) == '.') {
                                if (precIdx < 0) {
                                    precIdx = 0;
                                    dotIdx++;
                                    continue;
                                } else {
                                    break;
                                }
                            }
                            // There is no overflow check; very long digit strings wrap around
                            // silently.
                            n = n * 10 + (s.charAt(dotIdx) - '0');
                            if (precIdx >= 0) {
                                precIdx++;
                            }
                            dotIdx++;
                        }
                        if (dotIdx < s.length()) {
                            valid = false;
                        }
                        if (valid) {
                            // without a decimal point there are no fraction digits
                            if (precIdx < 0) {
                                precIdx = 0;
                            }
                            // Scales to exactly prec fraction digits: with "d-2", "1.5" gives 150
                            // and "1.234" gives 123 (truncated).
                            while (precIdx < prec) {
                                precIdx++;
                                n *= 10;
                            }
                            while (precIdx > prec) {
                                precIdx--;
                                n /= 10;
                            }
                            l = new Long((negative) ? -1 * n : n);
                        }
                    }
                }
                break;
                case 'b': {
                    if (displayHint.length() <= 1) {
                        l = new Long(Long.parseLong(s, 2));
                    }
                }
                break;
                case 'o': {
                    if (displayHint.length() <= 1) {
                        l = new Long(Long.parseLong(s, 8));
                    }
                }
                break;
                case 'x': {
                    if (displayHint.length() <= 1) {
                        l = new Long(Long.parseLong(s, 16));
                    }
                }
                break;

            }
        }
        return l;
    }

    private static String formatLong(Long nValue, String displayHint) {
        String s = null;
        if ((displayHint != null) && (displayHint.length() > 0)) {
            switch (displayHint.charAt(0)) {
                case 'd': {
                    int digits = -1;
                    if (displayHint.length() > 1) {
                        // Splits on '-' so that "d-2" yields 2; a non-numeric part throws
                        // NumberFormatException.
                        StringTokenizer st = new StringTokenizer(displayHint, "-");
                        if (st.hasMoreTokens()) {
                            st.nextToken();
                            if (st.hasMoreTokens()) {
                                digits = Integer.parseInt(st.nextToken());
                            }
                        }
                    }
                    s = nValue.toString();
                    if (digits > 0) {
                        // Puts the decimal point digits places from the right, e.g. 12345 with
                        // "d-2" gives "123.45", and 5 gives ".05"; a negative value with too few
                        // digits gives ".-5".
                        int idx = s.length() - digits;
                        if (idx <= 0) {
                            StringBuffer buf = new StringBuffer(".");
                            for (int i = idx; i < 0; i++) {
                                buf.append('0');
                            }
                            s = buf.toString() + s;
                        } else {
                            s = s.substring(0, idx) + "." + s.substring(idx);
                        }
                    }
                    break;
                }
                case 'b': {
                    return Long.toBinaryString(nValue.longValue());
                }
                case 'o': {
                    return Long.toOctalString(nValue.longValue());
                }
                case 'x': {
                    return Long.toHexString(nValue.longValue());
                }
            }
        }
        return s;
    }

    /**
     * Parses space separated groups of binary digits into octets, padding the last
     * octet of each group with zeros.
     */
    private static OctetString parseBinaryOctets(String s) {
        try {
            StringTokenizer binaryStringTokenizer =
                    new StringTokenizer(s, " ");
            OctetString binOctets = new OctetString();
            while (binaryStringTokenizer.hasMoreTokens()) {
                String token = binaryStringTokenizer.nextToken();
                // Splits each space-separated group into 8-bit octets and pads a short last octet
                // on the right, e.g. "101" becomes 10100000.
                for (int i = 0; i < token.length(); i += 8) {
                    String byteString;
                    if ((i + 8) < token.length()) {
                        byteString = token.substring(i, i + 8);
                    } else {
                        byteString = token.substring(i);
                    }
                    if (byteString.length() < 8) {
                        StringBuffer buf = new StringBuffer(8);
                        buf.append(byteString);
                        while (buf.length() < 8) {
                            buf.append('0');
                        }
                        byteString = buf.toString();
                    }
                    int binByte = Integer.parseInt(byteString, 2);
                    binOctets.append((byte) binByte);
                }
            }
            return binOctets;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses hex octets separated by spaces or colons; text enclosed in quotes
     * is taken as is.
     */
    private static OctetString parseHexOctets(String s) {
        try {
            // The delimiters are returned as tokens so that quotes can open and close text runs.
            StringTokenizer octetStringTokenizer =
                    new StringTokenizer(s, " :\"", true);
            OctetString octetString = new OctetString();
            boolean textOctets = false;
            while (octetStringTokenizer.hasMoreTokens()) {
                String token = octetStringTokenizer.nextToken();
                if (token.equals("\"")) {
                    if (!textOctets) {
                        textOctets = true;
                    } else {
                        textOctets = false;
                    }
                    // Only the single token after an opening quote is taken as text; spaces and
                    // colons inside quotes end it and are then skipped.
                    if (textOctets) {
                        if (octetStringTokenizer.hasMoreTokens()) {
                            token = octetStringTokenizer.nextToken();
                            octetString.append(token);
                        }
                    }
                } else if (!token.equals(" ") && !token.equals(":")) {
                    // A token longer than two hex digits is rejected through the 0..0xFF range
                    // check rather than being split.
                    int hexByte = Integer.valueOf(token, 16);
                    if ((hexByte >= 0) && (hexByte <= 0xFF)) {
                        octetString.append((byte) (hexByte & 0xFF));
                    } else {
                        return null;
                    }
                }
            }
            return octetString;
        } catch (Exception ex) {
        }
        return null;
    }

    private static String octetsToBitString(OctetString octets) {
        byte[] b = octets.getValue();
        StringBuffer buf = new StringBuffer(b.length * (8 + 1));
        for (int i = 0; i < b.length; i++) {
            for (int j = 0; j < 8; j++) {
                // Bits are written most significant first, one group of eight per octet, separated
                // by spaces; the reverse of parseBinaryOctets.
                if ((b[i] & (1 << (7 - j))) > 0) {
                    buf.append('1');
                } else {
                    buf.append('0');
                }
            }
            if (i + 1 < b.length) {
                buf.append(" ");
            }
        }
        return buf.toString();
    }

    /**
     * Parses a string into octets according to an OCTET STRING display hint.
     * The last hint segment is repeated while input remains.
     */
    private static OctetString parseOctetsByHint(String hint, String s) {
        OctetString octetString = null;
        if (hint == null) {
            octetString = new OctetString(s);
        } else if ((s != null) && (hint != null)) {
            octetString = new OctetString();
            int intValue = 0;
            int hintIdx = 0;
            int sIdx = 0;
            while ((hintIdx < hint.length()) && (sIdx < s.length())) {
                // parse repeat count
                int r = 0;
                int hintEnd = hintIdx;
                boolean digitsFound = false;
                while ((hintEnd < hint.length()) &&
                        (Character.isDigit(hint.charAt(hintEnd)))) {
                    r = r * 10 + (hint.charAt(hintEnd) - '0');
                    hintEnd++;
                    digitsFound = true;
                }
                if (!digitsFound) {
                    r = 1;
                }
                boolean valueParsed = false;
                int endIdx;
                // If the hint ends in digits only, hintEnd equals the hint length and charAt
                // throws; parseOctetsByHint has no catch of its own, but toVariable catches it and
                // returns null.
                switch (hint.charAt(hintEnd)) {
                    case 'a':
                    case 't': {
                        // For 'a' and 't' the repeat count is a length in characters, capped at
                        // the remaining input; non-ASCII characters may yield more than r bytes
                        // through getBytes().
                        if (r < (s.length() - sIdx)) {
                            octetString.append(s.substring(sIdx, sIdx + r).getBytes());
                            endIdx = sIdx + r;
                        } else {
                            octetString.append(s.substring(sIdx).getBytes());
                            endIdx = s.length();
                        }
                        break;
                    }
                    case 'b': {
                        endIdx = sIdx;
                        while ((endIdx < s.length()) &&
                                ((s.charAt(endIdx) == '0') || (s.charAt(endIdx) == '1'))) {
                            endIdx++;
                        }
                        try {
                            intValue = Integer.parseInt(s.substring(sIdx, endIdx), 2);
                            valueParsed = true;
                        } catch (NumberFormatException nfe) {
                        }
                        break;
                    }
                    case 'd': {
                        endIdx = sIdx;
                        while ((endIdx < s.length()) && (Character.isDigit(s.charAt(endIdx)))) {
                            endIdx++;
                        }
                        try {
                            intValue = Integer.parseInt(s.substring(sIdx, endIdx), 10);
                            valueParsed = true;
                        } catch (NumberFormatException nfe) {
                        }
                        break;
                    }
                    case 'o': {
                        endIdx = sIdx;
                        while ((endIdx < s.length()) &&
                                ((s.charAt(endIdx) >= '0') && (s.charAt(endIdx) <= '7'))) {
                            endIdx++;
                        }
                        try {
                            intValue = Integer.parseInt(s.substring(sIdx, endIdx), 8);
                            valueParsed = true;
                        } catch (NumberFormatException nfe) {
                        }
                        break;
                    }
                    case 'x': {
                        endIdx = sIdx;
                        while ((endIdx < s.length()) &&
                                (((s.charAt(endIdx) >= '0') && (s.charAt(endIdx) <= '9')) ||
                                        ((s.charAt(endIdx) >= 'A') && (s.charAt(endIdx) <= 'F')) ||
                                        ((s.charAt(endIdx) >= 'a') && (s.charAt(endIdx) <= 'f')))) {
                            endIdx++;
                        }
                        try {
                            intValue = Integer.parseInt(s.substring(sIdx, endIdx), 16);
                            valueParsed = true;
                        } catch (NumberFormatException nfe) {
                        }
                        break;
                    }
                    default: {
                        return null;
                    }
                }
                hintEnd++;
                if (valueParsed) {
                    while (r > 0) {
                        // Writes r octets big-endian from the parsed value, e.g. r=2 and 258 give
                        // 0x01 0x02; for r above 4 the shift is reduced modulo 32, so the high
                        // octets repeat low bits rather than being zero.
                        octetString.append((byte) ((intValue >> ((r - 1) * 8)) & 0xFF));
                        r--;
                    }
                }
                // check the repeat outer delimiter
                if ((hintEnd < hint.length()) && (hint.charAt(hintEnd) != '*')) {
                    if (!Character.isDigit(hint.charAt(hintEnd))) {
                        hintEnd++;
                    }
                    if ((endIdx < s.length()) && (!Character.isDigit(s.charAt(endIdx)))) {
                        sIdx = endIdx + 1;
                    } else {
                        sIdx = endIdx;
                    }
                } else {
                    sIdx = endIdx;
                }
                // When the hint is used up but input remains, the loop repeats the last segment
                // for numeric formats, because hintIdx is not advanced; if nothing was parsed, the
                // input is rejected.
                if ((hintEnd >= hint.length()) && (sIdx < s.length())) {
                    if (valueParsed) {
                        // repeat the last hint segment for the remaining input
                        continue;
                    }
                    return null;
                }
                hintIdx = hintEnd;
            }
        }
        return octetString;
    }

    /**
     * Returns null when the value cannot be converted; all exceptions are swallowed.
     */
    private Variable toVariable(Object v) {
        try {
            if (v instanceof Integer) {
                return new Integer32(((Integer) v).intValue());
            } else if (v instanceof Long) {
                switch (smiSyntax) {
                    case 11: {
                        return new TimeTicks(((Long) v).longValue());
                    }
                    case 3:
                    case 5: {
                        return new Counter32(((Long) v).longValue());
                    }
                    case 0:
                    case 8: {
                        return new Integer32(((Long) v).intValue());
                    }
                    default: {
                        return new Gauge32(((Long) v).longValue());
                    }
                }
            } else if (v instanceof BigDecimal) {
                // Counter64 values come from BigDecimal.longValue(), so any fraction is dropped
                // and values above Long.MAX_VALUE wrap.
                return new Counter64(((BigDecimal) v).longValue());
            } else if (v instanceof String) {
                String s = (String) v;
                // For enumerated syntaxes, only BITS strings are handled; any other enumerated
                // syntax falls through and returns null.
                if (effectiveSyntax.isBitsType()) {
                    if (effectiveSyntax.getName().equals(SMIUtil.SYNTAX_NAMES[12])) {
                        // A string holding '{' is encoded from named bits; otherwise it is read as
                        // binary digit groups.
                        if ((s != null) && (s.indexOf('{') >= 0) && (effectiveSyntax.isBitsType())) {
                            byte[] bits = effectiveSyntax.encodeBits(s);
                            return (bits != null) ? new OctetString(bits) : null;
                        } else {
                            // parseBinaryOctets may return null here, so the OctetString
                            // constructor may throw; the outer catch then returns null.
                            return new OctetString(parseBinaryOctets(s));
                        }
                    }
                } else {
                    if (getDisplayHint() == null) {
                        switch (smiSyntax) {
                            case 0:
                            case 8: {
                                return new Integer32(Integer.parseInt(((String) v)));
                            }
                            case 1: {
                                return parseHexOctets((String) v);
                            }
                            case 12: {
                                return parseBinaryOctets((String) v);
                            }
                            case 10: {
                                Opaque o = new Opaque();
                                OctetString value = parseHexOctets((String) v);
                                if (value != null) {
                                    o.setValue(value.getValue());
                                } else {
                                    return null;
                                }
                                return o;
                            }
                            case 2: {
                                return new OID((String) v);
                            }
                            case 9: {
                                ObjectID id = new ObjectID((String) v);
                                try {
                                    // Requires exactly four sub-identifiers, each no greater than
                                    // 255.
                                    if (!(id.isRoot() &&
                                            (id.getValue() == 4) &&
                                            (id.getSubID(0) <= Byte.MAX_VALUE - Byte.MIN_VALUE) &&
                                            (id.getSubID(1) <= Byte.MAX_VALUE - Byte.MIN_VALUE) &&
                                            (id.getSubID(2) <= Byte.MAX_VALUE - Byte.MIN_VALUE) &&
                                            (id.getSubID(3) <= Byte.MAX_VALUE - Byte.MIN_VALUE))) {
                                        return null;
                                    }
                                } catch (ObjectIDFormatException ex) {
                                    return null;
                                }
                                return new IpAddress(id.getBytes());
                            }
                            case 4:
                            case 7: {
                                return new Gauge32(Long.parseLong(v.toString()));
                            }
                            case 3:
                            case 5: {
                                return new Counter32(Long.parseLong(v.toString()));
                            }
                            case 11: {
                                TimeTicks t = new TimeTicks();
                                t.setValue(v.toString());
                                return t;
                            }
                        }
                    } else {
                        // parse according to display hint
                        switch (smiSyntax) {
                            case 0:
                            case 8: {
                                Long value = parseLong(getDisplayHint(), s);
                                return (value == null) ? null : new Integer32(value.intValue());
                            }
                            case 4:
                            case 7:
                            case 13: {
                                Long value = parseLong(getDisplayHint(), s);
                                return (value == null) ? null : new Gauge32(value.longValue());
                            }
                            case 6: {
                                Long value = parseLong(getDisplayHint(), s);
                                return (value == null) ? null : new Counter64(value.longValue());
                            }
                            case 3:
                            case 5: {
                                Long value = parseLong(getDisplayHint(), s);
                                return (value == null) ? null : new Counter32(value.longValue());
                            }
                            case 1:
                            case 10:
                            case 12: {
                                return parseOctetsByHint(getDisplayHint(), s);
                            }
                        }
                    }
                }
            } else if (v instanceof ComparableIpAddress) {
                return new IpAddress(v.toString());
            } else if (v instanceof ObjectID) {
                if (smiSyntax == 9) {
                    return new IpAddress(v.toString());
                }
                return new OID(((ObjectID) v).toString());
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Convert a string to an SNMP4J variable.
     * @param value
     *    a string value that must be compatible with the SMI syntax
     *    ID of this value converter.
     * @return
     *    a value that is a descendant of Variable and compliant with
     *    the SMI syntax of this value converter.
     */
    public final Variable fromString(String value) {
        Variable v = null;
        switch (smiSyntax) {
            case 0:
            case 8: {
                // Numeric-looking or empty input skips the enum lookup; "-1" starts with '-' and
                // so is looked up as a label first.
                if (!effectiveSyntax.isBitsType() || (value == null) ||
                        (value.length() <= 0) ||
                        (Character.isDigit(value.charAt(0)))) {
                    try {
                        v = (getDisplayHint() != null) ? toVariable(value) :
                                toVariable(new Integer(value));
                    } catch (Exception ex) {
                        v = null;
                    }
                } else {
                    try {
                        int hValue = effectiveSyntax.getEnumValue(value);
                        v = toVariable(new Integer(hValue));
                    } catch (Exception ex) {
                        // If the label lookup fails, the value is tried again as a plain integer.
                        try {
                            v = toVariable(new Integer(value));
                        } catch (Exception ex2) {
                            v = null;
                        }
                    }
                }
                break;
            }
            case 1:
            case 10:
            case 12: {
                v = toVariable(value);
                break;
            }
            case 2:
            case 9: {
                v = toVariable(value);
                break;
            }
            case 3:
            case 4:
            case 5:
            case 7:
            case 11:
            case 13: {
                try {
                    // Passing through Long puts these values into the smiSyntax switch in
                    // toVariable, with no check that they fit 32 bits.
                    v = ((getDisplayHint() != null) && (smiSyntax != 11)) ?
                            toVariable(value) : toVariable(new Long(value));
                } catch (Exception ex) {
                    v = null;
                }
                break;
            }
            case 6: {
                try {
                    v = (getDisplayHint() != null) ? toVariable(value) :
                            toVariable(new BigDecimal(value));
                } catch (Exception ex) {
                    v = null;
                }
                break;
            }
        }
        return v;
    }

    /**
     * Gets the MIB object type of this value converter.
     * @return
     *    a MIB object type or <code>null</code>.
     */
    public final MIBObjectType getObjectType() {
        return ot;
    }

    /**
     * Converts an SNMP4J value into a corresponding Java object.
     * This method does <b>not</b> check for enumerations defined for
     * the variable.
     * @param variable
     *    an SNMP4J <code>Variable</code>.
     * @return
     *    a Java value derived from the variable. The returned
     *    object type depends on the SMI type of this value converter.
     * @see Variable#toString
     */
    public final Object toJavaValue(Variable variable) {
        return toJavaValue(variable, false);
    }

    /**
     * Converts an SNMP4J value into a corresponding Java object
     * optionally considering enumerations defined for
     * the variable.
     * @param variable
     *    an SNMP4J <code>Variable</code>.
     * @param incorpEnums
     *    if <code>true</code> then any enumerations associated with the
     *    variable will be considered if it is an <code>Integer32</code>
     *    variable.
     * @return
     *    a Java value derived from the variable. The returned
     *    object type depends on the SMI type of this value converter.
     * @see Variable#toString
     */
    public final Object toJavaValue(Variable variable, boolean incorpEnums) {
        // With a display hint, OCTET STRING values are formatted by the hint and numbers go
        // through formatLong; other types give null.
        if (getDisplayHint() != null) {
            if (variable instanceof OctetString) {
                OctetString temp = (OctetString) variable;
                String displayHint = getDisplayHint();
                if (displayHint == null) {
                    return temp.toString();
                } else {
                    OctetString newValue = new OctetString();
                    int idx = 0;
                    int hintIdx = 0;
                    int inc = 0;
                    // Walks the octets and the hint together; stops when either runs out, so
                    // trailing octets beyond a non-repeating hint are dropped.
                    while ((idx < temp.length()) && (hintIdx < displayHint.length())) {
                        int rep = 1;
                        if (displayHint.charAt(hintIdx) == '*') {
                            // A leading '*' means the next octet is a repeat count for the
                            // following segment, read as unsigned so 0xFF gives 255.
                            rep = temp.get(idx) & 0xFF;
                            idx++;
                            hintIdx++;
                        }
                        int idxEnd = hintIdx;
                        while ((idxEnd < displayHint.length()) &&
                                (Character.isDigit(displayHint.charAt(idxEnd)))) {
                            idxEnd++;
                        }
                        // A segment without an octet count, or one that ends before its format
                        // letter, cannot be applied, so the raw string form is returned instead.
                        if (idxEnd == hintIdx) {
                            return temp.toString();
                        } else if (idxEnd >= displayHint.length()) {
                            return temp.toString();
                        }
                        inc = Integer.parseInt(displayHint.substring(hintIdx, idxEnd));
                        // The format letter sits right after the digits; hintIdx then moves past
                        // it to any separator characters.
                        hintIdx = idxEnd + 1;
                        char format = displayHint.charAt(idxEnd);
                        Character c1 = null;
                        Character c2 = null;
                        // Up to two separator characters may follow: c1 goes after each value, c2
                        // between repeats of a '*' segment.
                        if ((hintIdx < displayHint.length()) &&
                                (!Character.isDigit(displayHint.charAt(hintIdx)))
                                && (displayHint.charAt(hintIdx) != '*')) {
                            c1 = new Character(displayHint.charAt(hintIdx));
                            hintIdx++;
                            if ((hintIdx < displayHint.length()) &&
                                    (!Character.isDigit(displayHint.charAt(hintIdx))) &&
                                    (displayHint.charAt(hintIdx) != '*')) {
                                c2 = new Character(displayHint.charAt(hintIdx));
                                hintIdx++;
                            }
                        }
                        for (int i = 0; i < rep; i++) {
                            // The last value takes only the octets that remain, e.g. a 4-octet
                            // segment with 2 octets left reads 2.
                            if ((idx + inc) >= temp.length()) {
                                inc = temp.length() - idx;
                            }
                            if (inc > 0) {
                                if (idx >= temp.length()) {
                                    break;
                                }
                                byte[] b = new byte[inc];
                                for (int j = 0; j < inc; j++) {
                                    b[j] = temp.get(idx + j);
                                }
                                idx += inc;
                                if ((format != 'a') && (format != 't')) {
                                    long w = 0;
                                    // Octets are combined big-endian, e.g. 0x01 0x02 gives 258;
                                    // more than 8 octets overflow the long.
                                    for (int j = 0, n = b.length; j < n; j++) {
                                        w = w * 256 + (b[j] & 255);
                                    }
                                    switch (format) {
                                        case 'x': {
                                            String s = Long.toHexString(w);
                                            // Only single hex digits are padded, so 0x0A prints
                                            // "0a" but a 2-octet value of 0x00FF prints "ff", not
                                            // "00ff".
                                            if (s.length() == 1) {
                                                s = "0" + s;
                                            }
                                            newValue.append(s);
                                            break;
                                        }
                                        case 'o':
                                            newValue.append(Long.toOctalString(w));
                                            break;
                                        case 'b':
                                            newValue.append(Long.toBinaryString(w));
                                            break;
                                        case 'd':
                                            newValue.append(Long.toString(w));
                                            break;
                                    }
                                } else {
                                    newValue.append(b);
                                }
                            }
                            // The separator is left off after the last octet, so no trailing
                            // delimiter appears.
                            if ((c1 != null) && (idx < temp.length())) {
                                newValue.append((byte) c1.charValue());
                            }
                            if ((c2 != null) && (i + 1 < rep)) {
                                newValue.append((byte) c2.charValue());
                            }
                            // When the hint is used up the index wraps to 0, so the whole hint is
                            // applied again to the remaining octets.
                            if (hintIdx >= displayHint.length()) {
                                hintIdx = 0;
                            }
                        }
                    }
                    return new String(newValue.getValue());
                }
            } else if (variable instanceof Integer32) {
                return formatLong(new Long(((Integer32) variable).getValue()), getDisplayHint());
            } else if (variable instanceof UnsignedInteger32) {
                return formatLong(new Long(((UnsignedInteger32) variable).getValue()), getDisplayHint());
            } else if (variable instanceof Counter64) {
                // Counter64 values above Long.MAX_VALUE turn negative when formatted.
                return formatLong(new Long(((Counter64) variable).getValue()), getDisplayHint());
            }
        } else {
            if (variable instanceof Integer32) {
                // Enum labels are used only when asked for and defined; values without a label are
                // returned as a number.
                if ((incorpEnums) && (effectiveSyntax.isBitsType())) {
                    MIBEnum value = effectiveSyntax.
                            findEnum(((Integer32) variable).getValue());
                    if (value != null) {
                        return value.toString();
                    }
                }
                return new Integer(((Integer32) variable).getValue());
            } else if (variable instanceof UnsignedInteger32) {
                return new Long(((UnsignedInteger32) variable).getValue());
            } else if (variable instanceof OctetString) {
                if (smiSyntax == 12) {
                    return octetsToBitString((OctetString) variable);
                }
                return new String(((OctetString) variable).toHexString());
            } else if (variable instanceof Counter64) {
                // BigInteger keeps the unsigned 64-bit range that a long would lose.
                return new BigDecimal(new BigInteger(variable.toString()));
            } else if (variable instanceof IpAddress)
                return new ComparableIpAddress(variable.toString());
            else if (variable instanceof OID) {
                return new ObjectID(variable.toString());
            }
        }
        return null;
    }

    /**
     * Sets a display hint that takes precedence over the display hint
     * of this value converter.
     * @param overrideDisplayHint
     *    a display hint string.
     */
    public final void setOverrideDisplayHint(String overrideDisplayHint) {
        this.overrideDisplayHint = overrideDisplayHint;
    }

    /**
     * Gets the display hint for a string based value conversion.
     * The display hint provides a format description used for
     * value conversions.
     * @return
     *    the current display hint string. If this string is not <code>null</code> then
     *    any Java string value is converted more or less as described in
     *    the standard documents defining the MIB module (SMIv2) from
     *    which the SnmpSyntax of this converter has been derived.
     * @see com.taldatec.mib.MIBTextualConvention#getDisplayHint2
     */
    public final String getDisplayHint() {
        // The override always wins when it is not null.
        return (overrideDisplayHint != null) ? overrideDisplayHint : displayHint;
    }

    /**
     * Compares two values. The two values must be of the same type.
     * @param value1
     *    a Java value not <code>null</code>.
     * @param value2
     *    a compatible Java value not <code>null</code>.
     * @return
     *    the order of the two values, or 0 if they cannot be compared.
     */
    @Override
    public int compare(Object value1, Object value2) {
        try {
            if (value1 instanceof Comparable) {
                // A ClassCastException for mixed types is caught and reported as equal.
                return ((Comparable) value1).compareTo(value2);
            } else {
                return 0;
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Gets the effective SNMP syntax of this value converter. Use this
     * method to get the effective syntax, for example when an object contains
     * a textual convention type, to resolve the type of this converter to its
     * effective syntax.
     * @return
     *    the effective SNMP syntax.
     * @see ValueConverter#getSmiSyntax()
     */
    public final MIBSyntax getEffectiveSyntax() {
        return effectiveSyntax;
    }

    /**
     * Gets the SMI syntax ID determined by the effective syntax.
     * @return
     *   one of the syntax values defined by <code>SMIUtil</code>
     *   that matches the effective syntax of this converter.
     */
    public final int getSmiSyntax() {
        return smiSyntax;
    }

    /**
     * Gets the override display hint, which has been set before
     * @return
     *    a string or <code>null</code>.
     */
    public final String getOverrideDisplayHint() {
        return overrideDisplayHint;
    }

}
