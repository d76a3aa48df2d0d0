/*
 * Identifies an SNMPv3 user on one engine by pairing a UsmUser with an engine ID. equals compares
 * the engine ID bytes first, then the user's security name, model, protocols and passphrases,
 * while hashCode uses only engine ID, name and model. toString joins the security name and the hex
 * engine ID.
 */
package com.taldatec.snmp;

import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;

import java.util.Arrays;
import java.util.Objects;

public class Principal {
    private UsmUser usmUser;
    private byte[] engineId;

    private static boolean safeEquals(Object o1, Object o2) {
        // Null equals only null; otherwise o1.equals decides.
        if ((o1 == null) && (o2 == null)) {
            return true;
        }
        if ((o1 == null) || (o2 == null)) {
            return false;
        }
        return o1.equals(o2);
    }

    @Override
    public boolean equals(Object obj) {
        // Any exception, such as a null engine ID or user, is printed and the result is false.
        try {
            if (obj instanceof Principal) {
                Principal other = (Principal)obj;
                OctetString engineIdOld = new OctetString(other.engineId);
                OctetString engineIdNew = new OctetString(engineId);
                // Engine IDs of different lengths fall through to false before any user check.
                if (engineId.length == other.engineId.length) {
                    for (int i = 0; i < engineId.length; i++) {
                        if (engineId[i] != other.engineId[i]) {
                            return false;
                        }
                    }
                    // Reached only after every engine ID byte matches.
                    if (!other.usmUser.getSecurityName().equals(usmUser.getSecurityName())) {
                        return false;
                    }
                    if (!(other.usmUser.getSecurityModel() == usmUser.getSecurityModel())) {
                        return false;
                    }
                    // Null protocols or passphrases match only when both sides are null.
                    if (!safeEquals(other.usmUser.getAuthenticationProtocol(),
                                    usmUser.getAuthenticationProtocol())) {
                        return false;
                    }
                    if (!safeEquals(other.usmUser.getAuthenticationPassphrase(),
                                    usmUser.getAuthenticationPassphrase())) {
                        return false;
                    }
                    if (!safeEquals(other.usmUser.getPrivacyProtocol(),
                                    usmUser.getPrivacyProtocol())) {
                        return false;
                    }
                    return safeEquals(other.usmUser.getPrivacyPassphrase(),
                                      usmUser.getPrivacyPassphrase());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only fields equals also compares, so equal principals hash alike; a null usmUser
        // leaves just the engine ID hash.
        int result = Arrays.hashCode(engineId);
        if (usmUser != null) {
            result = 31 * result + Objects.hashCode(usmUser.getSecurityName());
            result = 31 * result + usmUser.getSecurityModel();
        }
        return result;
    }


    @Override
    public String toString() {
        // Needs a non-null usmUser.
        return usmUser.getSecurityName() + "-" + new OctetString(engineId).toHexString();
    }

}
