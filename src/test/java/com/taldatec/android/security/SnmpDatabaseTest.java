/*
 * Runs SnmpDatabase under Robolectric so its Android SQLite storage works on the JVM. A new
 * database is opened before each test and closed after it. saveUser stores one SNMPv3 user, alice.
 * storedAuthPassphrase reads her authPassphrase column straight from the table, so the tests can
 * tell a stored plain value from a stored encrypted one. One test round-trips a user, a target and
 * a named PDU; the other sets, checks, changes and unsets a master password and follows how the
 * stored and decoded passphrases change.
 */
package com.taldatec.android.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.taldatec.android.util.TargetConfig;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.snmp4j.PDU;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

@RunWith(RobolectricTestRunner.class)
public class SnmpDatabaseTest {

    private SnmpDatabase db;

    @Before
    public void open() {
        // The Robolectric application context serves as the Android context the database opens
        // with.
        db = new SnmpDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    private void saveUser() {
        UsmUser user = new UsmUser(new OctetString("alice"), AuthSHA.ID, new OctetString("authpass1"),
                PrivAES128.ID, new OctetString("privpass1"));
        // saveUsmUser reports success as true, and each test needs that before reading alice back.
        assertTrue(db.saveUsmUser(new UsmUserEntry(new OctetString("alice"), user)));
    }

    private String storedAuthPassphrase() {
        // Queries the raw table instead of going through getUsmUser, which would decode the value;
        // both callers run after saveUser, so the cursor's first row exists.
        Cursor c = db.getReadableDatabase().query("usmUser", new String[]{"authPassphrase"},
                "userName=?", new String[]{"alice"}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void storesAndReadsBackTargetUserAndPdu() {
        saveUser();
        UsmUser user = db.getUsmUser("alice").getUsmUser();
        assertEquals("authpass1", user.getAuthenticationPassphrase().toString());
        assertEquals(PrivAES128.ID, user.getPrivacyProtocol());
        // With no master password set, the column holds the passphrase exactly as given.
        assertEquals("authpass1", storedAuthPassphrase());

        UserTarget target = new UserTarget(GenericAddress.parse("udp:127.0.0.1/16100"),
                new OctetString("alice"), new byte[]{1, 2, 3}, SecurityLevel.AUTH_PRIV);
        target.setVersion(SnmpConstants.version3);
        TargetConfig cfg = new TargetConfig("local", target, null, new OctetString("ctx"));
        // The address string is set on the config apart from the UserTarget, and both are compared
        // after reading back.
        cfg.setAddress("udp:127.0.0.1/16100");
        assertTrue(db.saveTarget(cfg));
        TargetConfig read = db.getTarget("local");
        assertEquals("udp:127.0.0.1/16100", read.getAddress());
        assertEquals(target.getAddress(), read.getTarget().getAddress());
        assertEquals(SnmpConstants.version3, read.getTarget().getVersion());
        assertEquals(new OctetString("alice"), read.getTarget().getSecurityName());
        assertEquals(new OctetString("ctx"), read.getContextName());

        List bindings = Arrays.asList(
                new VariableBinding(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("router")),
                new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.7.3"), new Integer32(2)));
        // Bindings and PDU type are stored by two calls under the same name and read back by two
        // getters.
        assertTrue(db.savePdu("setName", bindings));
        assertTrue(db.savePduMeta("setName", PDU.SET));
        assertEquals(bindings, db.getPduBindings("setName"));
        assertEquals(PDU.SET, db.getPduType("setName"));
    }

    @Test
    public void masterPasswordEncryptsSecretsAndRefusesAWrongOne() {
        db.setMasterPassword(new OctetString("master-pw"));
        saveUser();
        // With a master password set before saving, the column no longer holds the plain
        // passphrase, yet getUsmUser still returns it decoded.
        assertNotEquals("authpass1", storedAuthPassphrase());
        assertEquals("authpass1", db.getUsmUser("alice").getUsmUser().getAuthenticationPassphrase().toString());
        assertTrue(db.checkMasterPassword());

        db.setMasterPassword(new OctetString("wrong-pw"));
        assertFalse(db.checkMasterPassword());
        // A wrong password does not make the read fail; it yields a passphrase other than the one
        // saved.
        assertNotEquals("authpass1", db.getUsmUser("alice").getUsmUser().getAuthenticationPassphrase().toString());
        db.setMasterPassword(new OctetString("master-pw"));
        assertEquals("Wrong old password.",
                db.changeMasterPassword(new OctetString("wrong-pw"), null, new OctetString("new-master"), null));
        // the refused change leaves the password in use as it was
        assertTrue(db.checkMasterPassword());

        // A null result means the change succeeded; reads use the new password only after
        // setMasterPassword is called with it.
        assertNull(db.changeMasterPassword(new OctetString("master-pw"), null, new OctetString("new-master"), null));
        db.setMasterPassword(new OctetString("new-master"));
        assertTrue(db.checkMasterPassword());
        assertEquals("privpass1", db.getUsmUser("alice").getUsmUser().getPrivacyPassphrase().toString());

        // Unsetting stores the secrets in plain text again, so the raw column matches the
        // passphrase once more.
        assertTrue(db.unsetMasterPassword(null));
        assertEquals("authpass1", storedAuthPassphrase());
    }
}
