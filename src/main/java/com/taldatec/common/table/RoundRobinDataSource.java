package com.taldatec.common.table;

import com.klg.jclass.table.EditableTableDataModel;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Fixed-size table of consolidated samples. Every sampleRate raw samples are folded into one row,
 * and once the table is full the oldest row is overwritten in a ring.
 */
public class RoundRobinDataSource implements ConsolidationFunction, RoundRobinListener, EditableTableDataModel, JCTableDataListener, Serializable {

    public static final long serialVersionUID = 2776133236688388574L;

    private String name;
    /**
     * Minimum amount of samples any consolidation function relies on.
     * Once this number of samples have been received, the consolidation
     * function is called and possibly fires a new sample to any registered
     * listeners.
     */
    private int sampleRate = 300; // sampling rate
    /**
     * Consolidation function
     */
    private int consolidationFunction;
    /**
     * Internal pointer position. The next sample that is added
     * to this data source will use this position.
     */
    protected int position = 0;
    /**
     * Maximum number of samples this source is supposed to hold.
     */
    protected int samples = 288;
    private Vector lastSamples = new Vector(1);
    /**
     * The samples.
     */
    protected JCVectorDataSource data = new JCVectorDataSource();
    private transient Vector dataListeners;
    private transient Vector roundRobinListeners;
    private transient boolean pendingUpdate = true;
    private transient boolean rowWriting = false;

    public RoundRobinDataSource() {
        super();
        data.addTableDataListener(this);
        if (lastSamples == null) {
            resetSamples();
        }
    }

    /**
     * Returns the current slot and advances, wrapping to 0 after samples - 1; for example, with
     * 288 slots, 287 is followed by 0.
     */
    private int nextPosition() {
        int p = position;
        if (position + 1 == samples) {
            position = 0;
        } else {
            position++;
        }
        return p;
    }

    private void fireDataChanged(JCTableDataEvent e) {
        if (dataListeners != null) {
            Vector v;
            v = dataListeners;
            int cnt = v.size();
            int i;
            for (i = 0; i < cnt; i++) {
                ((JCTableDataListener) v.elementAt(i)).dataChanged(e);
            }
        }
    }

    /**
     * While the table is not full, rows are appended, with MAX_VALUE meaning append at the end;
     * once full, the row at the ring position is overwritten cell by cell.
     */
    private boolean addOrReplaceRow(Object label, Vector row) {
        rowWriting = true;
        if (data.getNumRows() < samples) {
            int pos;
            // During the fill phase position stays 0, so the first append does not advance the
            // ring pointer.
            if (position == 0) {
                pos = Integer.MAX_VALUE;
                return data.addRow(pos, label, row);
            } else {
                pos = nextPosition();
                return data.addRow(pos, label, row);
            }
        }
        // Replace row
        int pos = nextPosition();
        data.setRowLabel(pos, label);
        for (int col = 0; col < row.size(); col++) {
            data.setCell(pos, col, (Object) row.elementAt(col));
        }
        // Cell overwrites are reported to listeners as a single change event with code 14.
        JCTableDataEvent e =
                new JCTableDataEvent(this, 0, 0, 0, 0, 14);

        fireDataChanged(e);

        return true;
    }

    private void resetSamples() {
        // Capacity sampleRate + 1 holds a full batch without growing.
        lastSamples = new Vector(sampleRate + 1);
        fireEvent(new RoundRobinEvent(this, null, lastSamples, true));
    }

    private void fireSampleEvent(RoundRobinEvent e) {
        if (roundRobinListeners != null) {
            Vector v;
            v = roundRobinListeners;

            int cnt = v.size();
            int i;
            for (i = 0; i < cnt; i++) {
                ((RoundRobinListener) v.get(i)).onEvent(e);
            }
        }
    }

    private void fireEvent(RoundRobinEvent e) {
        if (roundRobinListeners != null) {
            Vector v;
            v = roundRobinListeners;

            int cnt = v.size();
            int i;
            for (i = 0; i < cnt; i++) {
                ((RoundRobinListener) v.get(i)).onEvent(e);
            }
        }
    }

