/*
 * Constant OIDs created once when the class loads and shared by every caller.
 */
package com.taldatec.snmp;

import org.snmp4j.smi.OID;

/**
 * OIDs of the SNMP framework and USM MIB objects used for user management.
 */
public class Operations {

    /**
     * Protocol identifiers that stand for no authentication and no privacy.
     */
    public static final OID noAuthProtocolOid = new OID("1.3.6.1.6.3.10.1.1.1");
    public static final OID noPrivProtocolOid = new OID("1.3.6.1.6.3.10.1.2.1");

    /**
     * Columns of the user table; a row is addressed by appending the engine ID and user name
     * index.
     */
    public static final OID userAuthProtocolOid     = new OID("1.3.6.1.6.3.15.1.2.2.1.5");
    public static final OID userPrivProtocolOid     = new OID("1.3.6.1.6.3.15.1.2.2.1.8");
    /**
     * Ends in .0 because the spin lock is a scalar object.
     */
    public static final OID usmUserSpinLockOid      = new OID("1.3.6.1.6.3.15.1.2.1.0");
    public static final OID userPublicOid           = new OID("1.3.6.1.6.3.15.1.2.2.1.11");
    public static final OID userAuthKeyChangeOid    = new OID("1.3.6.1.6.3.15.1.2.2.1.6");
    public static final OID userPrivKeyChangeOid    = new OID("1.3.6.1.6.3.15.1.2.2.1.9");
    public static final OID userStatusOid           = new OID("1.3.6.1.6.3.15.1.2.2.1.13");
    public static final OID userCloneFromOid        = new OID("1.3.6.1.6.3.15.1.2.2.1.4");
    public static final OID userSecurityNameOid     = new OID("1.3.6.1.6.3.15.1.2.2.1.3");

}
