/*
 * A settings screen whose headers open four preference fragments, the only fragment classes it
 * will create by name. While the screen is resumed, it listens to the default shared preferences.
 * Log level, trap port, notification priority and display hint changes are applied to the running
 * SNMP objects. Any change of a target or user key rebuilds the current target from the
 * preferences and saves it (and its SNMPv3 user) in the module store. The static helpers convert
 * between preference text and SNMP4J targets and users, writing passphrases in the same
 * "encrypted|check" form that readPassphrase parses.
 */
package com.taldatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.AndroidLogAdapter;
import com.taldatec.android.util.EncryptedEditTextPreference;
import com.taldatec.android.util.MIBTextFormat;
import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TargetConfig;

import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.log.LogLevel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * The settings: the current target, its SNMPv3 user, the SNMP and trap options and the rest, one
 * fragment each. The current target and its user are kept in the default shared preferences; every
 * change of them is stored in the {@link SnmpDatabase} under the target's name.
 */
public class PreferencesMainActivity extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  @Override
  public void onBuildHeaders(List<Header> target) {
    loadHeadersFromResource(R.xml.preference_headers, target);
  }

  @Override
  protected boolean isValidFragment(String fragmentName) {
    // Any other fragment name returns false, so only these four classes can be started through a
    // header or an intent extra.
    return FragmentTargets.class.getName().equals(fragmentName) ||
        FragmentSecurity.class.getName().equals(fragmentName) ||
        FragmentSNMP.class.getName().equals(fragmentName) ||
        Other.class.getName().equals(fragmentName);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registering here and unregistering in onPause keeps exactly one registration while the
    // screen is visible; changes made elsewhere in the meantime are not seen.
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onPause() {
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  /**
   * A new log level, trap port (while listening), notification priority or display hint applies at
   * once; a changed target or user setting stores the current target
   * (and its SNMPv3 user) in the database and selects it.
   */
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Each branch returns after handling its key, so a key triggers at most one action; a key that
    // matches no branch and no target key does nothing.
    Resources res = getResources();
    if (res.getString(R.string.key_log_level).equals(key)) {
      AndroidLogAdapter.setLevel(LogLevel.toLevel(prefs.getString(key, LogLevel.OFF.toString())));
      return;
    }
    SnmpContainer container = MxpRoot.getContainer(getApplicationContext());
    // When nothing is listening, the port key falls through to the target loop, which does not
    // contain it, so the new value is only kept in the preferences.
    if (res.getString(R.string.key_trap_receiver_port).equals(key) &&
        container.hasListenAddresses()) {
      container.setTrapPort(container.getTrapPort()); // a listening receiver moves to the new port
      return;
    }
    // The priority is read with getInt because IntValueListener stores it as an int; without a
    // trap handler the key falls through and changes nothing.
    if (res.getString(R.string.key_notification_priority).equals(key) &&
        (container.findTrapHandler() != null)) {
      container.findTrapHandler().setPriority(prefs.getInt(key, Notification.PRIORITY_DEFAULT));
      return;
    }
    // The hint only applies once a MIBTextFormat is installed; before that the stored value is
    // used later, whenever the format is built.
    if (res.getString(R.string.key_octetStringDefaultDisplayHint).equals(key) &&
        (SNMP4JSettings.getVariableTextFormat() instanceof MIBTextFormat)) {
      ((MIBTextFormat) SNMP4JSettings.getVariableTextFormat()).setValueFormat(prefs.getString(key,
          res.getString(R.string.default_octetStringDefaultDisplayHint)));
      return;
    }
    // Keys that describe the current target or its SNMPv3 user; any one of them changing rewrites
    // the whole stored target.
    int[] targetKeys = { R.string.key_target_name, R.string.key_target_address,
        R.string.key_snmp_version, R.string.key_security_name, R.string.key_retries,
        R.string.key_timeout, R.string.key_authProtocol, R.string.key_authPassphrase,
        R.string.key_privProtocol, R.string.key_privPassphrase };
    for (int targetKey : targetKeys) {
      if (res.getString(targetKey).equals(key)) {
        TargetConfig config = loadTargetConfig(this, prefs, res);
        // A target without a name is not stored, but the key is still consumed by the return
        // below.
        if ((config.getName() != null) && (config.getName().length() > 0)) {
          SnmpDatabase db = container.getModuleStore();
          // For SNMPv3, the user is saved before the target that refers to it by security name.
          if (config.getTarget().getVersion() == SnmpConstants.version3) {
            db.saveUsmUser(loadUsmUserEntry(prefs, res, db));
          }
          db.saveTarget(config);
          // This write fires the listener again with the selected-target key, which matches no
          // branch, so it does not loop.
          prefs.edit().putString(res.getString(R.string.key_selectedTarget), config.getName()).apply();
        }
        return;
      }
    }
  }

  /**
   * Trims first and maps any runtime failure (null text or bad digits) to the default; for
   * example, " 3 " gives 3 and "abc" gives defaultValue.
   */
  private static int parseInt(String value, int defaultValue) {
    try {
      return Integer.parseInt(value.trim());
    }
    catch (RuntimeException ex) {
      return defaultValue;
    }
  }

  private static boolean isSet(String protocol) {
    // Null, empty and the text "none" all mean no protocol.
    return (protocol != null) && (protocol.length() > 0) && !"none".equals(protocol);
  }

  /**
   * Parses an address whose host is a numeric IP address at once (no name lookup on the calling
   * thread); host names are left to the target's background resolution.
   */
  private static Address parseNumericAddress(String address) {
    String host = address.substring(address.indexOf(':') + 1);
    if (host.lastIndexOf('/') >= 0) {
      host = host.substring(0, host.lastIndexOf('/'));
    }
    // Digits and dots count as IPv4, and any remaining colon counts as IPv6; a host name such as
    // "router.lan" skips parsing and yields null.
    if (host.matches("[0-9.]+") || (host.indexOf(':') >= 0)) {
      try {
        return GenericAddress.parse(address);
      }
      catch (RuntimeException ex) {
        // not an address: the target stays without one
      }
    }
    return null;
  }

  /**
   * The current target of the settings. Its address is resolved in the background unless it is a
   * numeric address; an address without port gets the SNMP port 161.
   */
  public static TargetConfig loadTargetConfig(Context context, SharedPreferences prefs,
                                              Resources res) {
    String name = prefs.getString(res.getString(R.string.key_target_name), "");
    String address = prefs.getString(res.getString(R.string.key_target_address), "").trim();
    if ((address.length() > 0) && (address.indexOf('/') < 0)) {
      address += "/161";
    }
    // The default text "1" is SnmpConstants.version2c, and unparseable text also falls back to
    // version2c.
    int version = parseInt(prefs.getString(res.getString(R.string.key_snmp_version), "1"),
        SnmpConstants.version2c);
    // For version 1 and 2c this name serves as the community, hence the default "public".
    OctetString securityName = new OctetString(
        prefs.getString(res.getString(R.string.key_security_name), "public"));
    Target target;
    if (version == SnmpConstants.version3) {
      boolean auth = isSet(prefs.getString(res.getString(R.string.key_authProtocol), "none"));
      boolean priv = isSet(prefs.getString(res.getString(R.string.key_privProtocol), "none"));
      // Auth and priv give AUTH_PRIV, auth alone gives AUTH_NOPRIV, and anything without auth
      // (even with priv set) gives NOAUTH_NOPRIV; the authoritative engine ID starts empty.
      target = new UserTarget(null, securityName, new byte[0],
          (auth) ? ((priv) ? SecurityLevel.AUTH_PRIV : SecurityLevel.AUTH_NOPRIV) :
              SecurityLevel.NOAUTH_NOPRIV);
    }
    else {
      target = new CommunityTarget(null, securityName);
    }
    target.setVersion(version);
    // Retries default to 1 and the timeout to 1500, also when the stored text does not parse.
    target.setRetries(parseInt(prefs.getString(res.getString(R.string.key_retries), "1"), 1));
    target.setTimeout(parseInt(prefs.getString(res.getString(R.string.key_timeout), "1500"), 1500));
    if (address.length() > 0) {
      // Host names leave the target address null here; only numeric addresses are set at once.
      target.setAddress(parseNumericAddress(address));
    }
    // the default context (empty engine ID and name): SNMP4J's PDU factory takes no null
    TargetConfig config = new TargetConfig(name, target, new OctetString(), new OctetString());
    // The full address text (with the port added) is kept even when the target has no parsed
    // address, and an empty address is stored as null.
    config.setAddress((address.length() > 0) ? address : null);
    return config;
  }

  /**
   * The SNMPv3 user of the current target: the security name with the protocols and passphrases of
   * the settings (passphrases decrypted with the database's master password).
   */
  public static UsmUserEntry loadUsmUserEntry(SharedPreferences prefs, Resources res,
                                              SnmpDatabase db) {
    // The same security name key as the target, so the user and the target stay matched.
    OctetString securityName = new OctetString(
        prefs.getString(res.getString(R.string.key_security_name), "public"));
    String authProtocol = prefs.getString(res.getString(R.string.key_authProtocol), "none");
    String privProtocol = prefs.getString(res.getString(R.string.key_privProtocol), "none");
    UsmUser user = new UsmUser(securityName,
        isSet(authProtocol) ? new OID(authProtocol) : null,
        SnmpDatabase.padToOctets(readPassphrase(prefs, res.getString(R.string.key_authPassphrase), db)),
        isSet(privProtocol) ? new OID(privProtocol) : null,
        SnmpDatabase.padToOctets(readPassphrase(prefs, res.getString(R.string.key_privPassphrase), db)));
    return new UsmUserEntry(securityName, user);
  }

  /**
   * Reads a passphrase as EncryptedEditTextPreference stores it: "value|check" when encrypted.
   */
  private static String readPassphrase(SharedPreferences prefs, String key, SnmpDatabase db) {
    // Null and empty values are returned unchanged. With a master password and a '|' after the
    // first character, "X|C" is split into value X and check C. Otherwise the whole text is passed
    // with no check.
    String value = prefs.getString(key, null);
    if ((value != null) && (value.length() != 0)) {
      int s = value.indexOf('|');
      if (db.hasMasterPassword() && (s > 0)) {
        return db.decryptValue(value.substring(0, s), value.substring(s + 1), false);
      }
      return db.decryptValue(value, null, false);
    }
    return value;
  }

  /**
   * Writes a passphrase as EncryptedEditTextPreference does: encrypted with the current master
   * password, if there is one.
   */
  private static void writePassphrase(Activity activity, String key, SnmpDatabase db, String text) {
    // commit writes synchronously, so the new value is stored before this method returns.
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putString(key, storedPassphrase(db, text)).commit();
  }

  private static String storedPassphrase(SnmpDatabase db, String text) {
    // encryptValue fills check. If it returns null or the text unchanged (no encryption), that
    // result is stored as is; otherwise the check's hex is appended after '|'. Null or empty text
    // stays unchanged.
    String stored = text;
    if ((text != null) && (text.length() != 0)) {
      OctetString check = new OctetString();
      String encrypted = db.encryptValue(text, check);
      stored = ((encrypted == null) || encrypted.equals(text)) ? encrypted :
          encrypted + '|' + check.toHexString();
    }
    return stored;
  }

  /**
   * Stores the stored SNMPv3 user of that name in the settings as the current target's user: its
   * protocols, and its passphrases as EncryptedEditTextPreference stores them.
   */
  public static void storeUser(SharedPreferences.Editor editor, Resources res, SnmpDatabase db,
                               String userName) {
    // An unknown user name leaves the editor untouched.
    UsmUserEntry entry = db.getUsmUser(userName);
    if (entry != null) {
      UsmUser user = entry.getUsmUser();
      // A missing protocol is written as "none", which isSet treats as unset when the user is
      // loaded again.
      editor.putString(res.getString(R.string.key_authProtocol),
          (user.getAuthenticationProtocol() != null) ? user.getAuthenticationProtocol().toDottedString() : "none");
      // Passphrases are re-encrypted with the current master password, in the form readPassphrase
      // expects.
      editor.putString(res.getString(R.string.key_authPassphrase),
          storedPassphrase(db, SnmpDatabase.octetToString(user.getAuthenticationPassphrase())));
      editor.putString(res.getString(R.string.key_privProtocol),
          (user.getPrivacyProtocol() != null) ? user.getPrivacyProtocol().toDottedString() : "none");
      editor.putString(res.getString(R.string.key_privPassphrase),
          storedPassphrase(db, SnmpDatabase.octetToString(user.getPrivacyPassphrase())));
    }
  }

  /**
   * Stores the target in the settings as the current target.
   */
  public static void storeTarget(SharedPreferences.Editor editor, Resources res,
                                 TargetConfig config) {
    editor.putString(res.getString(R.string.key_target_name), config.getName());
    editor.putString(res.getString(R.string.key_target_address), config.getAddress());
    Target target = config.getTarget();
    // Without a target, only the name and address are written.
    if (target != null) {
      // Numbers are written as text, which is the form loadTargetConfig parses back.
      editor.putString(res.getString(R.string.key_snmp_version), String.valueOf(target.getVersion()));
      editor.putString(res.getString(R.string.key_security_name),
          SnmpDatabase.octetToString(target.getSecurityName()));
      editor.putString(res.getString(R.string.key_retries), String.valueOf(target.getRetries()));
      editor.putString(res.getString(R.string.key_timeout), String.valueOf(target.getTimeout()));
    }
  }

  /**
   * Returns the number text unchanged when it is an integer from min to max; otherwise shows why
   * and returns null.
   */
  public static String validateNumber(Activity activity, String number, int min, int max) {
    // The original text is returned untrimmed, e.g. " 5" with range 0 to 10 returns " 5"; "70000"
    // with max 65535 falls through to the dialog.
    try {
      int n = Integer.parseInt(number.trim());
      if ((n >= min) && (n <= max)) {
        return number;
      }
    }
    catch (NumberFormatException ex) {
      // shown below
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.title_invalid_number);
    // The message is formatted with the rejected text and both bounds.
    builder.setMessage(activity.getString(R.string.message_invalid_number_error, number, min, max));
    builder.show();
    return null;
  }

  public static void resetPreference(Activity activity, String key) {
    // commit removes the key synchronously; while the screen is resumed, the removal also reaches
    // onSharedPreferenceChanged.
    PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(key).commit();
  }

  /**
   * Stores the passphrase again, encrypted with the current master password.
   */
  public static void refreshPassphrase(Activity activity, SnmpDatabase db, String key) {
    // Reads the plain text with the current decryption and writes it back through
    // storedPassphrase.
    writePassphrase(activity, key, db,
        readPassphrase(PreferenceManager.getDefaultSharedPreferences(activity), key, db));
  }

  /**
   * Stores the passphrase in plain text, decrypted with the master password that is being removed.
   */
  public static void unsetPassphrase(Activity activity, SnmpDatabase db, String key) {
    // The decrypted text is written directly, so it is stored without the '|' check suffix.
    String text = readPassphrase(PreferenceManager.getDefaultSharedPreferences(activity), key, db);
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, text).commit();
  }

  /**
   * Keeps a setting that is read with getInt as an int (its preference is not persistent).
   */
  static final class IntValueListener implements Preference.OnPreferenceChangeListener {
    private final PreferenceFragment fragment;
    private final int min;
    private final int max;

    IntValueListener(PreferenceFragment fragment, int min, int max) {
      this.fragment = fragment;
      this.min = min;
      this.max = max;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // validateNumber returns either the very same text or null, so equals rejects both invalid
      // and out-of-range input.
      String number = validateNumber(fragment.getActivity(), newValue.toString(), min, max);
      if (!newValue.equals(number)) {
        return false;
      }
      // The value is stored as an int under the preference's own key; getInt readers such as the
      // notification priority branch rely on this type.
      preference.getSharedPreferences().edit()
          .putInt(preference.getKey(), Integer.parseInt(number.trim())).apply();
      return true;
    }
  }

  public static class FragmentTargets extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_targets);
      // Each target field gets its own listener, which checks or reacts to the new value before it
      // is stored.
      findPreference(getString(R.string.key_target_name)).setOnPreferenceChangeListener(
          new TargetNameChangeListener(this));
      findPreference(getString(R.string.key_target_address)).setOnPreferenceChangeListener(
          new AddressValidationListener(this));
      findPreference(getString(R.string.key_security_name)).setOnPreferenceChangeListener(
          new SecurityNameChangeListener(this));
      findPreference(getString(R.string.key_retries)).setOnPreferenceChangeListener(
          new RetriesChangeListener(this));
      findPreference(getString(R.string.key_timeout)).setOnPreferenceChangeListener(
          new TimeoutChangeListener(this));
    }
  }

  public static class FragmentSecurity extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_security);
      findPreference(getString(R.string.key_authProtocol)).setOnPreferenceChangeListener(
          new AuthProtocolChangeListener(this));
      findPreference(getString(R.string.key_privProtocol)).setOnPreferenceChangeListener(
          new PrivProtocolChangeListener(this));
      // Both passphrase fields use the module store as cipher, so what they store matches
      // readPassphrase and storedPassphrase.
      SnmpDatabase db = MxpRoot.getContainer(getActivity().getApplicationContext()).getModuleStore();
      ((EncryptedEditTextPreference) findPreference(getString(R.string.key_authPassphrase)))
          .setCipher(db);
      ((EncryptedEditTextPreference) findPreference(getString(R.string.key_privPassphrase)))
          .setCipher(db);
    }
  }

  public static class FragmentSNMP extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_snmp);
      findPreference(getString(R.string.key_trap_receiver_port)).setOnPreferenceChangeListener(
          new PortChangeListener(this));
      // Default, minimum and maximum for each int setting; the trap limit is kept from 1 to
      // 1000000.
      intPreference(R.string.key_trapLimit, 1000, 1, 1000000);
      intPreference(R.string.key_getbulk_max_repetitions, 5, 0, 65535);
      intPreference(R.string.key_getbulk_non_repeaters, 0, 0, 65535);
      // The priority range follows Notification's constants, from PRIORITY_MIN to PRIORITY_MAX.
      intPreference(R.string.key_notification_priority, Notification.PRIORITY_DEFAULT,
          Notification.PRIORITY_MIN, Notification.PRIORITY_MAX);
    }

    private void intPreference(int keyId, int defaultValue, int min, int max) {
      Preference preference = findPreference(getString(keyId));
      // The stored int is shown as text because both widget types hold strings.
      String value = String.valueOf(
          getPreferenceManager().getSharedPreferences().getInt(getString(keyId), defaultValue));
      // Any preference that is not a ListPreference is expected to be an EditTextPreference.
      if (preference instanceof ListPreference) {
        ((ListPreference) preference).setValue(value);
      }
      else {
        ((EditTextPreference) preference).setText(value);
      }
      preference.setOnPreferenceChangeListener(new IntValueListener(this, min, max));
    }
  }

  public static class Other extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_other);
      // Turning data encryption on or off goes through this listener, which can lead to the master
      // password dialog.
      findPreference(getString(R.string.key_data_encrypt)).setOnPreferenceChangeListener(
          new EncryptToggleListener(this));
    }

    /**
     * Asks for the new master password; cancelling switches encryption off again.
     */
    void showMasterPasswordDialog(SnmpDatabase encryption) {
      EditText passwordField = new EditText(getActivity());
      // A password input type hides the typed characters.
      passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.title_master_password);
      builder.setMessage(R.string.message_enter_master_password);
      builder.setView(passwordField);
      // The OK handler gets the field so it can read the password when pressed.
      builder.setPositiveButton(android.R.string.ok,
          new MasterPasswordClickListener(this, encryption, passwordField));
      builder.setNegativeButton(android.R.string.cancel, new DisableEncryptClickListener(this));
      builder.show();
    }
  }
}
