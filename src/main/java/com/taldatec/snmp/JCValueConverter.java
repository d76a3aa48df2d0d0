/*
 * Value converter built with code 0 that also acts as a JClass cell validation listener and a
 * comparator, and can be serialized.
 */
package com.taldatec.snmp;

import com.klg.jclass.cell.validate.JCValidateListener;

import java.io.Serializable;
import java.util.Comparator;

public class JCValueConverter extends ValueConverter implements JCValidateListener,Serializable,Comparator {

    public static final long serialVersionUID = -9073989472934609617L;

    protected JCValueConverter() {
        super(0);
    }

}
