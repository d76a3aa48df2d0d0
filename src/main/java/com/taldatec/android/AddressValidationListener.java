/*
 * Checks a new address preference value before it is stored. The text must match the address
 * pattern, and if it holds a slash after its first character, the text after the last slash must
 * parse as an integer no greater than 65535. A rejected value raises an alert naming the address,
 * and returning false keeps the old value.
 */
package com.taldatec.android;

import android.app.AlertDialog;
import android.preference.Preference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>AddressValidationListener</code> makes sure that the address value
 * is valid.
 */
final class AddressValidationListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentTargets fragment;

  AddressValidationListener(PreferencesMainActivity.FragmentTargets fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String address = newValue+"";
    Pattern pattern = Pattern.compile("[(udp|tcp):]?.*[/[1-9][0-9]{0,4}]?");
    Matcher m = pattern.matcher(address);
    boolean isValid = m.matches();
    if (isValid) {
      int i = address.indexOf('/');
      if (i > 0) {
        String substring = address.substring(address.lastIndexOf('/')+1);
        try {
          int port = Integer.parseInt(substring);
          if (port > 65535) {
            isValid = false;
          }
        }
        catch (NumberFormatException ex) {
          isValid = false;
        }
      }
    }
    if (!isValid) {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setTitle(fragment.getResources().getString(R.string.title_invalid_address));
      builder.setMessage(fragment.getResources().getString(R.string.message_invalid_address_error,
          address));
      builder.show();
    }
    return isValid;
  }
}
