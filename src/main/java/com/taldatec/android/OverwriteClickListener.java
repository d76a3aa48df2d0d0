package com.taldatec.android;

import android.content.DialogInterface;
import android.preference.EditTextPreference;

/**
 * Sets the refused target name when the user picks overwrite, so the target stored under that
 * name is overwritten by the current one.
 */
final class OverwriteClickListener implements DialogInterface.OnClickListener {
  private final TargetNameChangeListener owner;
  private final EditTextPreference preference;
  private final String name;

  OverwriteClickListener(TargetNameChangeListener owner,
                         EditTextPreference preference,
                         String name) {
    this.owner = owner;
    this.preference = preference;
    this.name = name;
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    preference.setText(name);
  }
}
