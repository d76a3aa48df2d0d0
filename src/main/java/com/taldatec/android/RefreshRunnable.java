package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;

/**
 * Creates the root's current task and hands it to the task manager.
 */
final class RefreshRunnable implements Runnable
{
	final MxpRoot root;

	RefreshRunnable(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void run()
	{
		ManagedAsyncTask task = this.root.createTask();
		this.root.taskManager.startTask(task);
	}
}
