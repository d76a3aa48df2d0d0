package com.taldatec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.SnmpContainer;

import org.snmp4j.smi.OctetString;

/**
 * The "Change password" button of the master password question: the entered password is the old
 * one; a second dialog asks for the new one, and its OK button re-encrypts the secrets with it.
 */
final class ChangeMasterPasswordListener implements DialogInterface.OnClickListener {
  final MxpRoot root;
  final EditText passwordField;
  private final EditText newPasswordField;

  ChangeMasterPasswordListener(MxpRoot root, EditText passwordField) {
    this(root, passwordField, null);
  }

  private ChangeMasterPasswordListener(MxpRoot root, EditText passwordField,
                                       EditText newPasswordField) {
    this.root = root;
    this.passwordField = passwordField;
    this.newPasswordField = newPasswordField;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (newPasswordField == null) {
      EditText field = new EditText(root);
      field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      field.setTransformationMethod(new PasswordTransformationMethod());
      new AlertDialog.Builder(root)
          .setMessage(R.string.message_enter_new_master_password)
          .setView(field)
          .setPositiveButton(R.string.ok, new ChangeMasterPasswordListener(root, passwordField, field))
          .setNegativeButton(R.string.cancel, new ClearMasterPasswordListener(root))
          .create().show();
      return;
    }
    SnmpContainer container = MxpRoot.getContainer(root.getApplicationContext());
    SnmpDatabase database = container.getModuleStore();
    database.setPasswordChanged(true);
    // the passphrases of the settings are read under the old password and stored under the new one
    final String[] keys = { root.getString(R.string.key_authPassphrase),
        root.getString(R.string.key_privPassphrase) };
    String errorMsg = database.changeMasterPassword(
        new OctetString(passwordField.getText().toString()), () -> {
          for (String key : keys) {
            PreferencesMainActivity.unsetPassphrase(root, database, key);
          }
        },
        new OctetString(newPasswordField.getText().toString()), () -> {
          for (String key : keys) {
            PreferencesMainActivity.refreshPassphrase(root, database, key);
          }
        });
    database.setPasswordChanged(false);
    if (errorMsg != null) {
      database.setMasterPassword(null);
      root.showStatusMessage(root.getString(R.string.message_master_password_change_failed, errorMsg));
    }
    else if (SnmpContainer.getSnmp() != null) {
      container.addUsers();
    }
  }
}
