/*
 * Re-runs the root's MIB search when a spinner entry is chosen, using the root's selected OID, the
 * current text of the given autocomplete view and the chosen position as the mode.
 */
package com.taldatec.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

final class ItemSelectListener implements AdapterView.OnItemSelectedListener
{
	final MxpRoot root;

	final AutoCompleteTextView view;

	ItemSelectListener(MxpRoot root, AutoCompleteTextView view)
	{
		this.root = root;
		this.view = view;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id)
	{
		this.root.searchMib(this.root.selectedOid, this.view.getText()
				.toString(), pos);
	}

	@Override
	public final void onNothingSelected(AdapterView parent)
	{
	}
}
