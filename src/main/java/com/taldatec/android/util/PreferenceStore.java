package com.taldatec.android.util;

import android.content.SharedPreferences;

import com.taldatec.util.SettingsStore;

/**
 * Implementation of {@link com.taldatec.util.SettingsStore} backed by
 * {@link SharedPreferences}.
 */
public final class PreferenceStore extends SettingsStore {

  private SharedPreferences preferences;

  /**
   * @param preferences SharedPreferences
   */
  public PreferenceStore(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Get the integer value of the preferences with that key.
   *
   * @param key For which value will be searched.
   * @return The stored preference or 0 if not present.
   */
  @Override
  public final int getInt(String key) {
    return preferences.getInt(key, 0);
  }

  /**
   * Set the integer value of the preference with that key
   *
   * @param key Key of the preference.
   * @param value Value to store.
   */
  @Override
  public final void putInt(String key, int value) {
    SharedPreferences.Editor e = preferences.edit();
    e.putInt(key, value);
    // apply() writes asynchronously. A read right after the write still sees the new value in
    // memory.
    e.apply();
  }

  /**
   * Set the String value of the preference with that key
   *
   * @param key Key of the preference.
   * @param value Value to store.
   */
  @Override
  public final void putString(String key, String value) {
    SharedPreferences.Editor e = preferences.edit();
    e.putString(key, value);
    e.apply();
  }

  /**
   * Puts a preference int the storage.
   * @param key String
   * @param value boolean
   */
  @Override
  public final void putBoolean(String key, boolean value) {
    SharedPreferences.Editor e = preferences.edit();
    e.putBoolean(key, value);
    e.apply();
  }

  /**
   * Fetches a preference item from the storage.
   *
   * @param key Key of the preference.
   * @param defValue The default value to return if no preference found.
   * @return The stored preference or defValue if not present.
   */
  @Override
  public final String getString(String key, String defValue) {
    return preferences.getString(key, defValue);
  }
  
  @Override
  public final boolean getBoolean(String key) {
    return preferences.getBoolean(key, false);
  }

}
