/*
 * Reacts to a syntax chosen in a row's spinner. It gives the instance a new value converter when
 * the syntax differs, and for octet strings switches between hex display and the default display
 * hint from preferences, re-rendering the value.
 */
package com.taldatec.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.taldatec.snmp.ValueConverter;

import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

final class SyntaxSelectListener implements AdapterView.OnItemSelectedListener {
	final InstanceRow row;
	final Context context;
	
	SyntaxSelectListener(InstanceRow row, Context context) {
		this.row = row;
		this.context = context;
	}

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos,
            long id) {
        boolean hex = false;
        // the adapter's entry: the selected view is null while the spinner is not laid out
        String syntax = parent.getItemAtPosition(pos).toString();
        // Entries ending in " (HEX)" name the same syntax shown as hex; the six-character suffix
        // is stripped before the name is looked up.
        if (syntax.endsWith(" (HEX)")) {
            syntax = syntax.substring(0, syntax.length()-6);
            hex = true;
        }
        
        Variable var = AbstractVariable.createFromSyntax(
                AbstractVariable.getSyntaxFromString(syntax));
        // A converter whose syntax already matches is kept, so one that resolveOid built from the
        // MIB object type is not replaced by a plain one.
        if (var.getSyntax() != ValueConverter.syntaxToCode(
                row.instance.getValueConverter().getSmiSyntax())) {
            row.instance.setValueConverter(new ValueConverter(var.getClass()));
        }
        if (var instanceof OctetString) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(
                    this.context);
            String displayFormat = sharedPref.getString(this.context.getString(R.string.key_octetStringDefaultDisplayHint), null);
            // An empty preference value counts as no display hint.
            if (displayFormat != null && displayFormat.length() == 0) {
                displayFormat = null;
            }
            boolean hexFormatted = row.instance.getValueConverter().getOverrideDisplayHint() != null;
            // A non-hex choice with no override set only stores the preference hint and stops
            // without re-rendering. Otherwise the override becomes "1x:" for hex or the preference
            // hint, and the binding's variable is converted again so the field shows the new form.
            if (hexFormatted == hex && !hex){
                row.instance.getValueConverter().setOverrideDisplayHint(displayFormat);
                return;
            }
            row.instance.getValueConverter().setOverrideDisplayHint((hex) ? "1x:" : displayFormat);
            row.instance.setDisplayValue(
                    ""+row.instance.getValueConverter().toJavaValue(row.instance.getVariableBinding().getVariable()));
            row.setValueText(row.instance.getDisplayValue());
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // do nothing
    }
}
