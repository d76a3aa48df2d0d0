/*
 * When the privacy protocol preference changes to "none", resets the preference stored under the
 * privacy protocol key through PreferencesMainActivity.resetPreference.
 */
package com.taldatec.android;

import android.preference.Preference;

/**
 * The <code>PrivProtocolChangeListener</code> updates the preferences when no
 * privacy protocol is selected.
 */
final class PrivProtocolChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentSecurity fragment;

  PrivProtocolChangeListener(PreferencesMainActivity.FragmentSecurity fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    if ("none".equals(newValue)) {
      PreferencesMainActivity.resetPreference(fragment.getActivity(), fragment.getString(R.string.key_privProtocol));
    }
    // Every value, "none" included, is accepted, so the preference takes the new choice.
    return true;
  }
}
