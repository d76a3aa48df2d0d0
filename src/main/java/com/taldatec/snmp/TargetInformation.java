/*
 * Holds a single retry count field that starts at 10.
 */
package com.taldatec.snmp;

public class TargetInformation {
    private int retryCount = 10;
}
