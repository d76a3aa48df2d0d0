package com.taldatec.android;

import android.content.DialogInterface;

/**
 * The "load only" button of the target scan question: handleEula loads the configured modules.
 */
final class ConfirmNegativeListener implements DialogInterface.OnClickListener
{
	final MxpRoot root;

	ConfirmNegativeListener(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which)
	{
		MxpRoot.handleEula(this.root, false);
	}
}
