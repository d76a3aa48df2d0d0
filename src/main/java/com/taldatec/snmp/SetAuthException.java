/*
 * Checked exception with just a no-argument constructor and no data.
 */
package com.taldatec.snmp;

public class SetAuthException extends Exception {

    public SetAuthException() {
    }
}
