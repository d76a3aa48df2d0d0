/*
 * Shows each element of a list as a MIBInstanceView, rebinding a recycled view with setInstance
 * instead of building a new one. Every element must be a MIBInstance and every recycled view a
 * MIBInstanceView, or the casts fail.
 */
package com.taldatec.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.MIBInstanceView;

import java.util.List;

final class MibInstanceAdapter extends BaseAdapter {
  private List instances;
  private Context context;

  public MibInstanceAdapter(Context con, List items)
  {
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
    // The position doubles as the id, so an id names a row only until the list changes.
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
