/*
 * Sets the master password typed into the dialog's field, with the database's password-changed
 * flag raised around the call. The call gets a PassphraseRefreshRunnable for the stored auth and
 * privacy passphrases. When it returns an error, an alert shows the error and the encrypt-data
 * switch is turned off.
 */
package com.taldatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.taldatec.android.security.SnmpDatabase;

import org.snmp4j.smi.OctetString;

/**
 * An <code>OnClickListener</code> that sets the master password after it
 * has been entered by a user.
 */
final class MasterPasswordClickListener implements DialogInterface.OnClickListener {
  /**
   * Package-visible, like encryption, so PassphraseRefreshRunnable can reach the fragment and the
   * database.
   */
  final PreferencesMainActivity.Other owner;
  final SnmpDatabase encryption;
  private final EditText passwordField;

  MasterPasswordClickListener(PreferencesMainActivity.Other owner,
                              SnmpDatabase encryption,
                              EditText passwordField) {
    this.owner = owner;
    this.encryption = encryption;
    this.passwordField = passwordField;
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    encryption.setPasswordChanged(true);
    // The first two arguments are null, and the code treats any non-null return as an error
    // message.
    String errorMsg = encryption.changeMasterPassword(null, null,
        new OctetString(passwordField.getText().toString()), new PassphraseRefreshRunnable(this));
    encryption.setPasswordChanged(false);
    if (errorMsg != null) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(owner.getActivity());
      builder.setMessage(owner.getString(R.string.message_master_password_change_failed, errorMsg));
      Dialog dialog = builder.create();
      dialog.show();
      // Reuses DisableEncryptClickListener, so a failed change also leaves the encrypt-data
      // preference false and its switch unticked.
      new DisableEncryptClickListener(owner).onClick(dialogInterface, i);
    }
  }
}
