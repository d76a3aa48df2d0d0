/*
 * Background task, id 1, that extracts the bundled mibfiles raw resource into the app's private
 * mibrepository directory with a JARInstaller sharing the root's installStatus. Progress and
 * confirmations go through InstallProgressCallback and InstallConfirmCallback, and total is the
 * step count those percents are measured against. The extract result becomes the task's result.
 */
package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.common.setup.JARInstaller;

final class InstallTask extends ManagedAsyncTask
{
	final MxpRoot root;

	final int total;

	InstallTask(MxpRoot root, Object progressDialog, int total)
	{
		// Task id 1, the id MxpRoot.onTaskDone stores the installed flag for.
		super(1, progressDialog);
		this.root = root;
		this.total = total;
	}

	@Override
	protected final Object runInBackground(Object param)
	{
		((Integer) param).intValue();
		JARInstaller installer = new JARInstaller(this.root.installStatus,
				"com.taldatec.android.mibfiles.installer",
				Thread.currentThread().getContextClassLoader());
		return installer.extract(
				this.root.getResources().openRawResource(R.raw.mibfiles),
				this.root.getDir("mibrepository", 0),
				new InstallProgressCallback(this),
				new InstallConfirmCallback(this));
	}
}
