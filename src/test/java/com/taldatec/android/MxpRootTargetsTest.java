/*
 * Each test drives MxpRoot through MxpRootStart: it fills the module store of the process-wide
 * container, starts the activity with the EULA accepted, then works the menus and dialogs. It then
 * checks the window title, the target and user in use, what the master password does to the stored
 * passphrases, and which modules a target scan loads. The @Before clears the static container and
 * gives MxpRoot a new MIBRepository, and the @After stops the activity and releases the container.
 * The helpers pick, scan, answer and restart each click something and then idle the main looper,
 * so the posted work has run before the asserts read the result.
 */
package com.taldatec.android;

import static com.taldatec.android.MxpRootStart.dialog;
import static com.taldatec.android.MxpRootStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.mib.MIBRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.snmp4j.CommunityTarget;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;

/**
 * MxpRoot's targets menu and title, its master password question at start, and its target scan.
 */
@RunWith(RobolectricTestRunner.class)
public class MxpRootTargetsTest {
  /**
   * The application object that MxpRoot.getContainer is called with, both to seed the store and to
   * read back the configuration in use.
   */
  private final Context app = RuntimeEnvironment.getApplication();
  private final MxpRootStart start = new MxpRootStart();

  @Before
  public void freshProcess() {
    // Both fields are static and outlive any activity, so without this reset one test's stored
    // targets and loaded modules would carry over into the next.
    MxpRoot.snmpContainer = null;
    MxpRoot.mibRepository = new MIBRepository(true);
  }

  @After
  public void tearDown() {
    // Resets the session, closes the module store and nulls the static container, after pausing,
    // stopping and destroying the activity if one is running.
    start.tearDown();
  }

  @Test
  public void targetsPickedFromTheMenuShowInTheTitle() {
    // The store is filled before the app starts, so both targets are on offer when the targets
    // menu is opened.
    SnmpDatabase db = MxpRoot.getContainer(app).getModuleStore();
    db.saveTarget(target("router", "udp:127.0.0.1/161",
        new CommunityTarget(null, new OctetString("private")), SnmpConstants.version2c));
    // The USM user is stored on its own; the v3 target below refers to it only by the security
    // name "admin", which is how the user's protocols and passphrases are found later.
    db.saveUsmUser(new UsmUserEntry(new OctetString("admin"), new UsmUser(new OctetString("admin"),
        AuthSHA.ID, new OctetString("authpass1"), PrivAES128.ID, new OctetString("privpass1"))));
    // An empty engine ID and AUTH_PRIV make this a v3 target that needs both the authentication
    // and the privacy passphrase of "admin".
    db.saveTarget(target("secure", "udp:127.0.0.1/1161",
        new UserTarget(null, new OctetString("admin"), new byte[0], SecurityLevel.AUTH_PRIV),
        SnmpConstants.version3));
    MxpRoot root = start.startAccepted();

    // The title is the target's name, " | ", then its address string, as stored by target().
    pick(root, "router");
    assertEquals("router | udp:127.0.0.1/161", root.getTitle().toString());
    pick(root, "secure");
    assertEquals("secure | udp:127.0.0.1/1161", root.getTitle().toString());
    // loadConfig returns the target picked last, so the version and security name here are those
    // of "secure", not "router".
    Target current = MxpRoot.getContainer(app).loadConfig().getTarget();
    assertEquals(SnmpConstants.version3, current.getVersion());
    assertEquals("admin", current.getSecurityName().toString());
    // the target's user comes with it: the browse uses its security level, protocols and passphrases
    assertEquals(SecurityLevel.AUTH_PRIV, current.getSecurityLevel());
    // loadUserEntry gives the user that belongs to the current target, found by its security name.
    UsmUser user = MxpRoot.getContainer(app).loadUserEntry().getUsmUser();
    assertEquals(PrivAES128.ID, user.getPrivacyProtocol());
    assertEquals("authpass1", user.getAuthenticationPassphrase().toString());
  }

