/*
 * Carries a label and a row of values from a RoundRobinDataSource to listeners. The sample flag is
 * true for incoming samples and resets, and false for consolidated rows.
 */
package com.taldatec.common.table;

import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

public class RoundRobinEvent extends EventObject implements Serializable {

    public static final long serialVersionUID = -1036354782948859059L;
    private Object label;
    private Vector row;
    private boolean sample;

    private RoundRobinEvent(RoundRobinDataSource source, Object label, Vector row) {
        // EventObject rejects a null source, so an empty string is used instead.
        super(source == null ? "" : source);
        this.label = label;
        this.row = row;
    }

    public RoundRobinEvent(RoundRobinDataSource source, Object label, Vector row, boolean sample) {
        this(source, label, row);
        this.sample = sample;
    }

    public final Object getLabel() {
        return label;
    }

    public final Vector getRow() {
        return row;
    }
}
