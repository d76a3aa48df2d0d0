/*
 * On a click in dialog 3, removes that dialog from the root and then runs the root's repository
 * setup.
 */
package com.taldatec.android;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener
{
	final MxpRoot root;

	ResetDialogListener(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which)
	{
		this.root.removeDialog(3);
		this.root.setupRepository();
	}
}
