package com.taldatec.util;

/**
 * A store of named settings (ints, strings and booleans), kept by a subclass.
 */
public abstract class SettingsStore {

    public abstract int getInt(String key);

    public abstract void putInt(String key, int value);

    public abstract void putString(String key, String value);

    public abstract void putBoolean(String key, boolean value);

    public abstract String getString(String key, String defValue);

    public abstract boolean getBoolean(String key);
}
