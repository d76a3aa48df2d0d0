package com.taldatec.android;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * Receives the licence check's answer (on any thread) and shows the retry or purchase dialog on
 * the UI thread; a licensed app goes on without a dialog.
 */
final class LicenseResultCallback implements LicenseCheckerCallback {
  final MxpRoot root;

  LicenseResultCallback(MxpRoot root) {
    this.root = root;
  }

  @Override
  public void allow(int reason) {
    MxpRoot.log.info("Licence check passed");
  }

  @Override
  public void dontAllow(int reason) {
    MxpRoot.log.info("Licence check refused: " + reason);
    showDialog((reason == Policy.RETRY) ? MxpRoot.DIALOG_RETRY : MxpRoot.DIALOG_PURCHASE);
  }

  @Override
  public void applicationError(int errorCode) {
    MxpRoot.log.error("Licence check failed: " + errorCode);
    showDialog(MxpRoot.DIALOG_RETRY);
  }

  private void showDialog(int id) {
    root.handler.post(new ShowDialogRunnable(root, id));
  }
}
