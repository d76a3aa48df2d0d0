/*
 * Accepts a new port value only when PreferencesMainActivity.validateNumber, given the entered
 * text and the range 0 to 65535, returns a string equal to the entered value. Any other result
 * rejects the change.
 */
package com.taldatec.android;

import android.preference.Preference;

/**
 * The <code>PortChangeListener</code> makes sure that the port value is
 * valid.
 */
final class PortChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentSNMP fragment;

  PortChangeListener(PreferencesMainActivity.FragmentSNMP fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String number = PreferencesMainActivity.validateNumber(fragment.getActivity(),
        newValue.toString(), 0, 65535);
    return newValue.equals(number);
  }
}
