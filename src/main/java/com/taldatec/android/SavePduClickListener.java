/*
 * Saves the editor's current instances as a named PDU on click. A name made only of whitespace
 * saves nothing, yet dialog 10 is dismissed either way.
 */
package com.taldatec.android;

import android.view.View;
import android.widget.EditText;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.MIBInstance;

import java.util.ArrayList;
import java.util.List;

final class SavePduClickListener implements View.OnClickListener {
    final MultiInstanceEditor editor;
    final SnmpDatabase store;

    SavePduClickListener(MultiInstanceEditor editor, SnmpDatabase store) {
        this.editor = editor;
        this.store = store;
    }

    @Override
    public final void onClick(View v) {
        EditText nameInput = ((EditText)editor.dialogView.findViewById(R.id.pdu_name));
        String pduName = nameInput.getText().toString();
        if (pduName.trim().length() > 0) {
            // The selected syntax is applied before the bindings are collected, so the stored
            // values are the ones after applySyntax runs.
            editor.applySyntax(editor.syntaxSpinner.getSelectedItemPosition());
            // The name and PDU type are stored first, then each instance's variable binding in
            // list order.
            store.savePduMeta(pduName, editor.pduType);
            List pduData = new ArrayList(editor.instances.size());
            for (MIBInstance inst : (ArrayList<MIBInstance>) editor.instances) {
                pduData.add(inst.getVariableBinding());
            }
            store.savePdu(pduName, pduData);
        }
        editor.dismissDialog(10);
    }
}
