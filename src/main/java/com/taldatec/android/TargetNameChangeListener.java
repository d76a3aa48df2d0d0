package com.taldatec.android;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * The <code>TargetNameChangeListener</code> checks whether a target with
 * a given name already exists and warns the user that configuration may be
 * overwritten.
 */
final class TargetNameChangeListener implements Preference.OnPreferenceChangeListener {
  private final PreferencesMainActivity.FragmentTargets fragment;

  TargetNameChangeListener(PreferencesMainActivity.FragmentTargets fragment) {
    this.fragment = fragment;
  }

  /**
   * Rejects a name already used by another stored target and then shows a dialog whose overwrite
   * button sets the name after all. Keeping the current name is allowed.
   */
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String oldValue =
        fragment.getPreferenceManager().getSharedPreferences().getString(
            fragment.getResources().getString(R.string.key_target_name), null);
    if ((newValue != null) &&
        (MxpRoot.getContainer(fragment.getActivity().getApplicationContext()).getModuleStore()
            .getTarget(newValue.toString()) != null) &&
        (!newValue.toString().equals(oldValue))) {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setTitle(fragment.getResources().getString(R.string.title_invalid_target_name));
      builder.setMessage(fragment.getResources().getString(R.string.message_target_name_already_exists_error,
          newValue.toString()));
      builder.setPositiveButton(R.string.overwrite,
          new OverwriteClickListener(this, (EditTextPreference) preference, newValue.toString()));
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.show();
      // Refused for now; the overwrite button sets the name itself.
      return false;
    }
    return true;
  }
}
