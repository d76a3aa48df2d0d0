/*
 * Keeps one int state per row of a table's instances, together with a status, a filter list and
 * the table's index structures, row keys and ranges as given to the constructor. setValue,
 * setStatus and applyFilters raise a version counter, so a caller that compares versions can tell
 * when its row views are out of date. A row with no state set reads as 1.
 */
package com.taldatec.android.util;

import com.taldatec.mib.IndexStruct;
import com.taldatec.mib.MIBObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage a column of states for row editing.
 * <p/>
 */
public final class TableModel {
  private List<Integer> valueList;
  private volatile long version = 0;
  private int status = 1;
  private List filters = new ArrayList();
  private MIBObjectType objectType;
  private IndexStruct[] indexes;
  private List instances;
  private List rowKeys;
  private List ranges;

  public TableModel(MIBObjectType objectType, List instances, IndexStruct[] indexes, List rowKeys, List ranges) {
    this.objectType = objectType;
    this.instances = instances;
    this.indexes = indexes;
    this.rowKeys = rowKeys;
    this.ranges = ranges;
    // Only the capacity is sized; the list starts empty, so getValue returns 1 for every row until
    // setValue is called.
    valueList = new ArrayList(instances.size());
  }

  public final int getValue(int index) {
    return (index >= 0 && index < valueList.size()) ? valueList.get(index) : 1;
  }

  public final List getInstances() {
    return instances;
  }

  public final void setValue(int rowIndex, int value) {
    int size = valueList.size();
    // pad missing rows with the default state
    while (size <= rowIndex) {
      valueList.add(1);
      size++;
    }
    // The padding above keeps set in range: on an empty list, setValue(2, 7) adds 1, 1, 1 and then
    // gives [1, 1, 7].
    valueList.set(rowIndex, value);
    version++;
  }

  public final void setFilters(List filterList) {
    filters = filterList;
  }

  /**
   * Makes the row views built before the filter change out of date, so they are built again
   * with the current filters.
   */
  public final void applyFilters() {
    version++;
  }

  public final void setStatus(int statusValue) {
    status = statusValue;
    version++;
  }

  public final IndexStruct[] getIndexes() {
    return indexes;
  }

  public final List getRowKeys() {
    return rowKeys;
  }

  public final List getRanges() {
    return ranges;
  }

  public final void reset() {
    valueList.clear();
    status = 5;
    version = 0;
  }

  public final int getNextStatus() {
    // After reset sets status to 5, this returns 6 until setStatus is called.
    return status + 1;
  }

  public final List getFilters() {
    return filters;
  }

  public final MIBObjectType getObjectType() {
    return objectType;
  }

  public final long getVersion() {
    return version;
  }

  public final void resetVersion() {
    version = 0;
  }
}
