/*
 * Copies the picked saved PDU name into the pdu_name field of the editor's dialog. The clicked
 * position indexes names directly, so names must be in the same order as the list's rows.
 */
package com.taldatec.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.List;

final class PduNameSelectListener implements AdapterView.OnItemClickListener {
    final MultiInstanceEditor editor;
    final List names;

    PduNameSelectListener(MultiInstanceEditor editor, List names) {
        this.editor = editor;
        this.names = names;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String pduName = (String)names.get(position);
        ((EditText)editor.dialogView.findViewById(R.id.pdu_name)).
                setText(pduName);
    }
}
