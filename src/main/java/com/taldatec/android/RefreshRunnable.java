package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;

/**
 * Creates a repository loader for the root's module settings and queues it.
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
		ManagedAsyncTask task = this.root.createRepositoryLoader(null);
		this.root.taskRunner.enqueue(task);
	}
}
