package com.taldatec.android;

import android.content.DialogInterface;

/**
 * The OK button of the target scan question: handleEula scans the target.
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
