/*
 * Horizontal row that edits one MIBInstance through three equal-weight views: an OID name field
 * with MIB autocompletion, a syntax spinner and a value field. The constructor and bind fill the
 * views from the instance, and the watchers and spinner listener write edits back into it.
 * resolveOid looks an OID up in the MIB repository and, on a hit, gives the instance a converter,
 * selects its syntax and loads value choices. Read-only rows disable the name field and spinner
 * and attach no listeners to them, but the value field always gets its watcher.
 */
package com.taldatec.android;

import android.content.Context;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.MibAutoCompleteAdapter;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.ObjectID;
import com.taldatec.snmp.ValueConverter;

import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.OID;

final class InstanceRow extends LinearLayout {
    /**
     * Static and only counted upward, so views created by any row get ids distinct from one
     * another.
     */
    private static int nextViewId = 0;
	private int position;
    MIBInstance instance;
    AutoCompleteTextView valueField;
    Spinner syntaxSpinner;
    AutoCompleteTextView nameField;

    public InstanceRow(Context context, MIBInstance mibInstance,
            boolean readOnly, int position) {
        super(context);
        this.position = position;
        this.instance = mibInstance;
        
        nameField = new AutoCompleteTextView(context);
        nameField.setId(nextViewId++);
        nameField.setText(mibInstance.getDisplayOID());
        // The visible-password variation turns off word suggestions and autocorrection for OID
        // text.
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        nameField.setSingleLine(true);
        nameField.setAdapter(new MibAutoCompleteAdapter(context,
            MxpRoot.getMibRepository(),
            MxpRoot.getRepositoryManager()));
        nameField.setThreshold(3);
        nameField.setEnabled(!readOnly);
        addView(nameField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
        if (!readOnly) {
            nameField.addTextChangedListener(new OidTextWatcher(this));
        }
        
        syntaxSpinner = new Spinner(context);
        syntaxSpinner.setId(nextViewId++);
        syntaxSpinner.setAdapter(new ArrayAdapter<String>(
           context, android.R.layout.simple_spinner_item, MultiInstanceEditor.syntaxNames));
        addView(syntaxSpinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
        if (!readOnly) {
            syntaxSpinner.setOnItemSelectedListener(new SyntaxSelectListener(this, context));
        } else {
            syntaxSpinner.setEnabled(false);
        }
        
        valueField = new AutoCompleteTextView(context);
        valueField.setId(nextViewId++);
        valueField.setText(mibInstance.getDisplayValue());
        valueField.setThreshold(1);
        valueField.setSingleLine(true);
        // Registered after the initial setText, so the starting value is neither validated nor
        // written back.
        valueField.addTextChangedListener(new ValueTextWatcher(this));
        
        // With a binding, its syntax picks the spinner entry and its OID is resolved; without one,
        // the display OID is parsed, and a parse failure is ignored, leaving the row without a
        // resolved converter.
        if (mibInstance.getVariableBinding() != null) {
            syntaxSpinner.setSelection(MultiInstanceEditor.findSyntaxIndex(
                    AbstractVariable.getSyntaxString(mibInstance.getVariableBinding().getSyntax())));
            resolveOid(mibInstance.getVariableBinding().getOid());
        } else {
            try {
                OID oid = new OID(mibInstance.getDisplayOID());
                resolveOid(oid);
            }
            catch (RuntimeException iae) {
                // ignore
            }
        }
        addView(valueField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
    }

    /**
     * Offers the converter's value choices as a dropdown when its effective syntax has any. With
     * no converter, an empty adapter replaces stale suggestions; a converter without choices
     * leaves the current adapter in place.
     */
    private void updateValueChoices(MIBInstance mibInstance) {
    	if (mibInstance.getValueConverter() != null)
    	{
	        ValueConverter converter = mibInstance.getValueConverter();
	        if (converter.getEffectiveSyntax().hasValueChoices()) {
	            valueField.setAdapter(new ArrayAdapter<String>(
	                getContext(), android.R.layout.simple_dropdown_item_1line,
	                converter.getEffectiveSyntax().getValueChoices()));
	        }
    	} else {
	        valueField.setAdapter(new ArrayAdapter<String>(
	                getContext(), 0, new String[0]));
    	}
    }

    /**
     * An OID unknown to the repository changes nothing. A known object type replaces the
     * instance's value converter with one built for that type, moves the spinner to the
     * converter's SMI syntax and refreshes the value choices.
     */
    void resolveOid(OID oid) {
        MIBObjectType oType = MxpRoot.getMibRepository().getObjectType(new ObjectID(oid.toIntArray()));
        if (oType != null) {
            instance.setValueConverter(ValueConverter.forObjectType(
                    oType, MxpRoot.getMibRepository()));
            syntaxSpinner.setSelection(MultiInstanceEditor.findSyntaxIndex(
                    AbstractVariable.getSyntaxString(ValueConverter.syntaxToCode(
                            instance.getValueConverter().getSmiSyntax()))));
            updateValueChoices(this.instance);
        }
    }
    
    /**
     * When the same instance object is passed and force is false (force ^ true), only the position
     * changes. Otherwise the instance is assigned first, because the watchers fired by the setText
     * calls below read row.instance; the syntax changes only for an instance with a binding.
     */
    public final synchronized void bind(MIBInstance mibInstance,
            int position, boolean force) {
        this.position = position;
        if ((this.instance == mibInstance) && (force ^ true)) {
            return;
        }
        this.instance = mibInstance;
        String str = mibInstance.getDisplayOID();
        this.nameField.setText(str);
        // An instance without a variable binding keeps the spinner's syntax, as in the constructor.
        if (mibInstance.getVariableBinding() != null) {
            str = AbstractVariable.getSyntaxString(mibInstance.getVariableBinding().getSyntax());
            this.syntaxSpinner.setSelection(MultiInstanceEditor.findSyntaxIndex(str));
        }
        setValueText(mibInstance.getDisplayValue());
        updateValueChoices(mibInstance);
    }

    public final void setValueText(String text) {
        this.valueField.setText(text);
    }
}
