package com.taldatec.android;

/**
 * Shows one of the root's managed dialogs; posted to the UI thread.
 */
final class ShowDialogRunnable implements Runnable {
  final MxpRoot root;
  final int dialogId;

  ShowDialogRunnable(MxpRoot root, int dialogId) {
    this.root = root;
    this.dialogId = dialogId;
  }

  @Override
  public void run() {
    if (!root.isFinishing()) {
      root.showDialog(dialogId);
    }
  }
}
