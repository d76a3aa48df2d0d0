/*
 * Named, serializable wrapper around a UsmUser with a principal flag. Protocol OIDs are mapped to
 * short names so equals can compare profiles by name, security name, protocols and passphrases;
 * compareTo orders by name and hashCode uses only the name.
 */
package com.taldatec.snmp;

import java.io.Serializable;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;

public class UserProfile implements Serializable,Comparable {

    public static final long serialVersionUID = -5181547924067075519L;
    private String name;
    private boolean principal;
    private UsmUser user;

    public UserProfile() {
        super();
    }

    private static String authProtocolName(OID protocol) {
        // Null means no authentication; any OID other than MD5 or SHA gives ?.
        if (protocol == null) {
            return "noAuth";
        }
        else if (protocol.equals(AuthMD5.ID)) {
            return "MD5";
        }
        else if (protocol.equals(AuthSHA.ID)) {
            return "SHA";
        }
        return "?";
    }

    private static String privProtocolName(OID protocol) {
        // Null means no privacy; an OID other than DES or the three AES sizes gives ?.
        if (protocol == null) {
            return "noPriv";
        }
        else if (protocol.equals(PrivDES.ID)) {
            return "DES";
        }
        else if (protocol.equals(PrivAES128.ID)) {
            return "AES128";
        }
        else if (protocol.equals(PrivAES192.ID)) {
            return "AES192";
        }
        else if (protocol.equals(PrivAES256.ID)) {
            return "AES256";
        }


        return "?";
    }

    @Override
    public int compareTo(Object obj) {
        // Compares the other name against this one, so order is descending: for names a and b,
        // a.compareTo(b) is positive and b sorts first.
        return ((UserProfile)obj).name.compareTo(name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserProfile) {
            UserProfile up = (UserProfile)obj;
            // A null passphrase on this side skips that check, so the other profile's passphrase
            // may then be anything.
            if (name.equals(up.name) &&
                user.getSecurityName().equals(up.user.getSecurityName()) &&
                authProtocolName(user.getAuthenticationProtocol()).equals(authProtocolName(up.user.getAuthenticationProtocol())) &&
                privProtocolName(user.getPrivacyProtocol()).equals(privProtocolName(up.user.getPrivacyProtocol())) &&
                ((user.getAuthenticationPassphrase()!=null)?user.getAuthenticationPassphrase().equals(up.user.getAuthenticationPassphrase()):true) &&
                ((user.getPrivacyPassphrase()!=null)?
                 user.getPrivacyPassphrase().equals(up.user.getPrivacyPassphrase()):true)) {
                    return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the name alone, which equals requires to match, so equal profiles hash alike;
        // a null name gives 0.
        return (name == null) ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
