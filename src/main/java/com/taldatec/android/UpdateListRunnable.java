/*
 * Replaces the root's items with the given list, then notifies the instance adapter so it redraws
 * from the new contents.
 */
package com.taldatec.android;

import java.util.List;

final class UpdateListRunnable implements Runnable
{
	final MxpRoot root;

	final List list;

	UpdateListRunnable(MxpRoot root, List list)
	{
		this.root = root;
		this.list = list;
	}

	@Override
	public final void run()
	{
		this.root.items.clear();
		this.root.items.addAll(list);
		this.root.instanceAdapter.notifyDataSetChanged();
	}
}