  @Test
  public void masterPasswordAskedAtStartRefusedChangedAndCleared() {
    // An auth-only user: both privacy arguments are null, so only the authentication passphrase is
    // stored for it.
    SnmpDatabase db = MxpRoot.getContainer(app).getModuleStore();
    db.saveUsmUser(new UsmUserEntry(new OctetString("admin"), new UsmUser(new OctetString("admin"),
        AuthSHA.ID, new OctetString("authpass1"), null, null)));
    // One accepted start records the EULA, so the restarts below go straight to the master
    // password question.
    start.startAccepted();
    // Stops MxpRoot so that the settings activity can run on its own.
    start.stop();
    // the settings switch encryption on with a master password
    Intent intent = new Intent(app, PreferencesMainActivity.class)
        .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PreferencesMainActivity.Other.class.getName())
        .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
    // EXTRA_SHOW_FRAGMENT with EXTRA_NO_HEADERS shows only the Other fragment, which is why
    // fragment 0 below is that fragment.
    ActivityController<PreferencesMainActivity> settings =
        Robolectric.buildActivity(PreferencesMainActivity.class, intent).setup();
    PreferenceFragment other =
        (PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0);
    TwoStatePreference encrypt =
        (TwoStatePreference) other.findPreference(app.getString(R.string.key_data_encrypt));
    // Cancel and a refused empty password leave the box unticked, as the setting is
    encrypt.performClick(other.getPreferenceScreen());
    // Cancel in the password dialog that the click opened.
    answer(ShadowAlertDialog.getLatestAlertDialog(), "", DialogInterface.BUTTON_NEGATIVE);
    assertFalse(encrypt.isChecked());
    // "" is refused and leaves the box unticked; "secret12" is accepted and ticks it, so the
    // assert expects checked exactly when the password is not empty.
    for (String password : new String[] { "", "secret12" }) {
      encrypt.performClick(other.getPreferenceScreen());
      answer(ShadowAlertDialog.getLatestAlertDialog(), password, DialogInterface.BUTTON_POSITIVE);
      assertEquals(password.length() > 0, encrypt.isChecked());
    }
    // The failed change shows a dialog whose message carries the reason, here the empty password.
    assertNotNull(dialog(app.getString(R.string.message_master_password_change_failed,
        "The master password is empty.")));
    settings.pause().stop().destroy();
    // Clearing the master password in the store means the encrypted passphrase no longer reads
    // back as "authpass1".
    db.setMasterPassword(null);
    assertFalse("authpass1".equals(authPassphrase(db)));

    // an empty and a wrong password are refused
    for (String wrong : new String[] { "", "wrong123" }) {
      // restart returns the question dialog found right after launch. Each refused answer leaves
      // the store without a master password and shows the wrong-password toast.
      answer(restart(R.string.message_enter_master_password), wrong, DialogInterface.BUTTON_POSITIVE);
      assertFalse(db.hasMasterPassword());
      assertEquals(app.getString(R.string.message_wrong_master_password),
          ShadowToast.getTextOfLatestToast());
    }
    // The right password unlocks the store, so the user's passphrase reads back as stored.
    answer(restart(R.string.message_enter_master_password), "secret12", DialogInterface.BUTTON_POSITIVE);
    assertEquals("authpass1", authPassphrase(db));
    // the settings' passphrase, as the settings store it under the master password
    String authKey = app.getString(R.string.key_authPassphrase);
    // refreshPassphrase re-stores this preference value through the store, so it is also bound to
    // the master password and must survive the change below.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString(authKey, "prefpass1").commit();
    PreferencesMainActivity.refreshPassphrase(start.controller.get(), db, authKey);

    // change: the old password, then the new one
    answer(restart(R.string.message_enter_master_password), "secret12", DialogInterface.BUTTON_NEUTRAL);
    answer(dialog(app.getString(R.string.message_enter_new_master_password)), "other456",
        DialogInterface.BUTTON_POSITIVE);
    // After the change, both the database passphrase and the settings passphrase still read back
    // correctly, now under "other456".
    assertEquals("authpass1", authPassphrase(db));
    assertEquals("prefpass1", PreferencesMainActivity.loadUsmUserEntry(
        PreferenceManager.getDefaultSharedPreferences(app), app.getResources(), db)
        .getUsmUser().getAuthenticationPassphrase().toString());
    db.setMasterPassword(new OctetString("secret12"));
    // The old password no longer passes the store's check.
    assertFalse(db.checkMasterPassword());

