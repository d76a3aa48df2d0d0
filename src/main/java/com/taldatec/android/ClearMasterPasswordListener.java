package com.taldatec.android;

import android.content.DialogInterface;

/**
 * The Cancel button of the master password question at start: goes on without a master password,
 * so the encrypted secrets stay locked.
 */
final class ClearMasterPasswordListener implements DialogInterface.OnClickListener {
  final MxpRoot root;

  ClearMasterPasswordListener(MxpRoot root) {
    this.root = root;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MxpRoot.getContainer(root.getApplicationContext()).getModuleStore().setMasterPassword(null);
  }
}
