package com.taldatec.android.util;

import com.taldatec.mib.MIBObject;

import java.util.Enumeration;

/**
 * This class encapsulates a forward-only cursor in the MIB objects that
 * restarts from the beginning when an earlier position is requested.
 */
final class MibObjectCursor {
  Enumeration objects;
  int count;
  final MibAutoCompleteAdapter owner;

  MibObjectCursor(MibAutoCompleteAdapter owner) {
    this.owner = owner;
    count = 0;
    this.objects = owner.repository.elementsByName();
  }

  public final synchronized MIBObject getObjectAt(int index) {
    // Restarts on a backward request.
    if (index < count) {
      this.objects = owner.repository.elementsByName();
      count = 0;
    }

    while (objects.hasMoreElements()) {
      MIBObject o = (MIBObject) objects.nextElement();
      // Objects with no type name are skipped and not counted.
      if (o.getTypeName() != null) {
        if (this.count++ == index) {
          return o;
        }
      }
    }
    return null;
  }

}
