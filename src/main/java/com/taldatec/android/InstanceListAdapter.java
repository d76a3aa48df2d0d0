package com.taldatec.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.android.util.MIBInstance;

import java.util.List;

/**
 * Rows of the MIB tree: the object's name (".. name" for the parent row on top) above its OID.
 * Tree rows carry no value, so only these two lines are shown.
 */
final class InstanceListAdapter extends BaseAdapter {
  private final Context context;
  private final List instances;

  InstanceListAdapter(MxpRoot root, Context context, List instances) {
    this.context = context;
    this.instances = instances;
  }

  @Override
  public int getCount() {
    return instances.size();
  }

  @Override
  public Object getItem(int position) {
    return instances.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    if (row == null) {
      row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_2,
                                                 parent, false);
    }
    MIBInstance instance = (MIBInstance) instances.get(position);
    ((TextView) row.findViewById(android.R.id.text1)).setText(instance.toString());
    ((TextView) row.findViewById(android.R.id.text2)).setText(instance.getDisplayOID());
    return row;
  }
}
