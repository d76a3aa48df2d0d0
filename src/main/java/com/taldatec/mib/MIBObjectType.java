/*
 * Models one OBJECT-TYPE definition of a MIB module: its syntax, access, units, default value,
 * index clause and the entry names of a SEQUENCE type, each filled in through a setter. With a
 * repository, parseValue resolves a syntax to its base type and turns DEFVAL text into a Long, a
 * parsed string literal, a bits encoding or an ObjectID, and getDefaultValue applies it to the
 * stored default. toMibString prints the definition back as MIB text. When a repository and
 * entries are present, it also appends the SEQUENCE type, looking up each entry's syntax by name.
 * copy, equals and custom deserialization keep instances comparable and the access keyword
 * normalized.
 */
package com.taldatec.mib;

import com.taldatec.smi.ext.SMIObjectType;
import com.taldatec.smiparser.SMIUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents an OBJECT-TYPE definition of a MIB module.
 */

public class MIBObjectType extends MIBObject implements SMIObjectType, Serializable {

    /**
     * To make sure deserialization is backward compatible.
     */
    public static final long serialVersionUID = 1000L;

    /**
     * Access mode MIB property
     */
    protected String access = null;


    /**
     * Default value MIB property
     */
    protected String defValue = null;

    /**
     * Syntax of the MIB object
     */
    protected MIBSyntax syntax = null;

    /**
     * Units clause
     */
    protected String units = null;

    /**
     * Index part
     */
    protected MIBIndexPart indexPart = null;

    /**
     * Entries of a sequence type
     */
    protected Vector entries = null;

    /**
     * Is the object a column object?
     */
    protected boolean columnarObject = false;


    /**
     * The def. constructor
     */
    public MIBObjectType() {
        this.columnarObject = false;
    }

    /**
     * Used by copy. Each optional part (default value, units, index part, entries) is copied only
     * when its has-method reports it present. The entry list is rebuilt from the new array that
     * getEntryNames returns.
     */
    private MIBObjectType(MIBObjectType other) {
        super(other);
        this.access = new String(other.access);
        if (other.hasDefValue()) {
            this.defValue = new String(other.defValue);
        }
        this.syntax = new MIBSyntax(other.syntax);
        if (other.hasUnits()) {
            this.units = new String(other.units);
        }
        if (other.hasIndexPart()) {
            this.indexPart = new MIBIndexPart(other.indexPart);
        }
        if (other.hasEntries()) {
            this.entries = MIBRepository.toVector(other.getEntryNames());
        }
        this.columnarObject = other.columnarObject;
    }

    /**
     * Sets identity through MIBObject and starts as a non-columnar object. Syntax, access and the
     * other clauses stay null until their setters are called.
     */
    public MIBObjectType(ObjectID oid, String name, Integer moduleIndex) {
        super(oid, name, moduleIndex);
        this.columnarObject = false;
    }

