/*
 * Wraps one SNMP variable binding with the MIB object its OID resolves to, the value converter
 * that renders its value, and the OID and value text shown for it. createInstances walks an array
 * of bindings in order and hands each one to createInstance together with the last instance built.
 * Consecutive rows for the very same MIB object therefore reuse that row's converter; otherwise
 * the converter comes from the object's userData cache, is built from its resolved textual
 * convention, or is derived from the binding's own syntax code. The root and leaf flags are set
 * after construction and change how toString renders the row.
 */
package com.taldatec.android.util;

import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.snmp.ValueConverter;
import com.objectspace.jgl.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class MIBInstance implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Either the binding passed in or one synthesized by the constructor; it stays null when none
     * was passed and getInts throws ObjectIDFormatException, because the catch leaves it unset.
     */
    private VariableBinding variableBinding;
    private MIBObject mibObject;
    private ValueConverter valueConverter;
    private String displayOID;
    private String displayValue;
    /**
     * When true, toString shows the MIB object's type name instead of the binding.
     */
    private boolean mibObjectDisplay;
    /**
     * Set only by markAsRoot; toString then prefixes the type name with "..".
     */
    private boolean rootNode;
    /**
     * Starts true and is cleared only by markAsNonLeaf; nothing here sets it back.
     */
    private boolean leafNode = true;
    /**
     * Read and written only through its accessors; no logic in this class depends on it.
     */
    private boolean invalidEditorOID = false;

    public MIBInstance(VariableBinding variableBinding,
                       MIBObject mibObject,
                       ValueConverter valueConverter,
                       String oidText,
                       String valueText,
                       boolean mibObjectDisplay) {
        this.variableBinding = variableBinding;
        this.mibObject = mibObject;
        // With no binding given, one is synthesized: its OID comes from the MIB object when there
        // is one, otherwise from the OID text.
        if (this.variableBinding == null) {
            try {
                if (mibObject != null) {
                    this.variableBinding = new VariableBinding(new OID(mibObject.getOid().getInts()));
                }
                else {
                    this.variableBinding = new VariableBinding(new OID(oidText));
                }
                // Only when the object is scalar and a converter exists is a typed empty value
                // created from the converter's syntax; every other case gets Null as a placeholder
                // value.
                if ((mibObject instanceof MIBObjectType) &&
                        (((MIBObjectType) mibObject).isScalar()) &&
                        (valueConverter != null)) {
                    // The converter's SMI syntax is mapped to the numeric syntax code that
                    // createFromSyntax expects, so the empty value has the object's real type.
                    int smiSyntax = ValueConverter.syntaxToCode(valueConverter.getSmiSyntax());
                    this.variableBinding.setVariable(AbstractVariable
                            .createFromSyntax(smiSyntax));
                }
                else {
                    this.variableBinding.setVariable(Null.instance);
                }
            }
            catch (ObjectIDFormatException e) {
            }
        }
        this.valueConverter = valueConverter;
        this.displayOID = oidText;
        this.displayValue = valueText;
        this.mibObjectDisplay = mibObjectDisplay;
    }

    /**
     * Splits the binding's OID into head (a registered object) and tail (the instance suffix). It
     * returns null when splitOid returns null. It returns an instance with no object and no
     * converter when head or tail is null or when any exception is thrown.
     */
    public static MIBInstance createInstance(MIBRepository repository, VariableBinding vbi,
                                             MIBInstance previous, boolean onlyNumericDisplay) {
        ObjectID oid = new ObjectID(vbi.getOid().getValue());
        String displayOid;
        // The numeric form is plain dotted numbers; format() goes through SNMP4J's configured OID
        // text format instead.
        if (onlyNumericDisplay) {
            displayOid = vbi.getOid().toString();
        }
        else {
            displayOid = vbi.getOid().format();
        }
        String pair;
        pair = vbi.toValueString();
        try {
            Pair p = repository.splitOid(oid);
            if (p != null) {
                ObjectID head = (ObjectID) p.first;
                ObjectID tail = (ObjectID) p.second;
                if (head != null && tail != null) {
                    MIBObject instanceObject = repository.getObjectById(head);
                    // This is an identity check, so only the same object instance as the preceding
                    // row counts. For two consecutive rows of one column, the second skips every
                    // lookup and takes the first row's converter.
                    if (instanceObject != null &&
                            previous != null &&
                            instanceObject == previous.mibObject) {
                        return new MIBInstance(vbi, instanceObject, previous.valueConverter,
                                displayOid, pair, false);
                    }

                    ValueConverter converter = null;
                    if (instanceObject instanceof MIBObjectType) {
                        MIBObjectType mot = (MIBObjectType) instanceObject;
                        // The converter is cached in the object's userData field, so later rows for the
                        // same object skip the textual-convention lookup.
                        if (mot.userData instanceof ValueConverter) {
                            converter = (ValueConverter) mot.userData;
                        }
                        else {
                            // For a columnar object the converter is built only when getParent
                            // finds a non-null entry for it.
                            if (mot.isColumnar()) {
                                // The parent is cast to MIBObjectType and treated as the table
                                // entry; a column whose parent is not found falls through to the
                                // syntax-based converter below.
                                MIBObjectType entry = (MIBObjectType) repository.getParent(mot);
                                if (entry != null) {
                                    // resolveSyntax follows textual conventions down to the base
                                    // syntax and display hint that the converter needs.
                                    MIBTextualConvention mtc = repository.resolveSyntax(mot.getSyntax());
                                    converter = new ValueConverter(mot,
                                            mtc.getSyntax(),
                                            mtc.getDisplayHint2());
                                    mot.userData = converter;
                                }
                            }
                            else if (mot.isScalar()) {
                                MIBTextualConvention mtc = repository.resolveSyntax(mot.getSyntax());
                                converter = new ValueConverter(mot,
                                        mtc.getSyntax(),
                                        mtc.getDisplayHint2());
                                mot.userData = converter;
                            }
                        }
                    }
                    // Reached for objects that are not object types, for columns without an entry,
                    // and for objects that are neither scalar nor columnar. The binding's own
                    // syntax code then decides the conversion.
                    if (converter == null) {
                        converter = new ValueConverter(ValueConverter.syntaxFromCode(vbi
                                .getSyntax()));
                    }
                    return new MIBInstance(vbi, instanceObject, converter,
                            displayOid, pair, false);
                }
                else {
                    return new MIBInstance(vbi, null, null, displayOid, pair, false);
                }
            }
            else {
                // createInstances still adds this null to its list, and the following row then
                // sees no previous instance.
                return null;
            }
        }
        catch (ObjectIDFormatException e) {
            // Both handlers only print the trace and fall through to a bare instance built from
            // the binding and the display text.
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return new MIBInstance(vbi, null, null, displayOid, pair, false);
    }

    /**
     * A null array yields an empty list. Null elements are skipped, so the list may be shorter
     * than the array, but order is kept. Each row is passed the previous row so that runs of the
     * same object share one converter.
     */
    public static List createInstances(MIBRepository repository, VariableBinding[] vbs,
                                       boolean onlyNumericDisplay) {
        if (vbs == null) {
            return Collections.emptyList();
        }
        List result = new ArrayList(vbs.length);
        for (VariableBinding vb : vbs) {
            if (vb != null) {
                MIBInstance previous = (result.isEmpty()) ? null : (MIBInstance) result.get(result.size()-1);
                result.add(MIBInstance.createInstance(repository, vb, previous, onlyNumericDisplay));
            }
        }
        return result;
    }

    /**
     * Converts each OID to its dotted numeric text, keeping the list's order.
     */
    public static String[] toOidStrings(List<OID> addColumns) {
        String[] oids = new String[addColumns.size()];
        int index = 0;
        for (OID id : addColumns) {
            oids[index++] = id.toString();
        }
        return oids;
    }

    public final VariableBinding getVariableBinding() {
        return variableBinding;
    }

    public final void setValueConverter(ValueConverter valueConverter) {
        this.valueConverter = valueConverter;
    }

    public final void setDisplayOID(String displayOID) {
        this.displayOID = displayOID;
    }

    public final void setInvalidEditorOID(boolean invalidEditorOID) {
        this.invalidEditorOID = invalidEditorOID;
    }

    public final MIBObject getMibObject() {
        return mibObject;
    }

    public final void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    /**
     * Created lazily from the binding's syntax code when no converter was set and the binding
     * holds a variable, then kept in the field so later calls return the same one.
     */
    public final ValueConverter getValueConverter() {
        if ((valueConverter == null) &&
                (variableBinding != null) &&
                (variableBinding.getVariable() != null)) {
            valueConverter = new ValueConverter(ValueConverter.syntaxFromCode(variableBinding.getSyntax()));
        }
        return valueConverter;
    }

    public final boolean isInvalidEditorOID() {
        return invalidEditorOID;
    }

    public final String getDisplayOID() {
        return displayOID;
    }

    /**
     * Compares only display OID, MIB object and binding; the converter, display value and flags do
     * not take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MIBInstance that = (MIBInstance) o;

        if (displayOID != null ? !displayOID.equals(that.displayOID) : that.displayOID != null) return false;
        if (mibObject != null ? !mibObject.equals(that.mibObject) : that.mibObject != null) return false;
        if (variableBinding != null ? !variableBinding.equals(that.variableBinding) : that.variableBinding != null)
            return false;

        return true;
    }

    public final String getDisplayValue() {
        return displayValue;
    }

    public final boolean isRootNode() {
        return rootNode;
    }

    public final void markAsRoot() {
        rootNode = true;
    }

    /**
     * Folds binding, object, converter, display OID and display value into one hash, counting a
     * null field as 0 and multiplying by 31 between steps.
     */
    @Override
    public int hashCode() {
        int result;
        result = (variableBinding != null ? variableBinding.hashCode() : 0);
        result = 31 * result + (mibObject != null ? mibObject.hashCode() : 0);
        result = 31 * result + (valueConverter != null ? valueConverter.hashCode() : 0);
        result = 31 * result + (displayOID != null ? displayOID.hashCode() : 0);
        result = 31 * result + (displayValue != null ? displayValue.hashCode() : 0);
        return result;
    }

    public final boolean isLeafNode() {
        return leafNode;
    }

    public final void markAsNonLeaf() {
        leafNode = false;
    }

    public final boolean isMibObjectDisplay() {
        return mibObjectDisplay;
    }

    /**
     * Root rows take precedence over the object-display flag. Without either, the binding's text
     * is used, and the type name is the fallback when there is no binding.
     */
    @Override
    public String toString() {
        if (rootNode) {
            return ".. " +mibObject.getTypeName();
        }
        if (mibObjectDisplay) {
            return mibObject.getTypeName();
        }
        else if (variableBinding != null) {
            return variableBinding.toString();
        }
        return mibObject.getTypeName();
    }
}
