/*
 * Shows the stored message as a long toast, skipped once the activity is finishing.
 */
package com.taldatec.android;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
  private final TableBrowserActivity activity;
  private final String msg;

  ShowToastRunnable(TableBrowserActivity activity, String msg) {
    this.activity = activity;
    this.msg = msg;
  }

  public void run() {
    if (!activity.isFinishing()) {
      Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
  }
}
