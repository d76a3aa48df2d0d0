package com.taldatec.android;

import android.content.DialogInterface;

/**
 * Sets the shared save flag when the user picks overwrite; it has no other effect.
 */
final class OverwriteClickListener implements DialogInterface.OnClickListener {
  private final TargetNameChangeListener owner;
  private final boolean[] save;

  OverwriteClickListener(TargetNameChangeListener owner,
                         boolean[] save) {
    this.owner = owner;
    this.save = save;
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    save[0] = true;
  }
}
