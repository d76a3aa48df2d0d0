package com.taldatec.android;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.TargetConfig;

import org.snmp4j.CommunityTarget;
import org.snmp4j.UserTarget;

/**
 * The <code>SecurityNameChangeListener</code> allows to update the selected
 * target configuration according to the entered security name or community
 * name.
 */
final class SecurityNameChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentTargets fragment;

  SecurityNameChangeListener(PreferencesMainActivity.FragmentTargets fragment) {
    this.fragment = fragment;
  }

  /**
   * Looks up the stored target of the current target name and, if one exists, writes the new name
   * into its security name. The change is always accepted.
   */
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    SnmpDatabase encryption = MxpRoot.getContainer(fragment.getActivity().getApplicationContext()).getModuleStore();
    TargetConfig config = encryption.getTarget(preference.getSharedPreferences().getString(
        fragment.getResources().getString(R.string.key_target_name), ""));
    if (config != null) {
      SharedPreferences.Editor prefs = preference.getSharedPreferences().edit();
      if (config.getTarget() instanceof UserTarget) {
        // Both target types get the same update; targets of any other type are saved without a
        // change.
        config.getTarget().setSecurityName(SnmpDatabase.toOctetString(newValue.toString()));
      }
      else if (config.getTarget() instanceof CommunityTarget) {
        config.getTarget().setSecurityName(SnmpDatabase.toOctetString(newValue.toString()));
      }
      PreferencesMainActivity.storeTarget(prefs, fragment.getResources(), config);
      // commit writes synchronously; the apply call after it queues the same edits again.
      prefs.commit();
      prefs.apply();
    }
    return true;
  }
}
