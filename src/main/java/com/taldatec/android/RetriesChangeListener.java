/*
 * Accepts a new retries value only when PreferencesMainActivity.validateNumber, given the entered
 * text and the range 0 to 99, returns a string equal to the entered value. Any other result
 * rejects the change.
 */
package com.taldatec.android;

import android.preference.Preference;

/**
 * The <code>RetriesChangeListener</code> makes sure that the retries value is
 * valid.
 */
final class RetriesChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentTargets fragment;

  RetriesChangeListener(PreferencesMainActivity.FragmentTargets fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String number = PreferencesMainActivity.validateNumber(fragment.getActivity(),
        newValue.toString(), 0, 99);
    return newValue.equals(number);
  }
}
