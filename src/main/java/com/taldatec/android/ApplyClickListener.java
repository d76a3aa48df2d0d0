package com.taldatec.android;

import android.view.View;
import android.widget.ListView;

import com.taldatec.android.util.MIBInstance;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Builds varbinds from all of the editor's instances and sends them; rows scrolled off the list
 * keep their text in the instance.
 */
final class ApplyClickListener implements View.OnClickListener {
    final MultiInstanceEditor editor;

    ApplyClickListener(MultiInstanceEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        List varbinds = new ArrayList();
        ListView list = editor.getListView();
        for (int i=0; i<editor.instances.size(); i++) {
            MIBInstance instance = (MIBInstance)editor.instances.get(i);
            // Only the visible rows have a view: child 0 shows the first visible position.
            View child = list.getChildAt(i - list.getFirstVisiblePosition());
            InstanceRow row = (child instanceof InstanceRow) ? (InstanceRow) child : null;
            String strval = (row != null) ?
                    row.valueField.getText().toString() : instance.getDisplayValue();
            Variable value = instance.getValueConverter().fromString(strval);
            VariableBinding vb = new VariableBinding();
            String oidStr = ((row != null) ?
                    row.nameField.getText().toString() : instance.getDisplayOID()).trim();
            try {
                // A bad OID marks the field and aborts the whole send; instances earlier in the
                // loop may already have been updated.
                vb.setOid(new OID(oidStr));
                // update variable binding in MIBInstance
                ((MIBInstance)editor.instances.get(i)).
                        getVariableBinding().
                        setOid(vb.getOid());
            } catch (RuntimeException rexc) {
                if (row != null) {
                    row.nameField.setError("Invalid or incomplete OID. Please fix it before sending PDU.");
                }
                return;
            }
            // GETBULK, GETNEXT and GET (as signed byte values) carry no values
            if ((editor.pduType != -91) &&
                    (editor.pduType != -95) &&
                    (editor.pduType != -96)) {
                if (value == null) {
                    if (row != null) {
                        row.valueField.setError("Invalid value! Please fix it before sending PDU.");
                    }
                    return;
                }
                vb.setVariable(value);
                ((MIBInstance)editor.instances.get(i)).
                        getVariableBinding().setVariable(value);
            }
            varbinds.add(vb);
        }
        editor.sendPdu(varbinds);
        // Refreshes the rows so they show the OIDs and values written back into the instances.
        editor.adapter.notifyDataSetChanged();
    }
}
