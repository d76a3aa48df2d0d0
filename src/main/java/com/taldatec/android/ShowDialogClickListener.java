/*
 * Each click asks the activity to show managed dialog 3, the same id TableSelectListener removes
 * when a table is chosen.
 */
package com.taldatec.android;

import android.view.View;

/**
 * The <code>ShowDialogClickListener</code> shows a selection dialog.
 */
final class ShowDialogClickListener implements View.OnClickListener {
  private final TableBrowserActivity activity;

  ShowDialogClickListener(TableBrowserActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    activity.showDialog(3);
  }
}
