/*
 * List adapter that shows each MIBInstance of a list as an editable InstanceRow. Item ids are the
 * positions, and the list is held by reference, so changes made to it appear after
 * notifyDataSetChanged.
 */
package com.taldatec.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.util.MIBInstance;

import java.util.List;

final class InstanceAdapter extends BaseAdapter {

    private Context context;

    private List items;

	final MultiInstanceEditor owner;

    public InstanceAdapter(MultiInstanceEditor editor, Context context,
			List<MIBInstance> items) {
		owner = editor;
		this.context = context;
        this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
    	// A recycled view is rebound to the new position's instance rather than rebuilt; bind
    	// skips the refresh when it already shows that same instance.
    	if (convertView == null) {
    		convertView = new InstanceRow(
                this.context, (MIBInstance)this.items.get(position), false, position);
    	} else {
    		((InstanceRow)convertView).bind((MIBInstance)this.items.get(position), position, false);
        }
        return convertView;
    }
}
