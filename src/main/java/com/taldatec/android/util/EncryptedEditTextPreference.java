/*
 * An EditTextPreference that keeps its text encrypted through an SnmpDatabase once setCipher
 * supplies one. setText stores the encrypted form followed by '|' and the IV in hex, and getText
 * splits on that '|' to decrypt. Without a cipher, or for empty text, both methods pass values
 * through unchanged.
 */
package com.taldatec.android.util;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.taldatec.android.security.SnmpDatabase;

import org.snmp4j.smi.OctetString;

public class EncryptedEditTextPreference
    extends EditTextPreference {
  private SnmpDatabase cipher;

  public EncryptedEditTextPreference(Context context) {
    super(context);
  }

  public EncryptedEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EncryptedEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final void setCipher(SnmpDatabase cipher) {
    this.cipher = cipher;
  }

  public String getText() {
    String value = super.getText();
    if (value != null && value.length() != 0 && cipher != null) {
      int s = value.indexOf('|');
      // For a stored "abc|0102" the call is decryptValue("abc", "0102", false). Without a master
      // password, or without a '|' past the first character, the whole value is passed with null.
      if (cipher.hasMasterPassword() && s > 0) {
        String ivStr = value.substring(0, s);
        String valueStr = value.substring(s + 1);
        return cipher.decryptValue(ivStr, valueStr, false);
      } else {
        return cipher.decryptValue(value, null, false);
      }
    }
    return value;
  }

  protected void onSetInitialValue(boolean restorePersistedValue,
                                   Object defaultValue) {
    // Calls super.setText directly, so a restored value that is already encrypted is not encrypted
    // again.
    super.setText((restorePersistedValue) ? getPersistedString(null) : (String)defaultValue);
  }

  public void setText(String text) {
    if (cipher == null || text == null || text.length() == 0) {
      super.setText(text);
      return;
    }
    OctetString ivBytes = new OctetString();
    String encryptedText = cipher.encryptValue(text, ivBytes);
    // When encryption yields null or the input itself, no IV suffix is added.
    if (encryptedText == null || encryptedText.equals(text)) { // not encrypted
      super.setText(encryptedText);
    } else {
      super.setText(encryptedText+'|'+ivBytes.toHexString());
    }
  }

}
