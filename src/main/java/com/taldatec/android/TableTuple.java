package com.taldatec.android;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.mib.IndexStruct;
import com.taldatec.mib.MIBObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * A conceptual table, its entry and index objects, with the instances of its columns
 * (MxpRoot.groupTableRows); ordered by the table's OID.
 */
final class TableTuple implements Comparable {
  final MIBObjectType table;
  final MIBObjectType entry;
  final IndexStruct[] indexObjects;
  final List instances = new ArrayList();

  TableTuple(MIBObjectType table, MIBObjectType entry, IndexStruct[] indexObjects) {
    this.table = table;
    this.entry = entry;
    this.indexObjects = indexObjects;
  }

  void addInstance(MIBInstance instance) {
    instances.add(instance);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TableTuple)) {
      return false;
    }
    TableTuple other = (TableTuple) o;
    // the index objects follow from the entry (IndexStruct has no equals of its own)
    return table.equals(other.table) && entry.equals(other.entry);
  }

  @Override
  public int hashCode() {
    return 31 * table.hashCode() + entry.hashCode();
  }

  @Override
  public int compareTo(Object o) {
    return table.getOid().compareTo(((TableTuple) o).table.getOid());
  }
}
