package com.taldatec.android;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

/**
 * The <code>DisableEncryptClickListener</code> disables the 'encrypt data'
 * preference.
 */
final class DisableEncryptClickListener implements DialogInterface.OnClickListener {
  private final PreferencesMainActivity.Other fragment;

  DisableEncryptClickListener(PreferencesMainActivity.Other fragment) {
    this.fragment = fragment;
  }

  /**
   * Writes false to the encrypt-data preference and commits it synchronously, and unticks its box,
   * so the switch is turned off even when the dialog is closed this way.
   */
  public void onClick(DialogInterface dialogInterface, int i) {
    PreferenceManager.getDefaultSharedPreferences(
        fragment.getActivity()).edit().
        putBoolean(
            fragment.getResources().getString(R.string.key_data_encrypt), false).commit();
    ((TwoStatePreference) fragment.findPreference(
        fragment.getString(R.string.key_data_encrypt))).setChecked(false);
  }
}
