/*
 * On the dialog's confirming click, hands the collected column selection to the table model as its
 * filters, notifies the row adapter, applies the filters and then refreshes the header, in that
 * order.
 */
package com.taldatec.android;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * The <code>ApplySelectionClickListener</code> applies the selected columns.
 */
final class ApplySelectionClickListener implements DialogInterface.OnClickListener {
  private final TableBrowserActivity activity;
  private final ArrayList selection;

  ApplySelectionClickListener(TableBrowserActivity activity, ArrayList selection) {
    this.activity = activity;
    this.selection = selection;
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.tableModel.setFilters(selection);
    activity.adapter.notifyDataSetChanged();
    activity.tableModel.applyFilters();
    activity.refreshHeader();
  }
}
