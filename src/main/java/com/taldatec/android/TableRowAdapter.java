/*
 * Supplies the table browser's list with one TableRowView per entry of the given row list, each a
 * TableEvent drawn with the shared table model. Item ids are list positions.
 */
package com.taldatec.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.util.TableModel;
import com.taldatec.android.util.TableRowView;

import java.util.List;

import org.snmp4j.util.TableEvent;

/**
* The <code>TableRowAdapter</code> creates table row containing cell views,
* one per column, supplied by the base table model.
*/
final class TableRowAdapter extends BaseAdapter {
private final TableBrowserActivity activity;
private Context context;
private List items;
private TableModel model;

public TableRowAdapter(TableBrowserActivity activity, Context context,
                       List rows, TableModel model) {
  this.activity = activity;
  this.context = context;
  this.items = rows;
  this.model = model;
}

public int getCount() {
  return items.size();
}

public Object getItem(int position) {
  return items.get(position);
}

public long getItemId(int position) {
  return position;
}

public View getView(int position, View convertView, ViewGroup parent) {
  // A new view is built when none is offered for reuse, when a recycled row's last update differs
  // from the model version, or when its value view count differs from the instance count, such as
  // 3 against 4. Otherwise setRow refills the old view.
  if (
      (convertView == null) ||
      ((convertView instanceof TableRowView) &&
          (((TableRowView) convertView).getLastUpdate() != model.getVersion())) ||
          (((TableRowView) convertView).getValueViewCount() != model.getInstances().size())
      ) {
    convertView = new TableRowView(context, (TableEvent)items.get(position), model);
  }
  else {
    ((TableRowView)convertView).setRow((TableEvent)items.get(position));
  }
  return convertView;
}
}
