/*
 * Checked exception holding an int error status and no message.
 */
package com.taldatec.snmp;

public class SnmpErrorException extends Exception {
    private int errorStatus;
}
