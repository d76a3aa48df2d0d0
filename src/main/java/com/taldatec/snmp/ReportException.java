/*
 * Checked exception with no message, cause or extra data.
 */
package com.taldatec.snmp;

public class ReportException extends java.lang.Exception {

    public ReportException() {

    }
}
