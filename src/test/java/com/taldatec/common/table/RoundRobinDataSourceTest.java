/*
 * Feeds a RoundRobinDataSource five labelled batches of SAMPLE_RATE events each, with samples set
 * to 3. It expects only the last three batches to remain as rows, each holding its batch's mean
 * value.
 */
package com.taldatec.common.table;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class RoundRobinDataSourceTest {

    private static final int SAMPLE_RATE = 300;

    @Test
    public void keepsOnlyTheLastConsolidatedSamples() {
        RoundRobinDataSource source = new RoundRobinDataSource();
        source.samples = 3;
        for (int batch = 1; batch <= 5; batch++) {
            for (int i = 0; i < SAMPLE_RATE; i++) {
                Vector row = new Vector();
                // averages to 10 * batch
                row.add(10 * batch + (i % 2 == 0 ? -1 : 1));
                source.onEvent(new RoundRobinEvent(null, "batch" + batch, row, true));
            }
        }
        assertEquals(3, source.data.getNumRows());
        Map rows = new HashMap();
        for (int r = 0; r < 3; r++) {
            rows.put(source.data.getTableRowLabel(r), source.data.getTableDataItem(r, 0));
        }
        Map expected = new HashMap();
        expected.put("batch3", 30.0);
        expected.put("batch4", 40.0);
        expected.put("batch5", 50.0);
        assertEquals(expected, rows);
    }
}
