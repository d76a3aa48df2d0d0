/*
 * Checked exception that carries no message, cause or extra fields.
 */
package com.taldatec.snmp;

public class SetPrivException extends Exception {

    public SetPrivException() {
    }
}
