/*
 * Checks each edit of a row's value field against the row's instance. Invalid text shows an error
 * with format help; valid text becomes the instance's display value and, through the value
 * converter, its binding's variable.
 */
package com.taldatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class ValueTextWatcher implements TextWatcher
{
	final InstanceRow row;

	ValueTextWatcher(InstanceRow row)
	{
		this.row = row;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		String str = editable.toString();
		if (!MultiInstanceEditor.isValidValue(this.row.getContext(), str,
				this.row.instance))
		{
			// The syntax-specific help, when any, is appended to the error text; a row without a
			// converter has no display hint.
			str = MultiInstanceEditor.getValueHelp(this.row.getContext(),
					this.row.syntaxSpinner.getSelectedItemPosition(),
					(this.row.instance.getValueConverter() != null) ?
							this.row.instance.getValueConverter().getDisplayHint() : null);
			// Null or empty help falls back to the short message.
			if ((str != null) && (str.length() > 0))
			{
				this.row.valueField.setError("Invalid or unknown value. Format is: "
						+ str);
			} else
			{
				this.row.valueField.setError("Invalid or unknown value.");
			}
			return;
		}
		// Only valid text reaches the instance, so while the field shows invalid text the instance
		// keeps the last valid value.
		if (this.row.valueField.getError() != null)
			this.row.valueField.setError(null);
		this.row.instance.setDisplayValue(str);
		this.row.instance.getVariableBinding().setVariable(
				this.row.instance.getValueConverter().fromString(str));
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
