package com.taldatec.snmp;

/**
 * Thrown in case of a new row creation.
 */
public class NewRowException extends java.lang.Exception {

    /**
     * Only a no-argument constructor is given, so there is no message or cause.
     */
    public NewRowException() {
    }
}
