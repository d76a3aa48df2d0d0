package com.taldatec.android;

import android.content.DialogInterface;

/**
 * Passes rejection of the licence prompt to handleEula.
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
