/*
 * Keeps SNMP settings in an Android SQLite database: USM users, targets, and named lists of
 * variable bindings with a PDU type, and can encrypt the stored user passphrases under a master
 * password. Most read and write methods open the helper's database, query or write, close it, and
 * on IllegalStateException log and return a fallback such as null, false, an empty list or
 * RESPONSE. The master password field is shared state: encryptValue and decryptValue derive keys
 * from it with SNMP4J's SHA key function and cipher with AES-128, and every user write and read
 * passes through them. A password change loads all users decrypted under the old password, then
 * rewrites them encrypted under the new one in one transaction. Users and targets are rebuilt as
 * SNMP4J UsmUser and Target objects from the text columns.
 */
package com.taldatec.android.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldatec.android.util.TargetConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.DecryptParams;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.AssignableFromByteArray;
import org.snmp4j.smi.AssignableFromString;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.SimpleOIDTextFormat;

/**
 * SQLiteOpenHelper subclass whose schema version is DB_VERSION_MAJOR; the helper calls onCreate
 * for a new database file and onUpgrade when the stored version is lower.
 */
public class SnmpDatabase
        extends SQLiteOpenHelper {

    private static final LogAdapter log = LogFactory.getLogger(SnmpDatabase.class);

    // Salts for deriving the check hash (A) and the encryption key (B)
    // from the master password (placeholder values).
    private static final byte[] keySeedA =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] keySeedB =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Unlike the other converters, null maps to an empty string, so a user without a protocol
     * stores "" and toOid reads that back as null.
     */
    public static String oidToString(OID oid) {
        return (oid != null) ? oid.toDottedString() : "";
    }

    /**
     * Hex form of a raw byte array with null passed through; saveTarget uses it for the
     * authoritative engine ID.
     */
    public static String bytesToHex(byte[] bytes) {
        return (bytes != null) ? OctetString.fromByteArray(bytes).toHexString() :
               null;
    }

    /**
     * Null passes through, so optional columns such as contextName stay absent rather than
     * becoming an empty OctetString.
     */
    public static OctetString toOctetString(String value) {
        return (value == null) ? null : new OctetString(value);
    }

    /**
     * Creates the user and target tables and seeds one row in each. Both primary keys use ON
     * CONFLICT REPLACE, so a plain insert with an existing name overwrites the row; saveTarget
     * relies on this to update. onUpgrade's clean sweep calls this too, and since the PDU tables
     * are not created here, stored PDUs survive that sweep.
     */
    private static void createTables(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE usmUser (userName TEXT PRIMARY KEY ASC ON " +
                "CONFLICT REPLACE, securityName TEXT, " +
                "authProtocol TEXT, authPassphrase TEXT, authKey TEXT, privProtocol TEXT, " +
                "privPassphrase TEXT, privKey TEXT, localizationEngineID TEXT, " +
                "lastChanged INTEGER, ppEncrypt TEXT);");
        db.execSQL(
                "CREATE TABLE Target (targetName TEXT PRIMARY KEY ASC ON CONFLICT " +
                "REPLACE, targetAddress TEXT, snmpVersion INTEGER, snmpRetries INTEGER, " +
                "snmpTimeout INTEGER, securityModel INTEGER, securityLevel INTEGER, " +
                "transportProtocol TEXT, authoritativeEngineID TEXT, userName " +
                "TEXT, lastChanged INTEGER, contextEngineID TEXT, " +
                "contextName TEXT );");

        // Default user "public": empty protocol strings read back as no protocol via toOid, empty
        // passphrases read back as null via padToOctets, and no ppEncrypt value means decryptValue
        // returns the passphrases unchanged.
        ContentValues defaultV = new ContentValues();
        defaultV.put("userName", "public");
        defaultV.put("securityName", "public");
        defaultV.put("authProtocol", "");
        defaultV.put("authPassphrase", "");
        defaultV.put("privProtocol", "");
        defaultV.put("privPassphrase", "");
        defaultV.put("localizationEngineID", "");
        // Seconds since the epoch, cast to int; the same form is used for every lastChanged
        // column.
        defaultV.put("lastChanged", (int) (System.currentTimeMillis() / 1000));
        db.insert("usmUser", null, defaultV);

        // Default target refers to the "public" user by name; getTarget turns it into a
        // CommunityTarget with community "public", 1 retry and a 2000 ms timeout.
        ContentValues defaultT = new ContentValues();
        defaultT.put("targetName", "WLAN Router (192.168.0.1)");
        defaultT.put("targetAddress", "udp:192.168.0.1/161");
        defaultT.put("snmpVersion", 0);
        defaultT.put("snmpTimeout", 2000);
        defaultT.put("snmpRetries", 1);
        defaultT.put("securityModel", SecurityModel.SECURITY_MODEL_SNMPv1);
        defaultT.put("securityLevel", SecurityLevel.NOAUTH_NOPRIV);
        defaultT.put("userName", "public");
        defaultT.put("authoritativeEngineID", (String) null);
        defaultT.put("lastChanged", (int) (System.currentTimeMillis() / 1000));
        db.insert("Target", null, defaultT);
    }

    @Override
    public synchronized void close() {
        super.close();
    }


    /**
     * Passed to SQLiteOpenHelper as the schema version; raising it makes onUpgrade run, and the
     * last upgrade step in onUpgrade tests newVersion against it.
     */
    private static final int DB_VERSION_MAJOR = 8;

    public SnmpDatabase(Context context) {
        // Database file "MXP_SECURITY" with the default cursor factory.
        super(context, "MXP_SECURITY", null, DB_VERSION_MAJOR);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        // PDU rows are keyed by (pduName, instanceNr) with REPLACE, so saving a binding at an
        // index already stored for that name overwrites it; PDU_META holds one type per name.
        db.execSQL("CREATE TABLE PDU (pduName TEXT, instanceNr INTEGER, oid " +
                   "TEXT, syntax INTEGER, value TEXT,  PRIMARY KEY ( " +
                   "pduName, instanceNr ASC) ON CONFLICT REPLACE);");
        db.execSQL(
                "CREATE TABLE PDU_META (pduName TEXT, pduType INTEGER, " +
                "PRIMARY KEY ( pduName ASC) ON CONFLICT REPLACE);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 6 both tables are dropped and recreated with the current columns, which
        // loses all stored users and targets; from 6 on, each step adds its columns in turn.
        if ((oldVersion < 6) && (newVersion >= 6)) {
            // do a clean sweep
            db.execSQL("DROP TABLE Target;");
            db.execSQL("DROP TABLE usmUser;");
            // createTables already includes contextEngineID, contextName and ppEncrypt, so no
            // ALTER steps are needed after the sweep.
            createTables(db);
        }
        else {
            // Example: 6 to 8 runs this block and the next one; 7 to 8 runs only the next one,
            // because the context columns already exist at version 7.
            if ((oldVersion == 6) && (newVersion >= 7)) {
                db.execSQL("ALTER TABLE Target ADD COLUMN contextEngineID TEXT;");
                db.execSQL("ALTER TABLE Target ADD COLUMN contextName TEXT;");
            }
            // The bound is DB_VERSION_MAJOR, so adding a version 9 needs a new step rather than
            // changing this one.
            if ((oldVersion <= 7) && (newVersion >= DB_VERSION_MAJOR)) {
                // column for the master password check hash
                db.execSQL("ALTER TABLE usmUser ADD COLUMN ppEncrypt TEXT;");
            }
        }
    }

    /**
     * Builds one usmUser row. A single seed OctetString is passed to both encryptValue calls; when
     * a master password is set, encryptValue writes the check hash into it, otherwise it stays
     * empty. Its emptiness therefore marks the row as plaintext (ppEncrypt null) or encrypted.
     * authKey and privKey are not written.
     */
    private ContentValues usmUserValues(
            UsmUserEntry user) {
        OctetString seed = new OctetString();
        ContentValues values = new ContentValues();
        values.put("userName", user.getUserName().toString());
        UsmUser usmUser = user.getUsmUser();
        values.put("securityName", usmUser.getSecurityName().toString());
        values.put("authProtocol", oidToString(usmUser.getAuthenticationProtocol()));

        //replace auth password with pp encrypted auth password
        String authPassphrase = octetToString(usmUser.getAuthenticationPassphrase());
        // Without a master password this returns the passphrase unchanged; with one, it returns
        // "cipherhex?paramshex".
        String authPassphraseEncrypt = encryptValue(authPassphrase, seed);
        values.put("authPassphrase", authPassphraseEncrypt);

        values.put("privProtocol", oidToString(usmUser.getPrivacyProtocol()));

        //replace priv password with pp encrypted priv password
        String privPassphrase = octetToString(usmUser.getPrivacyPassphrase());
        String privPassphraseEncrypt = encryptValue(privPassphrase, seed);
        values.put("privPassphrase", privPassphraseEncrypt);

        // Stored as colon-separated hex from toHexString, which hexToOctets parses back when the
        // user is read.
        values.put("localizationEngineID", octetsToHex(usmUser.getLocalizationEngineID()));
        values.put("lastChanged", (int) (System.currentTimeMillis() / 1000));

        //save master password check hash in separate table column
        String ppAuth = seed.length() == 0 ? null : octetsToHex(seed);
        // All passphrases in a row share this single hash, and checkMasterPassword compares
        // against it in the same hex form.
        values.put("ppEncrypt", ppAuth);

        return values;
    }

    public static String octetToString(OctetString octetString) {
        return (octetString == null) ? null : octetString.toString();
    }

    /**
     * Builds a PDU factory for walking a target: GETNEXT for SNMPv1, GETBULK otherwise, with the
     * target config's context engine ID and name.
     */
    public static DefaultPDUFactory createPduFactory(TargetConfig targetConfig) {
        // SNMPv1 has no GETBULK, so walk with GETNEXT there
        DefaultPDUFactory factory = new DefaultPDUFactory(
                (targetConfig.getTarget().getVersion() == SnmpConstants.version1) ?
                PDU.GETNEXT : PDU.GETBULK,
                targetConfig.getContextEngineID(), targetConfig.getContextName()) {
            // SNMP4J's createPDU(Target) takes its static GETBULK defaults, not this factory's
            @Override
            public PDU createPDU(Target target) {
                PDU pdu = createPDU(target, getPduType(), getMaxRepetitions(), getNonRepeaters());
                // Puts the factory's context engine ID and name into scoped (SNMPv3) PDUs.
                applyContextInfoToScopedPDU(pdu);
                return pdu;
            }
        };
        // Ten repetitions and no non-repeaters apply to GETBULK requests created by the override
        // above.
        factory.setMaxRepetitions(10);
        factory.setNonRepeaters(0);
        return factory;
    }

    private static String octetsToHex(OctetString bytes) {
        return (bytes == null) ? null : bytes.toHexString();
    }

    /**
     * Parses the colon-separated hex produced by OctetString.toHexString; null stays null.
     */
    public static byte[] hexToBytes(String hex) {
        return (hex == null) ? null : OctetString.fromHexString(hex).toByteArray();
    }

    private static OctetString hexToOctets(String hex) {
        return (hex == null) ? null : OctetString.fromHexString(hex);
    }

    /**
     * Blank or null text means no protocol, matching the "" that oidToString writes for a null
     * OID.
     */
    private static OID toOid(String oid) {
        return (oid == null) || (oid.trim().length() == 0) ? null :
               new OID(oid);
    }

    /**
     * Blank text yields null; otherwise the string is doubled until it has at least eight
     * characters. Example: "abc" becomes "abcabc", then "abcabcabcabc" (12 characters). Both
     * passphrases are passed through this on every read.
     */
    public static OctetString padToOctets(String octets) {
        OctetString ps = null;
        if ((octets != null) && (octets.trim().length() != 0)) {
            while (octets.length() < 8) {
                octets += octets;
            }
            ps = new OctetString(octets);
        }
        return ps;
    }

    //master password facilities from here
    private OctetString masterPassword;
    /**
     * Stateless helpers used only for the cipher and for key derivation; both are shared by
     * encryptValue, decryptValue and checkMasterPassword.
     */
    private PrivAES128 privAes = new PrivAES128();
    private AuthSHA authSha = new AuthSHA();
    /**
     * Flag kept for callers; this class only stores it through the accessors below.
     */
    private boolean passwordChanged;

    /**
     * Null clears the password. A non-empty value is doubled by appending it to itself until it
     * reaches eight bytes, e.g. 3 to 6 to 12 bytes. The passed OctetString itself is extended and
     * then kept, not a copy.
     */
    public final void setMasterPassword(OctetString masterPassword) {
        // An empty password would never grow below; it is refused like the other password errors
        // that changeMasterPassword reports.
        if ((masterPassword != null) && (masterPassword.length() == 0)) {
            throw new IllegalArgumentException("The master password is empty.");
        }
        while ((masterPassword != null) && (masterPassword.length() < 8)) {
            masterPassword.append(masterPassword);
        }
        this.masterPassword = masterPassword;
    }

    public final boolean hasMasterPassword() {
        return masterPassword != null;
    }

    public final void setPasswordChanged(boolean passwordChanged) {
        // Logs the flag together with this helper instance so changes can be traced per database
        // object.
        log.info("Master password change is " + passwordChanged + " for " + this);
        this.passwordChanged = passwordChanged;
    }

    public final boolean isPasswordChanged() {
        return passwordChanged;
    }

    /**
     * decrypt will throw an exception when it fails to decrypt and forceDecrypt is set -
     * is used when we need to change the password.
     * Otherwise the exception is caught and the stored value is returned.
     *
     * @param value        the stored (possibly encrypted) value.
     * @param check        the stored master password check hash as hex string.
     * @param forceDecrypt whether a failed decryption throws a RuntimeException.
     * @return the decrypted value or the given value if it is not decrypted.
     */
    public final String decryptValue(String value, String check,
                                     boolean forceDecrypt) {
        // Only non-null values are examined; a null value returns null unchanged.
        if (value != null) {
            // Without a usable password or a stored check hash the value is returned as stored,
            // which is how plaintext rows (ppEncrypt null) are read.
            if ((masterPassword != null) && (masterPassword.length() >= 8) &&
                (check != null) &&
                (check.length() > 0)) {
                try {
                    OctetString checkOs = hexToOctets(check);
                    // Recomputes the check hash from the current password with seed A; it must
                    // equal the stored ppEncrypt bytes for decryption to proceed.
                    byte[] hash = authSha.passwordToKey(masterPassword, keySeedA);
                    int qIndex = value.indexOf('?');
                    // The value must also contain '?' after at least one character. Hex from
                    // toHexString uses ':' as its separator, so the first '?' always splits
                    // ciphertext from cipher parameters.
                    if ((((checkOs == null) && (!forceDecrypt)) ||
                        (Arrays.equals(hash, checkOs.getValue()))) && (qIndex > 0)) {
                        // valid, decrypt
                        byte[] key = Arrays.copyOf(
                                authSha.passwordToKey(masterPassword, keySeedB), 16);
                        String psw = value.substring(0, qIndex);
                        byte[] params = OctetString.fromHexString(
                                value.substring(qIndex + 1)).getValue();
                        DecryptParams decryptParams =
                                new DecryptParams(params, 0, params.length);
                        byte[] enc = OctetString.fromHexString(psw).getValue();
                        // The key and both numeric arguments must match those in encryptValue, or
                        // the text will not decrypt.
                        byte[] clear = privAes.decrypt(
                                enc, 0, enc.length, key, 91384567, 567981517,
                                decryptParams);
                        log.debug("Decryption with master password succeeded");
                        // Uses the platform default charset, the same one value.getBytes() used
                        // when encrypting.
                        return new String(clear);
                    }
                    else if (forceDecrypt && (qIndex > 0)) {
                        // encrypted under another master password
                        throw new IllegalArgumentException("Master password does not match");
                    }
                }
                catch (Exception ex) {
                    // When not forced, any failure falls through and the stored, still encrypted
                    // value is returned.
                    log.warn(
                            "Decryption of '" + value + "' failed with " + ex.getMessage());
                    if (forceDecrypt) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
        else {
            value = null;
        }
        return value;
    }

    /**
     * Encrypts value under the master password and returns "cipherhex?paramshex". When check is
     * non-null, it also fills check with the password hash, which the caller stores as ppEncrypt.
     * A null value returns null; no usable password or a null check returns value unchanged.
     */
    public final String encryptValue(String value, OctetString check) {
        if (value == null) {
            return null;
        }
        if ((masterPassword == null) || (masterPassword.length() < 8)) {
            return value;
        }
        // usmUserValues always passes a non-null seed, so with a password set every non-null
        // passphrase it writes is encrypted.
        if (check != null) {
            // create hash and store it in check
            byte[] hash = authSha.passwordToKey(masterPassword, keySeedA);
            check.setValue(hash);
            // PrivAES128 takes the first 16 bytes of the 20-byte SHA key
            byte[] key = Arrays.copyOf(authSha.passwordToKey(masterPassword, keySeedB), 16);
            byte[] clear = value.getBytes();
            // Filled by encrypt with the parameters decryption needs; their hex follows the '?' in
            // the result.
            DecryptParams params = new DecryptParams();
            byte[] enc = privAes.encrypt(clear, 0, clear.length, key, 91384567,
                                         567981517, params);
            log.debug("Encryption with master password succeeded");
            return new OctetString(enc).toHexString() + "?" +
                   new OctetString(params.array).toHexString();
        }
        return value;
    }

    /*
    take list of usm user from db and decrypt passwords

    replace master password, and generate check (in case)

    reinsert into db
     */
    public final String changeMasterPassword(OctetString oldPassword, Runnable onPrePasswordChange, OctetString newPassword, Runnable onPostPasswordChange) {
        OctetString currPwd = masterPassword;
        try {
            //catch password operation exceptions in order to block database save
            setMasterPassword(oldPassword);
            List users = loadUsmUserEntries(true); // load and decrypt
            if (onPrePasswordChange != null) {
                onPrePasswordChange.run();
            }

            // From here usmUserValues encrypts each passphrase with the new password and records
            // its hash.
            setMasterPassword(newPassword); // set new password and reinsert
            boolean dbSuccess = insertUsmUsers(users);
            // Any other RuntimeException than an empty password is reported as a wrong old
            // password. Most come from decryptValue with forceDecrypt set, which throws when a
            // stored passphrase cannot be decrypted.
            if (!dbSuccess) {
                //reject the change - db transaction not reported as successful
                String errorMsg = "DB transaction to set encrypted passphrases failed.";
                log.warn("Failed to change password, because " + errorMsg);
                // Falls back to oldPassword, not to the value held before the call; the rows are
                // unchanged because the transaction was rolled back.
                setMasterPassword(oldPassword);
                return "New password not set due to DB transaction failure. Old password is still in use!";
            }
            if (onPostPasswordChange != null) {
                onPostPasswordChange.run();
            }

            return null;
        }
        catch (RuntimeException ex) {
            // Restores the password held before the call, whichever step threw.
            masterPassword = currPwd;
            String cause = (ex.getCause() != null) ? ex.getCause().getMessage() : ex.getMessage();
            log.debug("Decryption of existing passphrases failed: " + cause);
            // an empty password (setMasterPassword) or else a wrong old one
            return (ex instanceof IllegalArgumentException) ? ex.getMessage() : "Wrong old password.";
        }
    }

    /*
    load all decrypted and reinsert into db without encryption
     */
    public final boolean unsetMasterPassword(Runnable onPasswordChange) {
        OctetString currPwd = masterPassword;
        try {
            // Throws if any stored passphrase does not decrypt, which ends in the catch below
            // before anything is written.
            List users = loadUsmUserEntries(true);
            if (onPasswordChange != null) {
                onPasswordChange.run();
            }
            masterPassword = null;
            if (!insertUsmUsers(users)) {
                masterPassword = currPwd;
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            //reject the master password unset operation
            masterPassword = currPwd;
            String cause = ex.getMessage();
            log.error("Failed to unset encryption by master password: " + cause, ex);
            return false;
        }
    }

    // when master password is available, perform a check on the encrypt hash
    public final boolean checkMasterPassword() {
        if ((masterPassword == null) || (masterPassword.length() < 8)) {
            return false;
        }

        try {
            byte[] hash = authSha.passwordToKey(masterPassword, keySeedA);
            OctetString decHash = new OctetString(hash);

            try {
                SQLiteDatabase db = getReadableDatabase();

                Cursor c = db.query("usmUser", new String[]{"ppEncrypt"}, "ppEncrypt IS NOT NULL AND ppEncrypt != ''", null, null, null, null, null);
                // No encrypted rows: any password is accepted.
                if (c == null || !c.moveToNext()) {
                    if (c != null) {
                        c.close();
                    }
                    db.close();
                    return true;
                }

                String storedHash = c.getString(0);
                c.close();

                // Both sides come from toHexString, so comparing strings is the same as comparing
                // the hash bytes.
                if (decHash.toHexString().equals(storedHash)) {
                    db.close();
                    return true;
                }

                log.debug(
                        "Master password check failed because stored hash is '" + storedHash + "' != '" +
                        decHash.toHexString() + "'"
                );

                db.close();
            }
            catch (Exception ex) {
                log.error("DB exception while checking master password:" + ex.getMessage(), ex);
            }

        }
        catch (Exception ex) {
            log.error("Master password check failed: " + ex.getMessage(), ex);
        }

        return false;
    }

    /**
     * Reads one user by name and rebuilds a UsmUserEntry, or returns null when the name is absent
     * or the database is unavailable. Decryption is not forced, so under a wrong password the
     * passphrases come back as their stored cipher text, padded.
     */
    public final UsmUserEntry getUsmUser(String userName) {
        UsmUserEntry usmUser = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("usmUser",
                    new String[]{"securityName", "authProtocol", "authPassphrase", "authKey",
                            "privProtocol", "privPassphrase", "privKey",
                            "localizationEngineID", "ppEncrypt"}, "userName=?",
                    new String[]{userName}, null, null, null, null);
            // moveToFirst is false for an empty result, so an unknown name returns null.
            if (c == null || !c.moveToFirst()) {
                //cursor is empty or other problem
                if (c != null) {
                    c.close();
                }
                db.close();
                return null;
            }
            String securityName = c.getString(0);
            String authProtocol = c.getString(1);
            // password decryption
            String authPassphrase = decryptValue(c.getString(2), c.getString(8),
                    false);
            String privProtocol = c.getString(4);
            // password decryption
            String privPassphrase = decryptValue(c.getString(5), c.getString(8),
                    false);
            String localizationEngineID = c.getString(7);
            c.close();
            db.close();
            UsmUser u;
            // Blank protocols become null OIDs and short passphrases are padded to eight
            // characters by padToOctets.
            u = new UsmUser(toOctetString(securityName), toOid(authProtocol),
                    padToOctets(authPassphrase), toOid(privProtocol),
                    padToOctets(privPassphrase),
                    hexToOctets(localizationEngineID));
            usmUser = new UsmUserEntry(new OctetString(userName), u);
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return usmUser;
    }

    /**
     * Rewrites every entry in one transaction, replacing rows with the same userName. Each element
     * must be a UsmUserEntry. If an insert throws, endTransaction runs without
     * setTransactionSuccessful and rolls all rows back; only IllegalStateException is turned into
     * false, other exceptions propagate.
     */
    private boolean insertUsmUsers(List usmUsers) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < usmUsers.size(); i++) {
                    UsmUserEntry user = (UsmUserEntry) usmUsers.get(i);
                    // usmUserValues encrypts with whatever master password is set at this moment,
                    // which is why callers set the password before calling.
                    db.insertWithOnConflict(
                            "usmUser", null, usmUserValues(user),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
                db.close();
            }
            return true;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Loads every user. When usedForPasswordChange is set, decryption is forced, so one
     * undecryptable passphrase throws and aborts the whole load; otherwise such passphrases are
     * returned as stored text.
     */
    private List loadUsmUserEntries(boolean usedForPasswordChange) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("usmUser", new String[]{"userName",
                    "securityName", "authProtocol", "authPassphrase", "authKey",
                    "privProtocol", "privPassphrase", "privKey",
                    "localizationEngineID", "ppEncrypt"}, null, null, null,
                    null, null, null);
            if (c == null) {
                //cursor is empty or other problem
                db.close();
                return Collections.emptyList();
            }
            List usmUsers = new ArrayList(c.getCount());
            // a passphrase that the master password cannot decrypt throws when forced
            try {
                while (c.moveToNext()) {
                    UsmUser usmUser;
                    String userName = c.getString(0);
                    String securityName = c.getString(1);
                    // Rows missing either name cannot form a UsmUserEntry and are skipped.
                    if ((userName == null) || (securityName == null)) continue;
                    String authProtocol = c.getString(2);
                    // password decryption
                    String authPassphrase = decryptValue(c.getString(3),
                            c.getString(9), usedForPasswordChange);
                    String privProtocol = c.getString(5);
                    // password decryption
                    String privPassphrase = decryptValue(c.getString(6),
                            c.getString(9), usedForPasswordChange);
                    String localizationEngineID = c.getString(8);
                    usmUser = new UsmUser(
                            toOctetString(securityName), toOid(authProtocol),
                            padToOctets(authPassphrase), toOid(privProtocol),
                            padToOctets(privPassphrase),
                            hexToOctets(localizationEngineID));
                    usmUsers.add(
                            new UsmUserEntry(new OctetString(userName), usmUser));
                }
            }
            finally {
                // The cursor is closed even when a forced decryption throws.
                c.close();
            }
            db.close();
            return usmUsers;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Deletes an existing USM user from the database.
     *
     * @param userName the name of the user to remove.
     * @return <code>true</code> if successful, <code>false</code> otherwise.
     */
    public final boolean deleteUsmUser(String userName) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long result = db.delete("usmUser", "userName=?",
                    new String[]{userName});
            db.close();
            return result >= 0;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Saves a single USM user to the database.
     *
     * @param user the new USM user.
     * @return <code>true</code> if successful, <code>false</code> otherwise.
     */
    public final boolean saveUsmUser(UsmUserEntry user) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Replaces any row with the same userName; passphrases are encrypted with the current
            // master password, if one is set.
            long result = db.replace(
                    "usmUser", null, usmUserValues(user));
            db.close();
            return result >= 0;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns all target names in the order the query returns them, skipping null names.
     */
    public final List getTargetNames() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("Target", new String[]{"targetName"}, null,
                    null, null, null, null);
            if (c == null) {
                //cursor is empty or other problem
                db.close();
                return Collections.emptyList();
            }
            List targetNames = new ArrayList(c.getCount());
            while (c.moveToNext()) {
                String name = c.getString(0);
                if (name != null) {
                    targetNames.add(c.getString(0));
                }
            }
            c.close();
            db.close();
            return targetNames;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Rebuilds a target by name, or returns null when it is absent or the database is unavailable.
     * The linked user, looked up through a second database access, supplies the security name;
     * otherwise the stored userName is used directly.
     */
    public final TargetConfig getTarget(String targetName) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("Target",
                    new String[]{"targetName", "targetAddress", "snmpVersion",
                            "snmpRetries", "snmpTimeout", "securityModel",
                            "securityLevel", "transportProtocol",
                            "authoritativeEngineID", "userName",
                            "contextEngineID", "contextName"}, "targetName=?",
                    new String[]{targetName}, null, null, null, null);
            if ((c == null) || !c.moveToFirst()) {
                //cursor is empty or other problem
                if (c != null) {
                    c.close();
                }
                db.close();
                return null;
            }
            String address = c.getString(1);
            int version = c.getInt(2);
            int retries = c.getInt(3);
            int timeout = c.getInt(4);
            // stored security model and transport protocol are not used
            c.getInt(5);
            int securityLevel = c.getInt(6);
            c.getString(7);
            OctetString authoritativeEngineId = hexToOctets(c.getString(8));
            String userName = c.getString(9);
            OctetString contextEngineId = hexToOctets(c.getString(10));
            OctetString contextName = toOctetString(c.getString(11));
            c.close();
            db.close();
            Address targetAddr = null;
            // An unparsable address leaves targetAddr null, but the raw text is still kept in the
            // config through setAddress.
            try {
                targetAddr = GenericAddress.parse(address);
            }
            catch (Exception ex) {
                //ignore target starting without address
            }
            UsmUserEntry user = getUsmUser(userName);

            OctetString secModel = (user != null) ?
                                   user.getUsmUser().getSecurityName() :
                                   toOctetString(userName);
            Target target = null;
            // the security model follows from the SNMP version
            switch ((version == SnmpConstants.version3) ?
                    SecurityModel.SECURITY_MODEL_USM :
                    SecurityModel.SECURITY_MODEL_SNMPv2c) {
                case SecurityModel.SECURITY_MODEL_SNMPv1:
                case SecurityModel.SECURITY_MODEL_SNMPv2c:
                    target = new CommunityTarget(targetAddr, secModel);
                    break;
                case SecurityModel.SECURITY_MODEL_USM:
                    // The engine ID column may be null, in which case the UserTarget gets a null
                    // authoritative engine ID.
                    target = new UserTarget(targetAddr, secModel,
                            ((authoritativeEngineId != null) ?
                             authoritativeEngineId.getValue() :
                             (byte[]) null), securityLevel);
                    break;
                case SecurityModel.SECURITY_MODEL_TSM:
                    throw new RuntimeException(
                            "Security Model TSM not supported");
            }
            if (target != null) {
                target.setRetries(retries);
                target.setTimeout(timeout);
                target.setVersion(version);
            }
            TargetConfig cfg =
                    new TargetConfig(targetName, target, contextEngineId,
                            contextName);
            cfg.setAddress(address);
            return cfg;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Writes the target row; the table's ON CONFLICT REPLACE makes an existing name be
     * overwritten, so this both creates and updates. The security name is stored as userName,
     * which is how getTarget links the target to a USM user.
     */
    public final boolean saveTarget(TargetConfig targetConfig) {
        try {
            Target target = targetConfig.getTarget();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues pduValues = new ContentValues();
            pduValues.put("targetName", targetConfig.getName());
            pduValues.put("targetAddress", targetConfig.getAddress());
            pduValues.put("snmpVersion", target.getVersion());
            pduValues.put("snmpTimeout",
                    Long.valueOf(target.getTimeout()));
            pduValues.put("snmpRetries", target.getRetries());
            pduValues.put("securityModel", target.getSecurityModel());
            pduValues.put("securityLevel", target.getSecurityLevel());
            pduValues.put("userName", octetToString(target.getSecurityName()));
            pduValues.put("contextEngineID",
                    octetsToHex(targetConfig.getContextEngineID()));
            pduValues.put("contextName",
                    octetToString(targetConfig.getContextName()));
            // Only user targets carry an authoritative engine ID; community targets store null.
            if (target instanceof UserTarget) {
                byte[] authEngineID =
                        ((UserTarget) target).getAuthoritativeEngineID();
                pduValues.put("authoritativeEngineID",
                        bytesToHex(authEngineID));
            }
            else {
                pduValues.put("authoritativeEngineID", (String) null);
            }
            pduValues.put("lastChanged",
                    (int) (System.currentTimeMillis() / 1000));
            long result = db.insert("Target", null, pduValues);
            db.close();
            return result >= 0;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;
    }

    public final boolean deleteTarget(String targetName) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long result = db.delete("Target", "targetName=?",
                    new String[]{targetName});
            db.close();
            return result >= 0;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Stores each binding as one row keyed by name and list index. Byte-array variables are stored
     * as colon-separated hex, others as their toString text; getPduBindings reverses this using
     * the stored syntax.
     */
    public final boolean savePdu(final String name,
                                 final List bindings) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long result = 0;
            // Inserts are not grouped in a transaction, so earlier rows stay even if a later
            // insert fails.
            for (int i = 0; i < bindings.size(); i++) {
                VariableBinding vb = (VariableBinding) bindings.get(i);
                ContentValues pduValues = new ContentValues();
                pduValues.put("pduName", name);
                pduValues.put("instanceNr", i);
                // Numeric dotted form, which getPduBindings parses back with new OID.
                pduValues.put("oid", SimpleOIDTextFormat.formatOID(
                        vb.getOid().getValue()));
                pduValues.put("syntax", vb.getSyntax());
                String value;
                if (vb.getVariable() instanceof AssignableFromByteArray) {
                    value = new OctetString(
                            ((AssignableFromByteArray) vb.getVariable()).toByteArray()).toHexString();
                }
                else {
                    value = vb.getVariable().toString();
                }
                pduValues.put("value", value);
                if (db.insert("PDU", null, pduValues) >= 0) {
                    result++;
                }
            }
            db.close();
            // insert returns a row id, or -1 on failure. Only successful inserts are counted, so
            // any failure lowers the count below the binding count.
            return result >= bindings.size();
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;
    }

    public final boolean savePduMeta(final String name,
                                     final int pduType) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues metaValues = new ContentValues();
            metaValues.put("pduName", name);
            metaValues.put("pduType", pduType);
            long result = db.insert("PDU_META", null, metaValues);
            db.close();
            // insert returns the new row id or -1, so any stored row gives at least 1.
            return result >= 1;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;

    }

    /**
     * Returns the stored type for the name, defaulting to PDU.RESPONSE when no meta row exists or
     * the database is unavailable.
     */
    public final int getPduType(String pduName) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            int pduType = PDU.RESPONSE;
            Cursor c = db.query("PDU_META", new String[]{"pduType"},
                    "pduName=?", new String[]{pduName}, null, null, null, null);
            if ((c != null) && c.moveToFirst()) {
                pduType = c.getInt(0);
                c.close();
                db.close();
            }
            else {
                if (c != null) {
                    c.close();
                }
                db.close();
                return PDU.RESPONSE;
            }
            return pduType;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return PDU.RESPONSE;
    }

    /**
     * Rebuilds the bindings in instanceNr order. A variable of the stored syntax is created and
     * filled from hex bytes or from text; if filling fails, the stack trace is printed and the
     * variable keeps its initial value. Returns null when the database or cursor is unavailable,
     * and an empty list when the name has no rows.
     */
    public final List getPduBindings(final String pduName) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("PDU",
                    new String[]{"pduName", "instanceNr", "oid", "syntax",
                            "value"}, "pduName=?", new String[]{pduName}, null,
                    null, "instanceNr", null);
            if (c == null) {
                db.close();
                return null;
            }
            List result = new ArrayList();
            while (c.moveToNext()) {
                String oid = c.getString(2);
                int syntax = c.getInt(3);
                String valueBytes = c.getString(4);
                VariableBinding vb = new VariableBinding(new OID(oid));
                Variable value = AbstractVariable.createFromSyntax(syntax);
                try {
                    if (value instanceof AssignableFromByteArray) {
                        ((AssignableFromByteArray) value).setValue(
                                hexToOctets(valueBytes).getValue());
                    }
                    else if (value instanceof AssignableFromString) {
                        ((AssignableFromString) value).setValue(valueBytes);
                    }
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
                vb.setVariable(value);
                result.add(vb);
            }
            c.close();
            db.close();
            return result;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Names of targets whose userName column equals name exactly, as used by getTarget to find the
     * linked user.
     */
    public final List getTargetNamesForUser(String name) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c =
                    db.query("Target", new String[]{"targetName"}, "userName = ?",
                            new String[]{name}, null, null, null);
            if (c == null) {
                db.close();
                return Collections.emptyList();
            }
            List targetNames = new ArrayList(c.getCount());
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    targetNames.add(c.getString(0));
                }
            }
            c.close();
            db.close();
            return targetNames;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Removes the binding rows only; the PDU_META row for the name is left in place. True even
     * when no row matched.
     */
    public final boolean deletePdu(String pduName) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long result = db.delete("PDU", "pduName=?", new String[]{pduName});
            db.close();
            return result >= 0;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return false;
    }

    /**
     * The first argument true makes the query DISTINCT, so each name appears once although it has
     * one row per binding. Returns null when the database is unavailable.
     */
    public final List getPduNames() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c =
                    db.query(true, "PDU", new String[]{"pduName"}, null, null, null,
                            null, null, null);
            if (c == null) {
                db.close();
                return Collections.emptyList();
            }
            List pduNames = new ArrayList(c.getCount());
            while (c.moveToNext()) {
                String pduName = c.getString(0);
                if (pduName != null) {
                    pduNames.add(pduName);
                }
            }
            c.close();
            db.close();
            return pduNames;
        }
        catch (IllegalStateException ex) {
            log.warn("DB connection not available: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Unlike the other readers, this has no catch, so an IllegalStateException from opening the
     * database reaches the caller.
     */
    public final List getUserNames() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("usmUser", new String[]{"userName"}, null, null,
                null, null, null);
        if (c == null) {
            //cursor is empty or other problem
            db.close();
            return Collections.emptyList();
        }
        List userNames = new ArrayList(c.getCount());
        while (c.moveToNext()) {
            String userName = c.getString(0);
            if (userName != null) {
                userNames.add(c.getString(0));
            }
        }
        c.close();
        db.close();
        return userNames;
    }

    /**
     * Not forced: passphrases that do not decrypt under the current password are returned as
     * stored text instead of throwing.
     */
    public final List getUsmUsers() {
        return loadUsmUserEntries(false);
    }

}
