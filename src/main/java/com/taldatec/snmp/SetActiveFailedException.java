/*
 * Checked exception created without a message, cause or extra data.
 */
package com.taldatec.snmp;

public class SetActiveFailedException extends Exception {

    public SetActiveFailedException() {
    }
}
