/*
 * Adapter for the trap list. getCount and getItem use the list passed to the constructor, but
 * getView reads the activity's traps field. Both must therefore hold the same elements at the same
 * positions. New rows are TrapItemViews, and recycled rows are refreshed with update.
 */
package com.taldatec.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.util.TrapInstance;

import java.util.List;

final class TrapListAdapter extends BaseAdapter {

  private Context context;
  private List traps;
  final TrapReceiverActivity activity;

  public TrapListAdapter(TrapReceiverActivity trap_list, Context con, List items)
  {
    activity = trap_list;
    context = con;
    traps = items;
  }

  public int getCount()
  {
    return traps.size();
  }

  public Object getItem(int pos)
  {
    return traps.get(pos);
  }

  public long getItemId(int pos)
  {
    return pos;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null)
        convertView = new TrapItemView(activity, context, (TrapInstance)activity.traps.get(position));
      else
        ((TrapItemView) convertView).update((TrapInstance)activity.traps.get(position));
      return convertView;
    }
}
