/*
 * Shows each element of a caller-supplied list as a MIBInstanceView. A new view is built only when
 * the list view offers none to recycle; otherwise the recycled view is rebound with setInstance.
 * The list is kept by reference, so later changes to it show once the adapter is told its data
 * changed.
 */
package com.taldatec.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.MIBInstanceView;

import java.util.List;

final class BrowseAdapter extends BaseAdapter {

  private Context context;
  private List instances;
  final BrowseActivity activity;

  public BrowseAdapter(BrowseActivity browse_act, Context con, List items)
  {
    activity = browse_act;
    context = con;
    instances = items;
  }

  public int getCount()
  {
    return instances.size();
  }

  public Object getItem(int pos)
  {
    return instances.get(pos);
  }

  public long getItemId(int pos)
  {
    // The row id is simply the position, so an id only identifies a row until the list changes.
    return pos;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)  // if it's not recycled, initialize some attributes
      convertView =  new MIBInstanceView(context, (MIBInstance)instances.get(position));
    else
      ((MIBInstanceView) convertView).setInstance((MIBInstance)instances.get(position));
    return convertView;
  }
}