    /**
     * Parses the given string and returns an appropriate object according to
     * the given syntax type.
     */
    public static Object parseValue(MIBRepository repository,
            MIBSyntax syntax,
            String value) {

        // Stays null for a null value, for a base type that none of the branches below handles,
        // for a bits value without named bits, and when parsing throws a NumberFormatException.
        Object result = null;
        if (value != null) {
            try {
                // The name of the syntax obtained through resolveSyntax(...).getSyntax() selects
                // the parse branch below, not the name of the declared syntax.
                MIBSyntax baseType = repository.resolveSyntax(syntax).getSyntax();
                if (baseType.isBitsType()) {
                    // The base type whose name equals entry 12 of SMIUtil.SYNTAX_NAMES is encoded
                    // directly by encodeBits. Other bits types first map the value through
                    // displayValue and then parse the result as a number.
                    if (baseType.getName().equals(SMIUtil.SYNTAX_NAMES[12])) {
                        result = baseType.encodeBits(value);
                    } else {
                        // bits type(s) can have an integer
                        // representation
                        String bitsValue = baseType.displayValue(value);
                        // maybe the value has no associated named bits
                        // than displayValue returns null
                        if (bitsValue != null) {
                            result = new Long(SMIUtil.parseNumber(bitsValue));
                        }
                    }
                } else if (baseType.getName().equals("INTEGER") ||
                        baseType.getName().equals("Integer32") ||
                        baseType.getName().equals("Counter") ||
                        baseType.getName().equals("Counter32") ||
                        baseType.getName().equals("UInteger32") ||
                        baseType.getName().equals("Unsigned32") ||
                        baseType.getName().equals("Gauge") ||
                        baseType.getName().equals("Gauge32") ||
                        baseType.getName().equals("Counter64") ||
                        baseType.getName().equals("TimeTicks")) {
                    // All of these integer-like base types share one parse into a Long.
                    // SMIUtil.parseNumber decides which number formats are accepted and throws the
                    // NumberFormatException that is caught below.
                    result = new Long(SMIUtil.parseNumber(value));
                } else if (baseType.getName().equals("IpAddress") ||
                        baseType.getName().equals("NetworkAddress") ||
                        baseType.getName().equals("Opaque") ||
                        baseType.getName().startsWith("OCTET STRING")) {
                    result = SMIUtil.parseStringLiteral(value);
                } else if (baseType.getName().equals("OBJECT-IDENTITY") ||
                        baseType.getName().equals("OBJECT IDENTIFIER")) {

                    if (value.indexOf('{') >= 0) {
                        StringTokenizer st =
                                new StringTokenizer(value, "{ }");
                        StringBuffer buf = new StringBuffer();
                        while (st.hasMoreTokens()) {
                            buf.append(st.nextToken());
                            if (st.hasMoreTokens()) {
                                buf.append('.');
                            }
                        }
                        result = new ObjectID(buf.toString());
                    } else {
                        result = repository.getOid(value);
                    }
                }
            } catch (NumberFormatException e) {
                // we do not handle errors here but give back null
            }
        }
        return result;
    }


    private boolean hasUnits() {
        return (this.units != null);
    }

    /**
     * Deserialize instance.
     */
    private void readObject(java.io.ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Default field reading must run first, so that access holds the stored text before
        // canonicalKeyword rewrites it to its normalized form.
        in.defaultReadObject();

        // normalize the access keyword
        this.access =
                SMIUtil.canonicalKeyword(this.access);

    }


    @Override
    public final MIBObject copy() {
        // Returns a copy built by the private copy constructor, holding new syntax, index part and
        // string instances.
        return new MIBObjectType(this);
    }

    /**
     * Parses the raw DEFVAL text against this object's own syntax. The result is null when no
     * default is set, because parseValue returns null for a null value.
     */
    public final Object getDefaultValue(MIBRepository repository) {
        return parseValue(repository, this.syntax, this.defValue);
    }

