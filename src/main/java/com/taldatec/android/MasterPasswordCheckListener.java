package com.taldatec.android;

import android.content.DialogInterface;
import android.widget.EditText;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.SnmpContainer;

import org.snmp4j.smi.OctetString;

/**
 * The OK button of the master password question at start: a password that matches the stored
 * secrets unlocks them and their users are added to the SNMP session.
 */
final class MasterPasswordCheckListener implements DialogInterface.OnClickListener {
  final MxpRoot root;
  final EditText passwordField;

  MasterPasswordCheckListener(MxpRoot root, EditText passwordField) {
    this.root = root;
    this.passwordField = passwordField;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SnmpContainer container = MxpRoot.getContainer(root.getApplicationContext());
    SnmpDatabase database = container.getModuleStore();
    String password = passwordField.getText().toString();
    // an empty password is refused as a wrong one (setMasterPassword takes none)
    database.setMasterPassword((password.length() > 0) ? new OctetString(password) : null);
    if (database.checkMasterPassword()) {
      // Before the session is started, start() adds the users itself.
      if (SnmpContainer.getSnmp() != null) {
        container.addUsers();
      }
    }
    else {
      database.setMasterPassword(null);
      root.showStatusMessage(root.getString(R.string.message_wrong_master_password));
    }
  }
}
