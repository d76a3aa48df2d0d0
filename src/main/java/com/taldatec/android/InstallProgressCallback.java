/*
 * Turns installer progress reports into progress messages for its InstallTask, counting each call
 * in the root's retryCount.
 */
package com.taldatec.android;

import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.repository.ProgressCallback;

final class InstallProgressCallback implements ProgressCallback
{
	final InstallTask task;

	InstallProgressCallback(InstallTask task)
	{
		this.task = task;
	}

	@Override
	public final boolean onProgress(int max, int total, String message)
	{
		if (MxpRoot.log.isDebugEnabled())
		{
			MxpRoot.log.debug(message + "' " + max + "/" + total);
		}
		this.task.root.retryCount += 1;
		// A non-negative max is a step: percent is the call count over the task's total, e.g. the
		// 3rd call with total 12 gives 3*100/12 = 25. A negative max reports completion at 100.
		if (max >= 0)
		{
			this.task.publishProgress(new ProgressMessage[] { new ProgressMessage(message + "...",
					Integer.valueOf(this.task.root.retryCount * 100 / this.task.total)) });
		} else
		{
			this.task.publishProgress(new ProgressMessage[] { new ProgressMessage("Installation completed.",
					Integer.valueOf(100)) });
		}
		return false;
	}
}
