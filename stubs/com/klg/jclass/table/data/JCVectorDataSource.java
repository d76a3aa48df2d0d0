/*
 * Stand-in for the JClass (KL Group) table data source of the same name, a commercial Swing kit
 * that no package registry serves. Written from the callers (RoundRobinDataSource, and its test
 * which reads the rows back): a table of rows, each with a label, held in Vectors.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;

import java.io.Serializable;
import java.util.Vector;

/**
 * Table data held in memory: rows of cells and a label per row. Listeners are told of each change.
 */
public class JCVectorDataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Command of an event for a changed cell or label. */
    public static final int CHANGE_VALUE = 1;
    /** Command of an event for an added row. */
    public static final int ADD_ROW = 2;

    private final Vector rows = new Vector();
    private final Vector rowLabels = new Vector();
    private transient Vector listeners;

    public void addTableDataListener(JCTableDataListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }

    private void fire(int row, int column, int command) {
        if (listeners != null) {
            JCTableDataEvent event = new JCTableDataEvent(this, row, column, 1, 0, command);
            for (int i = 0; i < listeners.size(); i++) {
                ((JCTableDataListener) listeners.elementAt(i)).dataChanged(event);
            }
        }
    }

    public int getNumRows() {
        return rows.size();
    }

    /**
     * Adds a row at position row, or at the end when row is past the last row.
     */
    public boolean addRow(int row, Object label, Vector values) {
        if (row < 0) {
            return false;
        }
        int pos = Math.min(row, rows.size());
        rows.insertElementAt(new Vector(values), pos);
        rowLabels.insertElementAt(label, pos);
        fire(pos, -1, ADD_ROW);
        return true;
    }

    public void setRowLabel(int row, Object label) {
        rowLabels.setElementAt(label, row);
        fire(row, -1, CHANGE_VALUE);
    }

    public void setCell(int row, int column, Object value) {
        Vector cells = (Vector) rows.elementAt(row);
        if (column >= cells.size()) {
            cells.setSize(column + 1);
        }
        cells.setElementAt(value, column);
        fire(row, column, CHANGE_VALUE);
    }

    public Object getTableDataItem(int row, int column) {
        return ((Vector) rows.elementAt(row)).elementAt(column);
    }

    public Object getTableRowLabel(int row) {
        return rowLabels.elementAt(row);
    }
}
