/*
 * Event object with fields for a type code and a GenTarget.
 */
package com.taldatec.snmp;

import java.util.EventObject;

public class GenTargetEvent extends EventObject {

    private int type;
    private GenTarget target;

    protected GenTargetEvent()
    {
        super(null);
    }

}
