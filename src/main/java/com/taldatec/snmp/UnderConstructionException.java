/*
 * Checked exception created with no message, cause or further data.
 */
package com.taldatec.snmp;

public class UnderConstructionException extends Exception {

    public UnderConstructionException() {
    }
}
