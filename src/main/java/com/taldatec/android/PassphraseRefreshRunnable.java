/*
 * Handed to changeMasterPassword by MasterPasswordClickListener. When run, it calls
 * refreshPassphrase for the auth and privacy passphrase keys, using the activity and the database
 * read through its owner's fields.
 */
package com.taldatec.android;

final class PassphraseRefreshRunnable implements Runnable {
  private final MasterPasswordClickListener owner;

  PassphraseRefreshRunnable(MasterPasswordClickListener owner) {
    this.owner = owner;
  }

  public void run() {
    // refresh the stored passphrases
    PreferencesMainActivity.refreshPassphrase(owner.owner.getActivity(),
        owner.encryption, owner.owner.getString(R.string.key_authPassphrase));
    PreferencesMainActivity.refreshPassphrase(owner.owner.getActivity(),
        owner.encryption, owner.owner.getString(R.string.key_privPassphrase));
  }
}
