package com.taldatec.android;

import android.content.DialogInterface;

/**
 * The <code>NoOpClickListener</code> does nothing, it only closes the dialog.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
  private final TableBrowserActivity activity;

  NoOpClickListener(TableBrowserActivity activity) {
    this.activity = activity;
  }

  /**
   * Passed as the cancel action; the dialog closes on its own.
   */
  public void onClick(DialogInterface dialogInterface, int i) {
    // intentionally ignored means cancel
  }
}
