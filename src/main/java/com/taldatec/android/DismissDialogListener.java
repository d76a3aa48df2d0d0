/*
 * On cancel, removes dialog 1 from the root so that the next show builds it again.
 */
package com.taldatec.android;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnCancelListener
{
	final MxpRoot root;

	DismissDialogListener(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.root.removeDialog(1);
	}
}
