/*
 * When the authentication protocol preference changes to "none", resets the preference stored
 * under the auth protocol key through PreferencesMainActivity.resetPreference.
 */
package com.taldatec.android;

import android.preference.Preference;

/**
 * The <code>AuthProtocolChangeListener</code> updates the preferences when no
 * authentication protocol is selected.
 */
final class AuthProtocolChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentSecurity fragment;

  AuthProtocolChangeListener(PreferencesMainActivity.FragmentSecurity fragment) {
    this.fragment = fragment;
  }

  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    if ("none".equals(newValue)) {
      PreferencesMainActivity.resetPreference(fragment.getActivity(), fragment.getString(R.string.key_authProtocol));
    }
    // Every value, "none" included, is accepted, so the preference takes the new choice.
    return true;
  }
}
