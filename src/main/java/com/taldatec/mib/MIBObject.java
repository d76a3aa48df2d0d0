package com.taldatec.mib;

import com.taldatec.smi.IObject;
import com.taldatec.smi.IObjectID;
import com.taldatec.smi.ext.SMIObject;
import com.taldatec.smiparser.SMIUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * <tt>MIBObject</tt> implements an ASN.1 object. This
 * class is tightly bound to the SMIv2 specifics.
 */
public class MIBObject
    implements SMIObject, Serializable {

    public static final long serialVersionUID = 1000L;

    /**
     * The end of line sequence used in ASN.1 and MIB file
     * input/output.
     * @see #getLineSeparator
     */
    protected static String lineSeparator =
        System.getProperty("line.separator", "\n");

    /**
     * Initialised through nextId so the counter starts from its default of zero.
     */
    protected static int idCounter = nextId();

    private static final String CONTINUATION_CHARS = "\r\n";

    /**
     * Trim the whitespace from the end of a string.
     * @param s the string to be trimmed.
     * @return the trimmed string.
     */
    private static String trimTrailing(final String s) {
        String result = "";
        // Returns an empty string when s is empty or all whitespace.
        for (int i = (s.length() - 1); i >= 0; i--) {
            if (!Character.isWhitespace(s.charAt(i))) {
                result = s.substring(0, (i + 1));
                break;
            }
        }
        return result;
    }

    /**
     * Appends a newline for a line break token and skips the rest of
     * that line break.
     * @param buffer the string buffer the value is being appended to.
     * @param token0 the a token returned by the <code>StringTokenizer</code>.
     * @param tokenizer the <code>StringTokenizer</code> used to parse the description.
     * @return the text token to be appended or <code>null</code> if there
     * is none.
     */
    private static String appendDescriptionLine(final StringBuffer buffer,
                                                final String token0,
                                                final StringTokenizer
                                                tokenizer) {
        String token = token0;
        // The tokenizer returns each line-break character as its own token, so indexOf gives 0 for
        // a carriage return and 1 for a line feed, and -1 for text.
        int nlIndex = CONTINUATION_CHARS.indexOf(token);
        if (nlIndex >= 0) {
            // found a newline
            buffer.append("\n");
            // Consumes at most the rest of one CR LF pair. A repeated break character of the same
            // kind means an empty line, so a second newline is written and the empty line is kept.
            while ((nlIndex < 2) && tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                int nextIndex = CONTINUATION_CHARS.indexOf(token);
                // A line feed followed by a carriage return (nextIndex > nlIndex is false only in
                // that order) is treated as the start of a new break, not as part of the current
                // one.
                if (nextIndex <= nlIndex) {
                    if (nextIndex < 0) {
                        // text follows the line break
                        return token;
                    }
                    if (nextIndex == nlIndex) {
                        // an empty line => start new line
                        buffer.append("\n");
                        return null;
                    }
                }
                nlIndex++;
                // The break token has been consumed, so nothing is returned for it unless text or
                // an empty line follows.
                token = null;
            }
        }
        return token;
    }

    /**
     * Unquote a string. A <code>null</code> or empty quoted string
     * results in an empty string, otherwise the first part not
     * containing quotes is returned.
     * @param key1 a possibly quoted string.
     * @return unqoted string.
     */
    public static String unquote(String key1) {
        String key = key1;
        // A bare pair of quotes is caught here because the tokenizer would find no token in it and
        // would return the input unchanged.
        if ((key != null) && !key.equals("\"\"")) {
            // Only the text up to the first inner quote is kept, so "a"b"" yields a.
            StringTokenizer st = new StringTokenizer(key, "\"");
            if (st.hasMoreTokens()) {
                key = st.nextToken();
            }
        } else {
            key = "";
        }
        return key;
    }

    /**
     * Unquotes a multi line text, removes the indentation common to all
     * but the first line and quotes the result again.
     * @param s the text.
     * @return the quoted text or <code>null</code> if it is empty.
     */
    public static String dedent(final String s) {

        // First pass: find the smallest leading-whitespace count over all lines but the first.
        // With lines "  x" and "    y" minsp ends at 2. Blank lines are never tokens here because
        // delimiters are not returned.
        StringTokenizer st = new StringTokenizer(unquote(s), "\r\n");
        int cnt;
        String token;

        // skip first line
        if (st.hasMoreTokens()) {
            st.nextToken();
        }

        int minsp = Integer.MAX_VALUE;

        // Stops early once some line has no indent, since minsp cannot go below zero.
        while ((minsp > 0) && st.hasMoreTokens()) {
            token = st.nextToken();
            cnt = 0;
            // A line made only of whitespace leaves minsp unchanged, so it does not lower the
            // common indent.
            while ((cnt < token.length()) && (cnt < minsp)) {
                if (!Character.isWhitespace(token.charAt(cnt))) {
                    minsp = cnt;
                    break;
                }
                cnt++;
            }
        }

        // Second pass returns the delimiters so that appendDescriptionLine can rebuild line
        // breaks, normalised to "\n".
        st = new StringTokenizer(unquote(s), "\r\n", true);
        StringBuffer buf = new StringBuffer();

        // the first line is trimmed, the others lose the common indent
        boolean clearcont = true;
        while (st.hasMoreTokens()) {
            token = appendDescriptionLine(buf, st.nextToken(), st);
            if (token != null) {
                // The first line is fully trimmed below, so trailing trimming only applies to the
                // lines after it.
                if (!clearcont) {
                    token = trimTrailing(token);
                }
                if (clearcont) {
                    buf.append(token.trim());
                    clearcont = false;
                } else {
                    // Lines no longer than minsp are kept as is, which covers whitespace-only
                    // lines shorter than the common indent.
                    if (token.length() > minsp) {
                        buf.append(token.substring(minsp));
                    } else {
                        buf.append(token);
                    }
                }
            }
        }
        // Returns null when everything was empty, e.g. for a null or "\"\"" input.
        return toQuotedString(buf.toString());
    }

    /**
     * Formats the OID assignment clause of this object.
     * @return the ASN.1 assignment.
     */
    protected final String formatOidAssignment(MIBRepository rep,
                                               String asn1CommentInline,
                                               String indent) {
        StringBuffer buffer = new StringBuffer();
        if (hasAsn1CommentInline()) {
            // Type 10 is the plain OBJECT IDENTIFIER form, whose header has no trailing line
            // break, so one is added before the comment.
            if (getStatus() == 10) {
                buffer.append(indent);
            }
            appendHighlighted(1, buffer,
                              indentLines("\t", asn1CommentInline.trim()),
                              indent);
            buffer.append(indent);
        }
        buffer.append("\t");
        appendStrong(1, buffer, "::= ");
        // Without a parent in the repository the full braced OID is written instead of a parent
        // reference.
        MIBObject parent = rep.getParent(this);
        // special MIB module handling
        if (parent == null) {
            buffer.append(oid.toBracedString());
        } else {
            // For a module whose parent is defined in the same module, ancestors are skipped until
            // one from another module is found, so the module identity is never assigned relative
            // to its own objects.
            if ((this instanceof MIBModule) &&
                equalOrNull(parent.moduleID, moduleID)) {
                while (parent != null && equalOrNull(parent.moduleID, moduleID)) {
                    parent = rep.getParent(parent);
                }
                if (parent == null) {
                    buffer.append(oid.toBracedString());
                } else {
                    buffer.append(oidReference(1,
                                               parent, rep));
                }
            } else {
                buffer.append(oidReference(1,
                                           parent, rep));
            }
        }
        buffer.append(indent);
        return buffer.toString();
    }

    public static final String getLineSeparator() {
        return lineSeparator;
    }

    /**
     * A safe compare function.
     * @param o1 the first object.
     * @param o2 the second object.
     * @return true if both are null or o1.equals(o2).
     */
    protected final static boolean equalOrNull(Object o1, Object o2) {
        return (((o1 == null) && (o2 == null)) ||
                ((o1 != null) && o1.equals(o2)));
    }

    /**
     * A quoted string is created by adding heading and trailing quotes.
     * Quotes within the string are replaced by apostrophes.
     *
     * @param s the string to be turned into a quoted string.
     * @return the string argument being enclosed in double quotes or
     * <code>null</code> if it is empty.
     */
    private static String toQuotedString(final String s) {
        String result = null;
        // An empty string gives null so callers can omit the clause.
        if (s.length() != 0) {
            String token;
            StringTokenizer st = new StringTokenizer(s, CONTINUATION_CHARS,
                                                     true);
            StringBuffer buf = new StringBuffer(s.length() + 2);
            buf.append('"');
            while (st.hasMoreTokens()) {
                token = appendDescriptionLine(buf, st.nextToken(), st);
                if (token != null) {
                    // Inner double quotes would end the ASN.1 string early, so they are replaced
                    // by apostrophes.
                    buf.append(token.replace('\"', '\''));
                }
            }
            buf.append('"');
            result = buf.toString();
        }

        return result;
    }

    /**
     * Appends a string, in bold in HTML mode.
     * @param buffer a StringBuffer instance.
     * @param s a string.
     */
    public static void appendStrong(int flags, StringBuffer buffer,
                                    String s) {
        // Flag bit 2 selects HTML output; bit 4 in other helpers adds anchor links.
        if ((flags & 2) > 0) {
            buffer.append("<strong>");
            buffer.append(s);
            buffer.append("</strong>");
        } else {
            buffer.append(s);
        }
    }

    /**
     * Format a string value and set a link to the URI #s if requested.
     * @param flags the int flags.
     * @param buffer the StringBuffer to append the string value to.
     * @param s the value string.
     * @param s2 the diff string.
     */
    public static void appendLinkedValue(int flags, StringBuffer buffer,
                                         String s, String s2) {
        boolean marked = false;
        // Text is underlined only in HTML mode when a compare string is given and differs.
        if ((s2 != null) && ((flags & 2) > 0) &&
            !s.equals(s2)) {
            marked = true;
            buffer.append("<u>");
        }
        if ((flags & 4) > 0) {
            buffer.append("<a href=\"#" + s + "\">" + s + "</a>");
        } else {
            buffer.append(s);
        }
        if (marked) {
            buffer.append("</u>");
        }
    }

    /**
     * Create a string containing a number of spaces.
     * @param number the number of spaces.
     * @return a String containing a given number of spaces.
     */
    public static String spaces(int number) {
        String t;
        char chars[] = new char[number];
        for (int j = 0; j < number; j++) {
            chars[j] = ' ';
        }
        t = new String(chars);
        return t;
    }

    /**
     * Format the string with each substring that follows a new line will be
     * preceded by the indent.
     * @param indent something like a number of spaces.
     * @param s the string to be processed.
     * @return the indented string.
     */
    public static String indentLines(String indent, String s) {
        String result;
        // A null text is rendered as an empty quoted ASN.1 string.
        if (s == null) {
            result = indent + "\"\"";
        } else {
            StringTokenizer strTokenizer = new StringTokenizer(s, "\n", true);
            String t;
            StringBuffer buffer = new StringBuffer();
            while (strTokenizer.hasMoreTokens()) {
                t = strTokenizer.nextToken();
                if (t.equals("\n")) {
                    buffer.append(t);
                } else {
                    buffer.append(indent + t);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Synchronized so concurrent constructions and deserialisations never get the same id.
     */
    private synchronized static int nextId() {
        return idCounter++;
    }

    /**
     * A protected helper to read the object from an input stream.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Ids are per JVM, so a deserialised object gets a fresh one instead of the stored value.
        id = nextId();
        // Status keywords read from older serialized forms are brought into the canonical
        // spelling.
        status = SMIUtil.canonicalKeyword(status);
    }

    /**
     * Format a string value with a muted font request.
     * @param flags the int flags (defining if the font color should be set).
     * @param buffer the StringBuffer to append the string value to.
     * @param s the string.
     */
    public static void appendMuted(int flags, StringBuffer buffer,
                                   String s) {
        if ((flags & 2) > 0) {
            buffer.append("<font color=\"#999999\">");
            buffer.append(s);
            buffer.append("</font>");
        } else {
            buffer.append(s);
        }
    }

    /**
     * Format a string value with a highlighted font request.
     * @param flags the int flags (defining if the font color should be set).
     * @param buffer the StringBuffer to append the string value to.
     * @param s the string.
     * @param indent the string replacing each newline.
     */
    public static void appendHighlighted(int flags, StringBuffer buffer,
                                         String s,
                                         final String indent) {
        if ((flags & 2) > 0) {
            buffer.append("<font color=\"#408080\">");
            buffer.append(s);
            buffer.append("</font>");
        } else {
            appendIndentedLines(buffer, s, indent);
        }
    }

    /**
     * Gets the length of the longest string value of the enumerated
     * elements.
     * @param en an Enumeration instance.
     * @return the maximum length of the string values.
     */
    public static int maxLength(Enumeration en) {
        int max = 0;
        while (en.hasMoreElements()) {
            int tmp = en.nextElement().toString().length();
            if (tmp > max) {
                max = tmp;
            }
        }
        return max;
    }

    /**
     * Formats the reference to another object, qualified by its module
     * name if the object name is ambiguous.
     * @param ref the referenced object.
     * @param rep the MIB repository.
     */
    private String oidReference(int flags, MIBObject ref, MIBRepository rep) {

        // The module name is only added when more than one object in the repository has the
        // referenced name.
        MIBObject[] objs = rep.getObjectsByName(ref.name);
        String oid_;
        if ((objs != null) && (objs.length > 1))  {
            String modName = rep.getModuleName(ref.moduleID);
            if (modName == null) {
                oid_ = oid.format(rep, 1,
                                  ref, null);
            } else {
                oid_ = oid.format(rep, 1,
                                  ref, modName);
            }
        } else {
            oid_ = oid.format(rep, 1,
                              ref, null);
        }
        return oid_;
    }

    /**
     * Append a long value.
     * @param flags the int flags (defining if the font color should be set).
     * @param buffer the StringBuffer to append the string value to.
     * @param l the value.
     */
    public static void appendLong(int flags, StringBuffer buffer,
                                  long l) {
        appendMuted(flags, buffer, "" + l);
    }

    /**
     * Append a string value, linked if requested.
     * @param flags the int flags.
     * @param buffer the StringBuffer to append the string value to.
     * @param s the string.
     */
    public static void appendValue(int flags,
                                   StringBuffer buffer,
                                   String s) {
        appendLinkedValue(flags, buffer, s, null);
    }

    /**
     * In HTML mode a string object will be underlined.
     * @param flags the int flags (defining if the font color should be set).
     * @param buffer the StringBuffer to append the string value to.
     * @param s the value string.
     * @param s2 against what will be diffed - can be left blank if there is nothing
     * to be diffed or the operation is not triggered by a compare.
     */
    public static void appendChangedValue(int flags, StringBuffer buffer,
                                          String s, String s2) {
        if ((flags & 2) > 0) {
            if ((s2 != null) && !s2.equals(s)) {
                buffer.append("<u>");
            }
            buffer.append(s);
            if ((s2 != null) && !s2.equals(s)) {
                buffer.append("</u>");
            }
        } else {
            buffer.append(s);
        }
    }

    /**
     * Append a multi line string.
     * @param indent the string replacing each newline.
     * @param flags the int flags (defining if the font color should be set).
     * @param buffer the StringBuffer to append the string value to.
     * @param s the string.
     */
    public static void appendTextBlock(String indent,
                                       int flags,
                                       StringBuffer buffer,
                                       String s) {
        appendChangedBlock(indent, flags, buffer, s, null);
    }

    /**
     * Append the multi line string to a StringBuffer.
     * @param indent the string replacing each newline.
     * @param flags flags an integer as a bit flag field.
     * @param buffer the StringBuffer to append the string to.
     * @param s the string.
     * @param s2 the string to compare against (can be <tt>null</tt> if
     *        there is no compare to be performed).
     */
    public static void appendChangedBlock(String indent, int flags,
                                          StringBuffer buffer,
                                          String s, String s2) {
        if ((flags & 2) > 0) {
            boolean marked = false;
            if ((s2 != null) && !s2.equals(s)) {
                marked = true;
                buffer.append("<u>");
            }
            buffer.append("<I><font color=\"#666699\">");
            if (s != null) {
                buffer.append(s.substring(0));
            }
            buffer.append("</font></I>");
            if (marked) {
                buffer.append("</u>");
            }
        } else {
            appendIndentedLines(buffer, s, indent);
        }
    }

    /**
     * Append the string "as is".
     * @param s the string.
     */
    public static void appendRaw(final String indent, StringBuffer buffer,
                                 final String s) {
        buffer.append(s);
    }

    /**
     * Append a string. Each newline is replaced by the given indent string.
     */
    private static void appendIndentedLines(final StringBuffer buffer,
                                            final String s,
                                            final String indent) {
        if (s != null) {
            final StringTokenizer strTokenizer = new StringTokenizer(s, "\n",
                                                                     true);
            String t;
            while (strTokenizer.hasMoreTokens()) {
                t = strTokenizer.nextToken();
                if (t.equals("\n")) {
                    buffer.append(indent);
                } else {
                    buffer.append(t);
                }
            }
        }
    }

    public static String formatList(int flags,
                                    String sep,
                                    Enumeration en,
                                    String indent) {
        StringBuffer buffer = new StringBuffer();
        while (en.hasMoreElements()) {
            String t = en.nextElement().toString();
            buffer.append(sep);
            if ((flags & 4) > 0) {
                buffer.append("<a href=\"#" + t + "\">" + t + "</a>");
            } else {
                buffer.append(t);
            }
            if (en.hasMoreElements()) {
                buffer.append(",");
                buffer.append(indent);
            }
        }
        return buffer.toString();
    }

    /**
     * The object ID.
     */
    protected ObjectID oid = null;

    /**
     * The ID of the module defining this object.
     */
    public Integer moduleID = new Integer(-1);

    protected String descr = null;

    /**
     * The object's name.
     */
    public String name = null;

    /**
     * The object's reference text.
     */
    protected String reference = null;

    protected String status = null;

    /**
     * Any user object.
     */
    public transient Object userData = null;
    protected int id;
    private int type = 10;
    protected String asn1Comment = null;
    protected String asn1CommentInline;
    protected int released = 0;
    protected Integer sequenceID = null;

    public MIBObject() {
        oid = new ObjectID();
    }

    public MIBObject(ObjectID aoid, String name) {
        this(aoid, name, new Integer(-1));
    }

    public MIBObject(ObjectID aoid, String name, Integer moduleID) {
        this.moduleID = moduleID;
        oid = aoid;
        this.name = name;
        type = 10;
    }

    /**
     * Copies through the IObject accessors, whose names do not match the fields: getDescription is
     * the OID string, getDisplayHint the description, getAccess the reference, getLabel the
     * status, getReference and getUnits the ASN.1 comments, getSequence the module ID and
     * getStatus the type.
     */
    public MIBObject(IObject m) {
        if (m.getObjectID() != null) {
            oid = new ObjectID(m.getDescription());
        }
        name = m.getTypeName();
        if (m.isIndex()) {
            descr = m.getDisplayHint();
        }
        if (m.isReadOnly()) {
            reference = m.getAccess();
        }
        if (m.isImplied()) {
            status = m.getLabel();
        }
        moduleID = new Integer(m.getSequence().intValue());
        // Fields without an accessor are only copied when the source is a MIBObject; the copy
        // keeps the source id.
        if (m instanceof MIBObject) {
            MIBObject mo = (MIBObject) m;
            if (mo.userData != null) {
                userData = mo.userData;
            }
            released = mo.released;
            sequenceID = mo.sequenceID;
            id = mo.id;
        }
        type = m.getStatus();
        asn1Comment = m.getReference();
        asn1CommentInline = m.getUnits();
    }

    public MIBObject(String name) {
        this(new ObjectID(), name, new Integer(-1));
    }

    public MIBObject(String name, Integer moduleID) {
        this(new ObjectID(), name, moduleID);
    }

    public final boolean hasAsn1Comment() {
        return (asn1Comment != null);
    }

    public final boolean hasAsn1CommentInline() {
        return (asn1CommentInline != null);
    }

    public final void markReleased() {
        released = 1;
    }

    /**
     * Clone this object.
     * @return a clone of this object.
     */
    public MIBObject copy() {
        return new MIBObject(this);
    }

    /**
     * Return the a type specific MIB macro as a string.
     * @param rep the MIB repository
     * @return a MIB type macro as an unparsed string.
     */
    public String toMibString(int flags, MIBRepository rep,
                              String l_separator) {

        StringBuffer sbuf = new StringBuffer();

        // leading ASN.1 comment
        if (hasAsn1Comment()) {
            appendHighlighted(1, sbuf, asn1Comment, l_separator);
            sbuf.append(l_separator);
        }

        // name
        String nameOther = (0 == 0 ? name : name);

        sbuf.append(name);

        // The OBJECT-IDENTITY form is only used when setStatus has set type 0 with a status
        // present.
        if ((type != 0) || (status == null)) {
            appendStrong(1, sbuf, " OBJECT IDENTIFIER ");
        } else {
            appendStrong(1, sbuf, " OBJECT-IDENTITY");
            sbuf.append(l_separator);

            // status, description, references
            sbuf.append(formatClauses(l_separator));
        }
        sbuf.append(formatOidAssignment(rep, asn1CommentInline,
                                        l_separator));
        return sbuf.toString();
    }

    /**
     * Sets the object ID.
     * @param parent the object ID.
     */
    public final void setOid(ObjectID parent) {
        oid = parent;
    }

    /**
     * Sets the ID of the module defining this object.
     * @param moduleID the module ID.
     */
    public final void setModuleID(Integer moduleID) {
        this.moduleID = moduleID;
    }

    /**
     * Return the formal type name (i.e. "OBJECT IDENTIFIER" here).
     * @return the ASN.1 object's name.
     */
    public String getMacroName() {
        return SMIUtil.MACRO_NAMES[type];
    }

    /**
     * Sets the sequence ID.
     * @param sequenceID the sequence ID.
     */
    public final void setSequenceID(Integer sequenceID) {
        this.sequenceID = sequenceID;
    }

    /**
     * The object's status (as string).
     * @param status the status.
     */
    public final void setStatus(String status) {
        this.status = status;
        // A non-empty status turns the object into type 0; an empty or null status leaves the type
        // unchanged.
        if ((this.status != null) &&
            (this.status.length() > 0)) {
            type = 0;
        }
    }

    /**
     * The object's name.
     * @param name the name.
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the description.
     * @param descr the description.
     */
    public final void setDescription(String descr) {
        this.descr = descr;
    }

    /**
     * Sets the reference.
     * @param reference the reference.
     */
    public final void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Return the STATUS, DESCRIPTION and REFERENCE clauses.
     * @return the ASN.1 trailing clauses as a text block.
     */
    protected final String
        formatClauses(String l_separator) {
        String statusOther = null;
        String descrOther = null;
        String refOther = null;

        StringBuffer buffer = new StringBuffer();
        buffer.append("\t");
        appendStrong(1, buffer, "STATUS  ");
        // A missing status is written as "current".
        if ((status != null) && (status.length() != 0)) {
            if (statusOther != null && statusOther != null &&
                !statusOther.equals(status)) {
                buffer.append("<u>");
            }
            buffer.append(status);
            if (statusOther != null && statusOther != null &&
                !statusOther.equals(status)) {
                buffer.append("</u>");
            }
        } else {
            buffer.append("current");
        }
        buffer.append(l_separator);

        buffer.append("\t");
        appendStrong(1, buffer, "DESCRIPTION");
        // DESCRIPTION is mandatory in the clauses, so a missing one is written as an empty quoted
        // string.
        if (descr == null) {
            buffer.append(" \"\"" + l_separator);
        } else {
            buffer.append(l_separator);
            appendChangedBlock(l_separator, 1, buffer,
                               indentLines("\t\t", descr), descrOther);
            buffer.append(l_separator);
        }

        // REFERENCE
        if (reference != null) {
            buffer.append("\t");
            appendStrong(1, buffer, "REFERENCE");
            buffer.append(l_separator);
            appendChangedBlock(l_separator, 1, buffer,
                               indentLines("\t\t", reference), refOther);
            buffer.append(l_separator);
        }
        return buffer.toString();
    }

    /**
     * Gets the object's ID.
     * @return an ObjectID instance or null if no ID is defined.
     */
    public final ObjectID getOid() {
        return oid;
    }

    @Override
    public final IObjectID getObjectID() {
        return oid;
    }

    /**
     * Gets the object ID as string.
     * @return the string representation of the object ID.
     */
    @Override
    public final String getDescription() {
        return oid.toString();
    }

    /**
     * Gets the sequence ID.
     * @return an Integer instance or null if no sequence ID is defined.
     */
    public final Integer getSequenceID() {
        return sequenceID;
    }

    /**
     * Checks whether a sequence ID is defined.
     * @return true if a sequence ID is defined.
     */
    public final boolean hasSequenceID() {
        return (sequenceID != null);
    }

    /**
     * Gets the object's reference text.
     * @return the reference or null.
     */
    @Override
    public final String getAccess() {
        return reference;
    }

    /**
     * Gets the ASN.1 comment preceding this object.
     * @return the comment or null.
     */
    @Override
    public final String getReference() {
        return asn1Comment;
    }

    /**
     * Gets the inline ASN.1 comment of this object.
     * @return the comment or null.
     */
    @Override
    public final String getUnits() {
        return asn1CommentInline;
    }

    /**
     * Gets the type ID of this object.
     * @return the type ID.
     */
    @Override
    public int getStatus() {
        return type;
    }

    /**
     * Gets the type of macro, the index of its name in <code>SMIUtil.MACRO_NAMES</code>.
     * @return the type ID.
     */
    public int getMacroType() {
        return getStatus();
    }

    /**
     * The comparator compares the ObjectIDs.
     */
    @Override
    public int compareTo(Object o) {
        MIBObject om = (MIBObject) o;
        // Falls back to name ordering only when this object has no OID.
        return (oid != null ? oid.compareTo(om.oid) : name.compareTo(om.name));
    }

    /**
     * Clear any user object.
     */
    public void clearUserData() {
        userData = null;
    }

    /**
     * Two objects are semantically equal if they
     * <list>
     * <item> are both instances of MIBObject (or sub-types)
     * <item> have equal module IDs
     * <item> have equal ObjectIDs
     * <item> have equal names
     * <item> and have equal status, description and reference.
     * </list>
     * @return true if both objects are the same in a semantic sense.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o instanceof MIBObject) {
            MIBObject mo = (MIBObject) o;
            // Compares the defining properties only; id, type, comments, userData and sequence ID
            // are ignored.
            eq = (equalOrNull(moduleID, mo.moduleID) &&
                  equalOrNull(oid, mo.oid) &&
                  equalOrNull(name, mo.name) &&
                  equalOrNull(status, mo.status) &&
                  equalOrNull(descr, mo.descr) &&
                  equalOrNull(reference, mo.reference));
        }
        return eq;
    }

    /**
     * Same as <tt>oid</tt> would be.
     */
    @Override
    public int hashCode() {
        // Consistent with equals because equal objects have equal OIDs; throws if oid is null.
        return oid.hashCode();
    }

    public final void setAsn1Comment(String asn1Comment) {
        this.asn1Comment = asn1Comment;
    }

    public final void setAsn1CommentInline(String asn1CommentInline) {
        this.asn1CommentInline = asn1CommentInline;
    }

    @Override
    public final String getLabel() {
        return status;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public final boolean isImplied() {
        return (status != null);
    }

    @Override
    public final Integer getSequence() {
        return moduleID;
    }

    @Override
    public final String getTypeName() {
        return name;
    }

    @Override
    public final String getDisplayHint() {
        return descr;
    }

    @Override
    public final boolean isIndex() {
        return (descr != null);
    }

    @Override
    public final boolean isReadOnly() {
        return (reference != null);
    }
}
