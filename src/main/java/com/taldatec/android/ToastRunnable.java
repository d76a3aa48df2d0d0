/*
 * When run, shows the stored message as a long toast, using the root activity as the context.
 */
package com.taldatec.android;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	final MxpRoot root;

	final String message;

	ToastRunnable(MxpRoot root, String message)
	{
		this.root = root;
		this.message = message;
	}

	@Override
	public final void run()
	{
		Toast.makeText(root, message, Toast.LENGTH_LONG).show();
	}
}
