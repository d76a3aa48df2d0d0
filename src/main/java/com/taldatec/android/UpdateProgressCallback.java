/*
 * Forwards sync progress to any ManagedAsyncTask as a percent message and logs each step.
 */
package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.repository.ProgressCallback;

final class UpdateProgressCallback implements ProgressCallback
{
	final ManagedAsyncTask task;

	UpdateProgressCallback(ManagedAsyncTask task)
	{
		this.task = task;
	}

	@Override
	public final boolean onProgress(int num, int total, String name)
	{
		MxpRoot.log.info(name + ": " + num + "/" + total);
		// E.g. num 3 and total 12 give 3*100/12 = 25; the return becomes true once num reaches
		// total.
		Integer progress = Integer.valueOf(num * 100 / total);
		this.task.publishProgress(new ProgressMessage[] { new ProgressMessage(name + "...",
				progress) });
		return num >= total;
	}
}
