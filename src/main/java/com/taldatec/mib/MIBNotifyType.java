package com.taldatec.mib;

import com.taldatec.smi.ext.SMINotificationType;
import com.taldatec.smiparser.SMIUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <tt>MIBNotifyType</tt> implements a SMIv2 notification type or a SMIv1
 * trap type and inherits all properties from MIBObject.
 */
public class MIBNotifyType
    extends MIBObject
    implements SMINotificationType, Serializable {

    public static final long serialVersionUID = 1000L;

    protected Vector variables = null;
    protected int trapType = 3;
    protected String enterprise = null;

    public MIBNotifyType() {
        super();
    }

    private MIBNotifyType(MIBNotifyType n) {
        super(n);
        enterprise = n.enterprise;
        // Variables are re-added one by one so the copy gets its own Vector rather than sharing
        // the source's.
        if (n.hasVariables()) {
            Enumeration e = n.variables.elements();
            while (e.hasMoreElements()) {
                addVariable((String) e.nextElement());
            }
        }
        trapType = n.trapType;
    }

    public MIBNotifyType(ObjectID aoid, String name, Integer moduleID,
                         int trapType) {
        super(aoid, name, moduleID);
        // 2 denotes a TRAP-TYPE, anything else a NOTIFICATION-TYPE
        this.trapType = (trapType == 2 ? 2 : 3);
    }

    private boolean isTrap() {
        return (trapType == 2);
    }

    @Override
    public final MIBObject copy() {
        return new MIBNotifyType(this);
    }

    /**
     * Return the a type specific MIB macro as a string.
     * @param flags formatting flags.
     * @param rep the MIB repository
     * @param indent the line separator used between the lines.
     * @return a MIB type macro as an unparsed string.
     */
    @Override
    public final String toMibString(int flags, MIBRepository rep,
                                    String indent) {
        String varsOther = null;
        String descOther = null;
        MIBNotifyType n = null;

        StringBuffer buffer = new StringBuffer(indent);

        // leading ASN.1 comment
        if (hasAsn1Comment()) {
            appendHighlighted(1, buffer, asn1Comment, indent);
            buffer.append(indent);
        }

        // n is always null here, so every compare string stays null and nothing is marked as
        // changed.
        String nameOther = (n == null ? name : n.name);

        buffer.append(name);
        if (isTrap()) {
            appendStrong(1, buffer, " TRAP-TYPE");
            buffer.append(indent + "\t");
            appendStrong(1, buffer, "ENTERPRISE ");
            appendChangedValue(1, buffer, enterprise,
                               (n == null ? null : n.enterprise));
            buffer.append(indent);

            // VARIABLES
            if (hasVariables()) {
                buffer.append('\t');
                appendStrong(1, buffer, "VARIABLES");
                buffer.append(" {" + indent);
                if (n != null) {
                    varsOther = (n.hasVariables() ?
                                 formatList(1, "\t\t",
                                            n.variables.elements(),
                                            indent) : "");
                }
                appendChangedValue(1, buffer,
                                   formatList(1, "\t\t",
                                              variables.elements(), indent),
                                   varsOther);
                buffer.append("}");
                buffer.append(indent);
            }

            // DESCRIPTION
            if (descr != null) {
                buffer.append('\t');
                appendStrong(1, buffer, "DESCRIPTION ");
                buffer.append(indent);
                if (n != null) {
                    descOther = null;
                    if (n.descr != null) {
                        descOther = indentLines("\t\t", n.descr);
                    } else {
                        descOther = "";
                    }
                }
                appendChangedBlock(indent, 1, buffer,
                                   indentLines("\t\t", descr), descOther);
                buffer.append(indent);
            }
        } else {
            appendStrong(1, buffer, " NOTIFICATION-TYPE");
            buffer.append(indent);

            // OBJECTS
            if (hasVariables()) {
                buffer.append('\t');
                appendStrong(1, buffer, "OBJECTS");
                buffer.append(" {");
                buffer.append(indent);
                if (n != null) {
                    varsOther = null;
                    if (n.hasVariables()) {
                        varsOther = formatList(1, "\t\t",
                                               n.variables.elements(), indent);
                    } else {
                        varsOther = "";
                    }
                }

                appendChangedValue(1, buffer,
                                   formatList(1, "\t\t",
                                              variables.elements(), indent),
                                   varsOther);
                buffer.append("}");
                buffer.append(indent);
            }

            // STATUS/DESCRIPTION/REFERENCE
            buffer.append(formatClauses(indent));
        }

        // A trap is assigned only its last sub-identifier, the specific trap number, below the
        // enterprise.
        if (isTrap()) {
            try {
                buffer.append(" ::= ");
                buffer.append(oid.getLastSubID());
                buffer.append(indent);
            } catch (ObjectIDFormatException ex) {
            }
        } else {
            // assignment
            buffer.append(formatOidAssignment(rep,
                                              asn1CommentInline, indent));
        }
        return buffer.toString();
    }

    /**
     * Adds a variable to the variables bound to this trap or notification.
     * @param name an object name.
     */
    public final void addVariable(String name) {
        if (variables == null) {
            variables = new Vector(5);
        }
        variables.addElement(name);
    }

    /**
     * Set the descriptions of the variables bound to this trap or
     * notification.
     * @param variables a Vector instance that will be used directly.
     */
    public final void setVariables(Vector variables) {
        // The given Vector is stored without copying, so later changes to it are visible here.
        this.variables = variables;
    }

    /**
     * Return the formal type name of this trap or notification.
     * @return the ASN.1 macro name.
     */
    @Override
    public final String getMacroName() {
        return SMIUtil.MACRO_NAMES[trapType];
    }

    /**
     * Sets the enterprise of the trap.
     * @param enterprise a trap enterprise OID string.
     */
    public final void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    /**
     * Gets the type ID of this trap or notification.
     * @return the type ID.
     */
    @Override
    public final int getStatus() {
        return trapType;
    }

    /**
     * Does this object have any variable bindings?
     * @return true if at least one variable was provided.
     */
    public final boolean hasVariables() {
        return (variables != null && variables.size() > 0);
    }

    /**
     * Check if two MIBNotifyType instances are semantically equal
     * (not necessarily physically).
     * @param o an Object instance (presumably a MIBNotifyType).
     * @return true if o is semantically equal to this object.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o instanceof MIBNotifyType) {
            if (super.equals(o)) {
                MIBNotifyType n = (MIBNotifyType) o;
                // The variable lists must match in order since Vector equality is positional.
                eq = (equalOrNull(variables, n.variables) &&
                      equalOrNull(enterprise, n.enterprise) &&
                      trapType == n.trapType);
            }
        }
        return eq;
    }

    /**
     * Gets the bound variables of this trap or notification.
     * @return a {@link java.util.Vector Vector} of variable names.
     */
    public final Vector getVariables() {
        return variables;
    }
}