    /**
     * Returns the MIB text of this object type. If a repository is given and
     * the object has entries, the SEQUENCE definition of the entries is
     * appended.
     *
     * @return the MIB text of this object type.
     */
    @Override
    public final String toMibString(int terseness,
            MIBRepository repository,
            String lineSeparator) {
        MIBObjectType higherDoc = null;
        StringBuffer buffer = new StringBuffer();

        // first check if there is an ASN.1 comment, which needs to be
        // put in front of the object name
        if (this.hasAsn1Comment()) {
            // An ASN.1 comment is written on its own line before the name, so the name starts a
            // fresh line.
            appendHighlighted(1, buffer, this.asn1Comment, lineSeparator);
            buffer.append(lineSeparator);
        }

        String highlighted = this.name;
        if (higherDoc != null) {
            if (!higherDoc.name.equals(this.name)) {
                highlighted = this.name;
            }
        }
        buffer.append(highlighted);

        // The name and keyword share the first line. SYNTAX starts a new line indented by one tab.
        appendStrong(1, buffer, " OBJECT-TYPE");
        // Syntax
        buffer.append(lineSeparator);
        buffer.append("\t");
        appendStrong(1, buffer, "SYNTAX  ");
        if (this.syntax != null) {
            buffer.append(this.syntax.toMibText(1, repository,
                    (higherDoc == null) ? null : higherDoc.syntax, lineSeparator));
        }
        // Units
        if (this.hasUnits()) {
            // The UNITS text goes on the line after the keyword, passed through indentLines with
            // two tabs.
            buffer.append('\t');
            appendStrong(1, buffer, "UNITS");
            buffer.append(lineSeparator);
            String otherUnits = null;
            if (higherDoc != null) {
                otherUnits = (higherDoc.hasUnits()) ? higherDoc.units : "";
            }
            appendChangedBlock(lineSeparator, 1, buffer,
                    indentLines("\t\t", this.units),
                    (otherUnits == null) ? null :
                    indentLines("\t\t", otherUnits));
            buffer.append(lineSeparator);
        }

        // ACCESS
        if (terseness == 1) {
            buffer.append('\t');
            appendStrong(1, buffer, "ACCESS  ");
            appendChangedValue(1, buffer, this.access,
                    (higherDoc == null) ? null : higherDoc.access);
            buffer.append(lineSeparator);
        } else {
            // MAX-ACCESS
            buffer.append('\t');
            appendStrong(1, buffer, "MAX-ACCESS ");
            appendChangedValue(1, buffer, this.access,
                    (higherDoc == null) ? null : higherDoc.access);
            buffer.append(lineSeparator);
        }
        //DESCRIPTION
        //REFERENCE
        //STATUS
        buffer.append(this.formatClauses(lineSeparator));
        //INDEX
        if (this.indexPart != null) {
            // The INDEX clause text comes whole from indexPart.format, which receives the line
            // separator; no keyword is written here.
            buffer.append('\t');
            String otherIP = null;
            if (higherDoc != null) {
                otherIP = (higherDoc.hasIndexPart()) ?
                        higherDoc.indexPart.format(lineSeparator) : "";
            }

            MIBObject.appendChangedValue(1, buffer,
                    this.indexPart.format(lineSeparator), otherIP);
        }
        //DEFVAL
        if (this.defValue != null) {
            buffer.append('\t');
            appendStrong(1, buffer, "DEFVAL ");
            // The stored default is wrapped in braces as it is, so a defValue of 0 prints as
            // DEFVAL { 0 }.
            buffer.append("{ ");
            String otherDefVal = null;
            if (higherDoc != null) {
                otherDefVal = (higherDoc.hasDefValue()) ?
                        higherDoc.defValue : "";
            }
            appendChangedValue(1, buffer, this.defValue, otherDefVal);
            buffer.append(" }");
            buffer.append(lineSeparator);
        }
        // ::= { ....} at the end of a OBJECT-...
        buffer.append(this.formatOidAssignment(repository,
                this.asn1CommentInline, lineSeparator));

        buffer.append(lineSeparator);
        // SEQUENCE definition of the entries
        if ((repository != null) && (this.entries != null)) {
            buffer.append(lineSeparator);
            buffer.append(this.syntax.getName());
            buffer.append(" ::= ");
            appendStrong(1, buffer, "SEQUENCE");
            buffer.append(" {");
            buffer.append(lineSeparator);
            // Entry names are padded to maxlen plus one space so the syntax names line up. With
            // maxlen 10, a 7-character entry gets 10 - 7 + 1 = 4 spaces.
            int maxlen = maxLength(this.entries.elements());
            // e: own entries, ce: entries to compare with
            Enumeration ce = null;
            Enumeration e = this.entries.elements();
            if (higherDoc != null) {

                ce = (higherDoc.hasEntries()) ?
                        higherDoc.entries.elements() :
                        new Vector().elements();
            }

            if (this.entries.size() == 0) {
                buffer.append(" }");
            }
            buffer.append(lineSeparator);
            while (e.hasMoreElements()) {

                String nextLine = (String) e.nextElement();
                String nextCLine = null;
                if (ce != null) {
                    if (ce.hasMoreElements()) {
                        nextCLine = ((String) ce.nextElement()); // select nextCLine
                    } else {
                        nextCLine = "";
                    }

                }
                buffer.append("\t");
                appendLinkedValue(1, buffer, nextLine, nextCLine);
                buffer.append(spaces(maxlen - nextLine.length() + 1));
                // Each entry is looked up by name and cast to MIBObjectType. An unresolved name
                // prints ? in place of a syntax but still gets the same comma or closing brace as
                // a resolved one, so the block stays well formed.
                MIBObjectType mobj = (MIBObjectType) repository.resolveName(nextLine);

                if (mobj == null) {
                    buffer.append("?");
                    if (e.hasMoreElements()) {
                        buffer.append(",");
                        buffer.append(lineSeparator);
                    } else {
                        buffer.append(" }");
                        buffer.append(lineSeparator);
                    }
                    continue;
                }
                buffer.append(mobj.syntax.getName());
                // Every entry but the last ends with a comma and a line break. The last one closes
                // the SEQUENCE with a brace.
                if (e.hasMoreElements()) {
                    buffer.append(",");
                    buffer.append(lineSeparator);
                } else {
                    buffer.append(" }");
                    buffer.append(lineSeparator);
                }
            }
            buffer.append(lineSeparator);
        }
        return buffer.toString();
    }

