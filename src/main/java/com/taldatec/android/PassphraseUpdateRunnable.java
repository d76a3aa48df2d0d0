/*
 * Handed to unsetMasterPassword by EncryptToggleListener when encryption is switched off. When
 * run, it calls PreferencesMainActivity.unsetPassphrase for the auth passphrase key and then the
 * privacy passphrase key, using the owner fragment's activity.
 */
package com.taldatec.android;

import com.taldatec.android.security.SnmpDatabase;

final class PassphraseUpdateRunnable implements Runnable {
  private final EncryptToggleListener owner;
  private final SnmpDatabase encryption;

  PassphraseUpdateRunnable(EncryptToggleListener owner, SnmpDatabase encryption) {
    this.owner = owner;
    this.encryption = encryption;
  }

  public void run() {
    // unset the stored passphrases
    PreferencesMainActivity.unsetPassphrase(owner.fragment.getActivity(),
        encryption, owner.fragment.getString(R.string.key_authPassphrase));
    PreferencesMainActivity.unsetPassphrase(owner.fragment.getActivity(),
        encryption, owner.fragment.getString(R.string.key_privPassphrase));
  }
}
