/*
 * Accepts a new timeout value only when PreferencesMainActivity.validateNumber, given the entered
 * text and the range 100 to 999999, returns a string equal to the entered value. Any other result
 * rejects the change.
 */
package com.taldatec.android;

import android.preference.Preference;

/**
 * The <code>TimeoutChangeListener</code> makes sure that the timeout value is
 * valid.
 */
final class TimeoutChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentTargets fragment;

  TimeoutChangeListener(PreferencesMainActivity.FragmentTargets fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String number = PreferencesMainActivity.validateNumber(fragment.getActivity(), newValue.toString(), 100, 999999);
    return newValue.equals(number);
  }
}