    /**
     * Sets the IndexPart.
     *
     * @param indexPart the the index clause
     */
    public final void setIndexPart(MIBIndexPart indexPart) {
        this.indexPart = indexPart;
    }

    /**
     * Set the Syntax of the Document.
     *
     * @param ds the MIBSyntax
     */
    public final void setSyntax(MIBSyntax ds) {
        this.syntax = ds;
    }

    /**
     * Sets the access mode.
     */
    public final void setAccessName(String access) {
        this.access = access;
    }

    /**
     * Sets the entries of the sequence type.
     */
    public final void setEntries(Vector entries) {
        // Stores the caller's Vector itself, so later changes to it show up in getEntries,
        // getEntryNames and the printed SEQUENCE.
        this.entries = entries;
    }

    /**
     * Set the columnarObject flag, i.e.: is the object a columnar object or
     * not.
     */
    public final void setColumnarObject(boolean flag) {
        this.columnarObject = flag;
    }

    @Override
    public final String getMacroName() {
        return SMIUtil.MACRO_NAMES[1];
    }

    /**
     * Stores the raw DEFVAL text.
     */
    public final void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    @Override
    public final int getStatus() {
        return 1;
    }

    /**
     * Sets an units clause.
     */
    public final void setUnits(String units) {
        this.units = units;
    }

    /**
     * Gets the access string.
     */
    public final String getAccessName() {
        return this.access;
    }

    @Override
    public final void clearUserData() {
        super.clearUserData();
        if (this.syntax != null) {
            // The syntax carries its own userData, which is cleared here together with the
            // object's.
            this.syntax.userData = null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MIBObjectType) {
            if (super.equals(obj)) {
                MIBObjectType other = (MIBObjectType) obj;
                // Besides what MIBObject.equals compares, syntax, access, defValue, entries and
                // indexPart must each match via equalOrNull. Units and the columnar flag are not
                // compared.
                result = equalOrNull(this.syntax, other.syntax) &&
                        equalOrNull(this.access, other.access) &&
                        equalOrNull(this.defValue, other.defValue) &&
                        equalOrNull(this.entries, other.entries) &&
                        equalOrNull(this.indexPart, other.indexPart);
            }
        }
        return result;
    }

    public final MIBSyntax getSyntax() {
        return syntax;
    }

    public final boolean hasDefValue() {
        return (this.defValue != null);
    }

    public final String getDefValue() {
        return this.defValue;
    }

    public final boolean hasIndexPart() {
        return (this.indexPart != null);
    }

    public final MIBIndexPart getIndexPart() {
        return this.indexPart;
    }

    public final boolean hasEntries() {
        // An empty non-null Vector counts as having no entries here, although toMibString still
        // prints a SEQUENCE block for it.
        return ((this.entries != null) && (this.entries.size() > 0));
    }

    public final boolean isSequence() {
        return ((this.syntax != null) &&
                (this.syntax.getBaseType() == 2));
    }

    public final Vector getEntries() {
        return this.entries;
    }

    public final String[] getEntryNames() {
        // Returns null when no entry list was set and an empty array for an empty list. The array
        // is newly filled by copyInto, so changing it leaves entries untouched.
        if (this.entries == null) {
            return null;
        }
        String[] l;
        l = new String[this.entries.size()];
        this.entries.copyInto(l);
        return l;
    }

    public final boolean isColumnar() {
        return this.columnarObject;
    }

    public final boolean isScalar() {
        // An object is scalar when it has no entries, is not marked columnar, and has an access
        // that SMIUtil.isReadable accepts.
        return ((!this.hasEntries()) && (!this.columnarObject) &&
                (SMIUtil.isReadable(this.access)));
    }

}
