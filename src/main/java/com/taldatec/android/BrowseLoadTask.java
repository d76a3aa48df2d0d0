/*
 * Background task, id 0, that syncs the container's text format with a list of module names,
 * reporting progress through an UpdateProgressCallback; before running it publishes "Loading..."
 * at 0 percent.
 */
package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ProgressMessage;

import java.util.List;

final class BrowseLoadTask extends ManagedAsyncTask
{
	final BrowseActivity activity;

	BrowseLoadTask(BrowseActivity browseActivity, Object param)
	{
		super(0, param);
		this.activity = browseActivity;
	}

	@Override
	protected final Object runInBackground(Object param)
	{
		// The parameter must be an Object array whose first element is the List of module names;
		// the result is always null.
		Object[] obj = (Object[]) param;
		List modules = (List) obj[0];
		MxpRoot.getContainer(
				this.activity.getApplicationContext()).getTextFormat().syncModules(
				(String[]) modules.toArray(new String[modules.size()]),
				new UpdateProgressCallback(this));
		return null;
	}

	@Override
	protected final void onPostExecute(Object param)
	{
		super.onPostExecute(param);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		publishProgress(new ProgressMessage[] { new ProgressMessage("Loading...",
				Integer.valueOf(0)) });
	}

}
