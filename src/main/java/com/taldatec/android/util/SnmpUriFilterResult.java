/*
 * Holds one filter outcome: the operator prefix kept from the input, the list of suggestion
 * strings and the adapter that produced them.
 */
package com.taldatec.android.util;

import java.util.List;

final class SnmpUriFilterResult {
  String prefix;
  List values;
  final MibAutoCompleteAdapter adapter;

  SnmpUriFilterResult(MibAutoCompleteAdapter adapter, String prefix, List values) {
    this.adapter = adapter;
    this.prefix = prefix;
    this.values = values;
  }

  @Override
  public final String toString() {
    return "SnmpUriFilterResult{" +
      "prefix='" + prefix + '\'' +
      ", values=" + values +
      '}';
  }
}
