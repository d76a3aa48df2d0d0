/*
 * After each edit of a row's name field, checks the OID and, when it is valid, resolves it against
 * the MIB and writes it into the row's instance and binding.
 */
package com.taldatec.android;

import android.text.Editable;
import android.text.TextWatcher;

import org.snmp4j.smi.OID;

final class OidTextWatcher implements TextWatcher
{
	final InstanceRow row;

	OidTextWatcher(InstanceRow row)
	{
		this.row = row;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		String str = editable.toString();
		// Blank or invalid text flags the instance and shows the format hint, leaving the
		// instance's OID unchanged.
		if ((str.trim().length() <= 0)
				|| (!MultiInstanceEditor.isValidOid(this.row.getContext(), str)))
		{
			this.row.instance.setInvalidEditorOID(true);
			this.row.nameField.setError("Invalid or unknown OID. Format is: "
					+ "[objectName.]n[.n]*");
			return;
		}
		this.row.instance.setInvalidEditorOID(false);
		if (this.row.nameField.getError() != null)
			this.row.nameField.setError(null);
		try
		{
			// A parse or update failure here flags the instance again, even though the error text
			// was already cleared.
			OID oid = new OID(str);
			this.row.resolveOid(oid);
			this.row.instance.setDisplayOID(str);
			this.row.instance.getVariableBinding().setOid(oid);
		} catch (RuntimeException iae)
		{
			this.row.instance.setInvalidEditorOID(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count)
	{
	}
}
