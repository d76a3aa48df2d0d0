/*
 * Handles the encrypt-data switch while the database's password-changed flag is raised. Switching
 * on without a master password opens the master password dialog, and switching off with one unsets
 * it. In the other cases the flag is lowered and the change accepted.
 */
package com.taldatec.android;

import android.preference.Preference;

import com.taldatec.android.security.SnmpDatabase;

/**
 * The <code>EncryptToggleListener</code> allows to reset or enable the
 * master password used for data encryption.
 */
final class EncryptToggleListener implements Preference.OnPreferenceChangeListener {
  final PreferencesMainActivity.Other fragment;

  EncryptToggleListener(PreferencesMainActivity.Other fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean enable = (Boolean) newValue;
    SnmpDatabase encryption = MxpRoot.getContainer(fragment.getActivity().getApplicationContext()).getModuleStore();
    encryption.setPasswordChanged(true);
    if (enable && !encryption.hasMasterPassword()) {
      fragment.showMasterPasswordDialog(encryption);
    }
    else if (!enable && encryption.hasMasterPassword()) {
      // Here the result of unsetMasterPassword decides whether the switch change is kept, and the
      // runnable clears the stored auth and privacy passphrases. This path returns before the flag
      // is lowered.
      return encryption.unsetMasterPassword(
          new PassphraseUpdateRunnable(this, encryption));
    }
    encryption.setPasswordChanged(false);
    return true;
  }
}
