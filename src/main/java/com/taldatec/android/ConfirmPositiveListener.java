package com.taldatec.android;

import android.content.DialogInterface;

/**
 * Passes acceptance of the licence prompt to handleEula.
 */
final class ConfirmPositiveListener implements DialogInterface.OnClickListener
{
	final MxpRoot root;

	ConfirmPositiveListener(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which)
	{
		MxpRoot.handleEula(this.root, true);
	}
}
