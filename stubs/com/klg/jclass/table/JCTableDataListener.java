/*
 * Stand-in for the JClass (KL Group) table listener of the same name, a commercial Swing kit that
 * no package registry serves. Written from the callers: only what they call.
 */
package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Told when the data of a table changes.
 */
public interface JCTableDataListener extends EventListener {

    void dataChanged(JCTableDataEvent event);
}
