/*
 * Background task, id 3, that syncs the given module names into the shared MIB repository through
 * a new MIBTextFormat that writes messages to System.err, reporting progress through
 * UpdateProgressCallback. Afterwards it refreshes the root's repository view, then the repository
 * contents, and logs completion; the result is always null.
 */
package com.taldatec.android;

import android.os.AsyncTask;

import com.taldatec.android.util.MIBTextFormat;
import com.taldatec.android.util.task.ManagedAsyncTask;

import java.util.List;

final class RepositoryUpdateTask extends ManagedAsyncTask
{
	final MxpRoot root;

	RepositoryUpdateTask(MxpRoot root, Object progressDialog)
	{
		super(3, progressDialog);
		this.root = root;
	}

	private AsyncTask updateRepository(Object param)
	{
		List modules = (List) param;
		new MIBTextFormat(MxpRoot.repositoryManager, MxpRoot.mibRepository,
				System.err).syncModules((String[]) modules
				.toArray(new String[modules.size()]), new UpdateProgressCallback(
				this));

		MxpRoot.refreshRepositoryView(this.root);
		MxpRoot.mibRepository.refreshAll();
		MxpRoot.log.info("Repository update finished");
		return null;
	}

	@Override
	protected final Object runInBackground(Object param)
	{
		return updateRepository(param);
	}
}