    /**
     * Call this method to create a new sample. The samples get consolidated
     * if the number of samples required for consolidation has been reached.
     * A sample rate of 1 is valid and causes each sample to get consolidated
     * within itself so to speak.
     * <p>
     * The sample requires an object (label) as well as a vector of numbers.
     * Any number of columns can be used as long as all samples have the same
     * number. Results are undetermined if one of the samples have a different
     * number of columns.
     *
     * @param event the sample carrying the label and the row of numbers
     */
    @Override
    public final synchronized void onEvent(RoundRobinEvent event) {
        // All exceptions are caught and printed, so a bad sample never reaches the caller.
        try {
            pendingUpdate = false;
            if (sampleRate <= 0) {
                return;
            }
            // Here's where the consolidation takes place.
            boolean validSample = true;

            Enumeration ne = event.getRow().elements();
            while (ne.hasMoreElements()) {
                Object o = ne.nextElement();
                // A row with any null or non-Number value is dropped without being counted toward
                // the batch.
                if ((o == null) || !(o instanceof Number)) {
                    validSample = false;
                    break;
                }
            }
            if (!validSample) {
                return;
            }
            lastSamples.addElement(event);
            // Every accepted raw sample is forwarded to listeners with sample set to true.
            fireSampleEvent(new RoundRobinEvent(this, event.getLabel(), event.getRow(), true));
            if (lastSamples.size() >= sampleRate) {
                // The column count comes from the first sample; a later sample with more columns
                // overflows this array.
                double[] values = new double[((RoundRobinEvent) lastSamples.firstElement()).getRow().size()];
                if (consolidationFunction == 3) { // last
                    Vector v = ((RoundRobinEvent) lastSamples.lastElement()).getRow();
                    for (int i = 0; i < v.size(); i++) {
                        values[i] = ((Number) v.elementAt(i)).doubleValue();
                    }
                } else {
                    for (int i = 0; i < lastSamples.size(); i++) {
                        Vector v = ((RoundRobinEvent) lastSamples.elementAt(i)).getRow();
                        for (int j = 0; j < v.size(); j++) {
                            // The first sample seeds the MIN and MAX comparisons and the running
                            // SUM.
                            if (i == 0) { // first
                                values[j] = ((Number) v.elementAt(j)).doubleValue();
                            } else {
                                switch (consolidationFunction) {
                                    default:
                                        // Ignore other than consolidation functions!
                                        break;

                                    case 0: // AVERAGE
                                    case 4: // SUM
                                        values[j] += ((Number) v.elementAt(j)).doubleValue();
                                        break;

                                    case 1: // MIN
                                        if (((Number) v.elementAt(j)).doubleValue() < values[j]) {
                                            values[j] = ((Number) v.elementAt(j)).doubleValue();
                                        }
                                        break;

                                    case 2: // MAX
                                        if (((Number) v.elementAt(j)).doubleValue() > values[j]) {
                                            values[j] = ((Number) v.elementAt(j)).doubleValue();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    if (consolidationFunction == 0) { // AVERAGE, divide sum by number of samples
                        for (int j = 0; j < values.length; j++) {
                            // For example, rows {2} and {4} with sampleRate 2 sum to 6, then
                            // divide to an average of 3.
                            values[j] /= lastSamples.size();
                        }
                    }
                }
                Vector v = new Vector(values.length);
                for (int i = 0; i < values.length; i++) {
                    v.add(new Double(values[i]));
                }
                // The consolidated row takes the label of the last raw sample in the batch.
                if (addOrReplaceRow(((RoundRobinEvent) lastSamples.lastElement()).getLabel(), v)) {
                    pendingUpdate = true;
                    fireSampleEvent(new RoundRobinEvent(this, ((RoundRobinEvent) lastSamples.lastElement()).getLabel(), v, false));
                }
                // A fresh batch is started whether or not the row was stored.
                resetSamples();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetSamples();
        }
    }

    /**
     * Changes of the samples table are announced by addOrReplaceRow, so the table's own events
     * are not passed on.
     */
    @Override
    public void dataChanged(JCTableDataEvent event) {
    }

    @Override
    public String toString() {
        return name;
    }
}
