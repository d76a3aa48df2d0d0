/*
 * Opens the store page for the app's own package when the dialog button is pressed, using a market
 * URI built from the root activity's package name.
 */
package com.taldatec.android;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The Purchase button of the licence dialog: opens the app's page in the store.
 */
final class PurchaseClickListener implements DialogInterface.OnClickListener {
  final MxpRoot root;

  PurchaseClickListener(MxpRoot root) {
    this.root = root;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + root.getPackageName()));
    // Without a store app, startActivity throws; catching it here logs a warning instead of
    // crashing the dialog.
    try {
      root.startActivity(marketIntent);
    }
    catch (ActivityNotFoundException ex) {
      MxpRoot.log.warn("No store to purchase from: " + ex.getMessage());
    }
  }
}