    // Cancel goes on without the password: the secrets stay locked
    answer(restart(R.string.message_enter_master_password), "", DialogInterface.BUTTON_NEGATIVE);
    // With no master password set, the passphrase stays encrypted.
    assertFalse(db.hasMasterPassword());
    assertFalse("authpass1".equals(authPassphrase(db)));
    db.setMasterPassword(new OctetString("other456"));
    // The new password set directly passes the check, so the change is kept across starts.
    assertTrue(db.checkMasterPassword());
  }

  @Test
  public void scanLoadsTheModulesTheAgentAnswersForAndTimesOut() throws Exception {
    // nothing loaded at start: the modules loaded afterwards are those the scan found
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(app.getString(R.string.key_modules2loadPattern), "").commit();
    // A local agent whose port becomes the target in use; it is closed in the finally block, even
    // if an assert fails.
    Screens1Agent agent = new Screens1Agent();
    try {
      Screens1Agent.useTarget(app, agent.getPort(), 2000);
      MxpRoot root = start.startAccepted();
      MIBRepository repository = MxpRoot.getMibRepository();
      assertNull(repository.getModuleByName("SNMPv2-MIB"));
      scan(root);
      // the modules found are loaded, and the progress dialog closes once the loading is done
      waitFor(() -> (repository.getModuleByName("SNMPv2-MIB") != null)
          && (repository.getModuleByName("IF-MIB") != null)
          && (repository.getModuleByName("RFC1213-MIB") != null) && !progressShowing());
      // A module in the repository that is not among the three above stays unloaded.
      assertNull(repository.getModuleByName("IANAifType-MIB"));
      // an SNMPv2c scan is not kept for the next start
      assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
          .getStringSet(app.getString(R.string.key_modules2load), null) == null);
    }
    finally {
      agent.close();
    }
    // With the agent closed nothing answers, and a 200 timeout makes the second scan give up
    // quickly and show the timeout dialog.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(app.getString(R.string.key_timeout), "200").commit();
    scan(start.controller.get());
    waitFor(() -> dialog(app.getString(R.string.message_target_scan_timeout)) != null);
  }

  /**
   * True when any dialog shown so far is a ProgressDialog that is still showing.
   */
  private static boolean progressShowing() {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if ((d instanceof ProgressDialog) && d.isShowing()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the address and version on the SNMP4J target, wraps it in a TargetConfig under the given
   * name, and stores the address string that the title shows.
   */
  private static TargetConfig target(String name, String address, Target target, int version) {
    target.setAddress(GenericAddress.parse(address));
    target.setVersion(version);
    TargetConfig config = new TargetConfig(name, target, null, null);
    config.setAddress(address);
    return config;
  }

  private static String authPassphrase(SnmpDatabase db) {
    // Reads the user "admin" from the store, so the result depends on whether the master password
    // has unlocked it.
    return db.getUsmUser("admin").getUsmUser().getAuthenticationPassphrase().toString();
  }

  /** Picks a target from the targets menu. */
  private void pick(MxpRoot root, String name) {
    // Opens the targets menu, idles so that the selection dialog is showing, then clicks every
    // list entry equal to name; if none matches, nothing is clicked and the title stays as it was.
    shadowOf(root).clickMenuItem(R.id.menu_targets);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog select = dialog(app.getString(R.string.title_selectedTarget));
    ListAdapter names = select.getListView().getAdapter();
    for (int i = 0; i < names.getCount(); i++) {
      if (name.equals(names.getItem(i))) {
        shadowOf(select).clickOnItem(i);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void scan(MxpRoot root) {
    // Starts a scan from the MIB search menu item and confirms it with the positive button.
    shadowOf(root).clickMenuItem(R.id.menu_mib_search);
    dialog(app.getString(R.string.message_confirm_target_scan))
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void answer(AlertDialog dialog, String text, int button) {
    ((EditText) shadowOf(dialog).getView()).setText(text);
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the app again and returns the shown dialog with the given message. */
  private AlertDialog restart(int message) {
    // The dialog is looked up at once after launch, before the wait for the licence dialog that
    // marks the start as finished; if no question was shown, it is null.
    start.stop();
    start.launch();
    AlertDialog shown = dialog(app.getString(message));
    waitFor(() -> dialog(app.getString(R.string.message_lic_purchase)) != null);
    return shown;
  }
}
