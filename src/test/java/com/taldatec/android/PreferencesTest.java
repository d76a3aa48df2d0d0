/*
 * Each test opens PreferencesMainActivity on one fragment at a time with open, and feeds it values
 * through enter. enter calls the preference's change listener first and stores the value only if
 * the listener accepts it, as the screen does. The results are then read back from the container's
 * store, from the message of the latest alert dialog, or from the code that uses the setting: the
 * log adapter's level, the load pattern, the PDU's max repetitions, value formatting and a trap
 * notification's priority. Each test clears the static container first; tearDown destroys the open
 * activity and calls Screens2Fixture.tearDown.
 */
package com.taldatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.AndroidLogAdapter;
import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.TrapNotifier;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.log.LogLevel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The settings screen: targets defined there are stored, bad input is refused with its message,
 * and the other settings take effect where the code reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Only the screen opened last is held here; open destroys the previous one before starting the
   * next.
   */
  private ActivityController<PreferencesMainActivity> controller;

  @Before
  public void setUp() {
    MxpRoot.snmpContainer = null;
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    Screens2Fixture.tearDown();
  }

  private PreferenceFragment open(Class fragment) {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    Intent intent = new Intent(app, PreferencesMainActivity.class);
    // The fragment given is the only one shown and has no headers, so it is fragment 0 of the
    // manager.
    intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
    intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
    controller = Robolectric.buildActivity(PreferencesMainActivity.class, intent).setup();
    return (PreferenceFragment) controller.get().getFragmentManager().getFragments().get(0);
  }

  /** Enters a value as the screen does: the preference's listener first, then the value. */
  private boolean enter(PreferenceFragment fragment, int key, Object value) {
    // A false return means the listener refused the value and nothing was stored. The value must
    // be a String for text and list preferences and a Boolean for two-state ones.
    Preference p = fragment.findPreference(app.getString(key));
    if ((p.getOnPreferenceChangeListener() != null) &&
        !p.getOnPreferenceChangeListener().onPreferenceChange(p, value)) {
      return false;
    }
    if (p instanceof EditTextPreference) {
      ((EditTextPreference) p).setText((String) value);
    }
    else if (p instanceof ListPreference) {
      ((ListPreference) p).setValue((String) value);
    }
    else {
      ((TwoStatePreference) p).setChecked((Boolean) value);
    }
    return true;
  }

  private void defineTarget(PreferenceFragment targets, String name, String address,
                            String version, String securityName) {
    // Name, address, version, security name: each value must be accepted in this order for the
    // target to be stored.
    assertTrue(enter(targets, R.string.key_target_name, name));
    assertTrue(enter(targets, R.string.key_target_address, address));
    assertTrue(enter(targets, R.string.key_snmp_version, version));
    assertTrue(enter(targets, R.string.key_security_name, securityName));
  }

  private String lastMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Null when no alert dialog has been shown yet.
    return (dialog == null) ? null : shadowOf(dialog).getMessage().toString();
  }

  @Test
  public void definesV2cAndV3AuthPrivTargets() {
    PreferenceFragment targets = open(PreferencesMainActivity.FragmentTargets.class);
    // Version "1" is stored as SnmpConstants.version2c, which the assert on getVersion below
    // checks as 1.
    defineTarget(targets, "router", "udp:127.0.0.1/161", "1", "private");
    assertTrue(enter(targets, R.string.key_retries, "2"));
    assertTrue(enter(targets, R.string.key_timeout, "3000"));
    // An address without the "udp:" prefix is accepted and read back as a UDP address; version "3"
    // makes this a UserTarget for "admin".
    defineTarget(targets, "secure", "127.0.0.1/1161", "3", "admin");
    PreferenceFragment security = open(PreferencesMainActivity.FragmentSecurity.class);
    // The protocols and passphrases entered here end up in the stored user "admin".
    assertTrue(enter(security, R.string.key_authProtocol, AuthSHA.ID.toString()));
    assertTrue(enter(security, R.string.key_authPassphrase, "authpass1"));
    assertTrue(enter(security, R.string.key_privProtocol, PrivAES128.ID.toString()));
    assertTrue(enter(security, R.string.key_privPassphrase, "privpass1"));

    SnmpDatabase db = MxpRoot.getContainer(app).getModuleStore();
    TargetConfig router = db.getTarget("router");
    CommunityTarget community = (CommunityTarget) router.getTarget();
    assertEquals("private", community.getCommunity().toString());
    assertEquals(1, community.getVersion());
    assertEquals(2, community.getRetries());
    assertEquals(3000, community.getTimeout());
    // The address string was parsed into a UdpAddress when it was stored.
    assertEquals(new UdpAddress("127.0.0.1/161"), community.getAddress());

    UserTarget user = (UserTarget) db.getTarget("secure").getTarget();
    assertEquals(SecurityLevel.AUTH_PRIV, user.getSecurityLevel());
    assertEquals("admin", user.getSecurityName().toString());
    UsmUser usm = db.getUsmUser("admin").getUsmUser();
    assertEquals(AuthSHA.ID, usm.getAuthenticationProtocol());
    assertEquals("authpass1", usm.getAuthenticationPassphrase().toString());
    assertEquals(PrivAES128.ID, usm.getPrivacyProtocol());
    assertEquals("privpass1", usm.getPrivacyPassphrase().toString());
    // the last target defined is the one in use
    assertEquals("secure", MxpRoot.getContainer(app).loadConfig().getName());
  }

  @Test
  public void refusesBadInputWithItsMessage() {
    PreferenceFragment targets = open(PreferencesMainActivity.FragmentTargets.class);
    // Port 70000 is above 65535, so the address is refused and its message shows the text entered.
    assertFalse(enter(targets, R.string.key_target_address, "127.0.0.1/70000"));
    assertEquals(app.getString(R.string.message_invalid_address_error, "127.0.0.1/70000"),
        lastMessage());
    // The timeout must lie between 100 and 999999; 50 is below that range and is refused.
    assertFalse(enter(targets, R.string.key_timeout, "50"));
    assertEquals(app.getString(R.string.message_invalid_number_error, "50", 100, 999999),
        lastMessage());

    defineTarget(targets, "first", "127.0.0.1/161", "1", "public");
    assertTrue(enter(targets, R.string.key_target_name, "second"));
    // Renaming to a name that is already stored is refused, and the dialog offers to overwrite
    // that target.
    assertFalse(enter(targets, R.string.key_target_name, "first"));
    assertEquals(app.getString(R.string.message_target_name_already_exists_error, "first"),
        lastMessage());
    // overwrite takes the name after all
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("first", MxpRoot.getContainer(app).loadConfig().getName());
  }

  @Test
  public void otherSettingsTakeEffect() throws Exception {
    // The log level is read and set through static methods of the adapter, so it is restored at
    // the end of the test.
    LogLevel before = AndroidLogAdapter.getLevel();
    PreferenceFragment other = open(PreferencesMainActivity.Other.class);
    assertTrue(enter(other, R.string.key_log_level, "DEBUG"));
    assertEquals(LogLevel.LEVEL_DEBUG, AndroidLogAdapter.getLevel().getLevel());
    assertTrue(enter(other, R.string.key_modules2loadPattern, "IF-MIB|SNMPv2-.*"));
    // The pattern is the first entry of the modules to load.
    assertEquals("IF-MIB|SNMPv2-.*", MxpRoot.getContainer(app).getModulesToLoad().get(0));

    // as MxpRoot's start does: the container with its notifier and formatter, listening for traps
    SnmpContainer container = MxpRoot.getContainer(app);
    container.addTrapListener(new TrapNotifier(app, container));
    // Trap port 0 at first, so the port set later through the settings is a change the container
    // must apply.
    container.setTrapPort(0);
    VariableBinding ifDescr =
        new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.2.3"), new OctetString("eth0"));
    // With the default display hint, an OctetString is shown as colon-separated hex octets.
    assertEquals("65:74:68:30", ifDescr.toValueString());
    int port;
    // Binding port 0 gets a free UDP port; the socket is closed so that the trap receiver can bind
    // that port next.
    try (DatagramSocket s = new DatagramSocket(0)) {
      port = s.getLocalPort();
    }
    PreferenceFragment snmp = open(PreferencesMainActivity.FragmentSNMP.class);
    assertTrue(enter(snmp, R.string.key_getbulk_max_repetitions, "7"));
    // A value that is not a number is refused.
    assertFalse(enter(snmp, R.string.key_getbulk_non_repeaters, "x"));
    assertTrue(enter(snmp, R.string.key_trap_receiver_port, String.valueOf(port)));
    // Priority "1" is the value checked below as Notification.PRIORITY_HIGH.
    assertTrue(enter(snmp, R.string.key_notification_priority, "1"));
    assertTrue(enter(snmp, R.string.key_octetStringDefaultDisplayHint, "255a"));
    TargetConfig target = container.loadConfig();
    // The PDU factory built for the current target uses the new max repetitions.
    assertEquals(7, container.createPduFactory(target).createPDU(target.getTarget()).getMaxRepetitions());
    // The "255a" hint makes the same value show as text.
    assertEquals("eth0", ifDescr.toValueString());
    // a trap sent to the new port arrives and is notified with the new priority
    Snmp sender = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
    PDU trap = new PDU();
    trap.setType(PDU.TRAP);
    trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.coldStart));
    CommunityTarget to =
        new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
    to.setVersion(SnmpConstants.version2c);
    sender.send(trap, to);
    sender.close();
    NotificationManager nm =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The trap arrives asynchronously, so await polls until exactly one notification is posted.
    assertTrue(Screens2Fixture.await(() -> shadowOf(nm).getAllNotifications().size() == 1));
    assertEquals(Notification.PRIORITY_HIGH, shadowOf(nm).getAllNotifications().get(0).priority);
    AndroidLogAdapter.setLevel(before);
  }
}
