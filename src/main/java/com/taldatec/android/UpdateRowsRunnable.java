/*
 * Applies a batch of fetched rows to the table browser. A null batch clears the rows, resets the
 * model and notifies the adapter; otherwise the batch is appended. With refresh set, the header is
 * refreshed, the adapter notified and a new layout requested.
 */
package com.taldatec.android;

import java.util.List;

final class UpdateRowsRunnable implements Runnable {
  private final TableBrowserActivity activity;
  private final List rows;
  private final boolean refresh;

  UpdateRowsRunnable(TableBrowserActivity activity, List rows, boolean refresh) {
    this.activity = activity;
    this.rows = rows;
    this.refresh = refresh;
  }

  public void run() {
    if (rows == null) {
      activity.rows.clear();
      if (activity.tableModel != null) {
        activity.tableModel.reset();
      }
      activity.adapter.notifyDataSetChanged();
    } else {
      activity.rows.addAll(rows);
      // resize the columns only while the table is small
      if (activity.rows.size() <= TableBrowserActivity.resizeRowLimit) {
        TableBrowserActivity.resizeColumns(rows, activity.tableModel);
      } else {
        activity.adapter.notifyDataSetChanged();
      }
    }
    if (refresh) {
      activity.refreshHeader();
      activity.adapter.notifyDataSetChanged();
      activity.getTableView().requestLayout();
    }
  }
}
