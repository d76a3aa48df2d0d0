package com.taldatec.android;

import android.app.AlertDialog;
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
   * Rejects a null new value, a missing stored name, or a name already used by another target, and
   * then shows a dialog. Keeping the current name is allowed.
   */
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String oldValue =
        fragment.getPreferenceManager().getSharedPreferences().getString(
            fragment.getResources().getString(R.string.key_target_name), null);
    if ((newValue == null) || (oldValue == null) ||
        ((MxpRoot.getContainer(fragment.getActivity().getApplicationContext()).getDatabase()
            .getTarget(newValue.toString()) != null) &&
        (!oldValue.equals(newValue.toString())))) {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setTitle(fragment.getResources().getString(R.string.title_invalid_target_name));
      builder.setMessage(fragment.getResources().getString(R.string.message_target_name_already_exists_error,
          newValue.toString()));
      // set to true when the user chooses to overwrite
      final boolean[] save = new boolean[]{false};
      builder.setPositiveButton(R.string.overwrite, new OverwriteClickListener(this, save));
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.show();
      // The change is always refused here; the dialog is shown without blocking, so the answer
      // cannot change this result.
      return false;
    }
    return true;
  }
}
