/*
 * Checked exception with a no-argument constructor and nothing else.
 */
package com.taldatec.snmp;

public class TimeoutException extends Exception {

    public TimeoutException() {
    }
}
