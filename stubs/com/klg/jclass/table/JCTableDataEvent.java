/*
 * Stand-in for the JClass (KL Group) table event of the same name, a commercial Swing kit that no
 * package registry serves. Written from the callers: only what they call.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * A change of table data: the first row and column affected, how many, the direction and the
 * kind of change (command).
 */
public class JCTableDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public JCTableDataEvent(Object source, int row, int column, int numAffected, int direction,
                            int command) {
        super(source);
    }
}
