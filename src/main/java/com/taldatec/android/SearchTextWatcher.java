/*
 * Re-runs the root's MIB search after every edit of the search text, using the root's selected
 * OID, the full new text and the root's current filter mode.
 */
package com.taldatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
	final MxpRoot root;

	SearchTextWatcher(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		this.root.searchMib(this.root.selectedOid, editable.toString(),
				this.root.getFilterMode());
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count)
	{
	}
}
