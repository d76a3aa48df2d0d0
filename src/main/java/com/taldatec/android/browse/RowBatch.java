/*
 * Pairs a list of table rows with a flag telling whether it is the final batch of a fetch.
 */
package com.taldatec.android.browse;

import java.util.List;

public final class RowBatch {

  private List rows;
  private boolean last;

  public RowBatch(List rows,
                  boolean last) {
    this.rows = rows;
    this.last = last;
  }

  public final List getRows() {
    return rows;
  }

  public final boolean isLast() {
    return last;
  }
}
