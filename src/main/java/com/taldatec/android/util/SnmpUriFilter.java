/*
 * Computes autocompletion suggestions for an SNMP input field from the adapter's MIB repository.
 * performFiltering, run by the Android Filter machinery, treats input that does not match
 * OID_PATTERN as a case-insensitive name prefix, and input that does as an OID whose repository
 * entries are listed. Each outcome is wrapped, with an operator prefix taken from the input, in an
 * SnmpUriFilterResult. publishResults stores that in the adapter's filterState and then refreshes
 * or invalidates the adapter depending on the count.
 */
package com.taldatec.android.util;

import android.widget.Filter;

import com.taldatec.mib.MIBObject;
import com.taldatec.mib.ObjectID;
import com.objectspace.jgl.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

final class SnmpUriFilter extends Filter {
  final MibAutoCompleteAdapter adapter;

  SnmpUriFilter(MibAutoCompleteAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected final FilterResults performFiltering(CharSequence prefix) {
    FilterResults res = new FilterResults();
    // A null prefix yields an empty result with no operator prefix.
    if (prefix == null) {
      res.values = new SnmpUriFilterResult(adapter, "", Collections.emptyList());
      res.count = 0;
    }
    else {
      String mask = prefix.toString();
      String operatorPrefix = "";
      // support filtering multiple times in a list, split
      // by "," and "(",")"
      if (!adapter.filterEnabled) {
        // With filterEnabled off, input ending in a closing bracket gets FILTER_OPERATORS as
        // suggestions and keeps the whole input as prefix.
        if (mask.endsWith(")")) {
          res.values = new SnmpUriFilterResult(adapter, prefix.toString(), Arrays.asList(MibAutoCompleteAdapter.FILTER_OPERATORS));
          res.count = MibAutoCompleteAdapter.FILTER_OPERATORS.length;
          return res;
        }
        else if (mask.startsWith("(")) {
          operatorPrefix += "(";
          // Text up to and including the last comma becomes prefix and only the rest is matched:
          // for "(abc,def,gh" the prefix is "(abc,def," and the mask "gh". Without a comma only
          // the bracket is stripped.
          int komma = mask.lastIndexOf(',');
          if (komma > 0) {
            operatorPrefix += mask.substring(1, komma + 1);
            mask = mask.substring(komma + 1);
          }
          else {
            mask = mask.substring(1);
          }
        }
      }
      MibAutoCompleteAdapter.log.debug("Matching oid string '" + mask + "'");
      if (!MibAutoCompleteAdapter.OID_PATTERN.matcher(mask).matches()) {
        // treat it as name - avoid uppercase to find good matches
        mask = mask.toLowerCase();
        List localMibMatchedNames = new ArrayList();
        // collect all MIB names with maching prefix
        Enumeration names = adapter.repository.elementsByName();
        while (names.hasMoreElements()) {
          MIBObject o = (MIBObject) names.nextElement();
          if (o.getTypeName() != null) {
            if (o.getTypeName().toLowerCase().startsWith(mask)) {
              ObjectID s = o.getOid();
              if (s != null) {
                localMibMatchedNames.add(o.getTypeName());
              }
              // The check follows the add, so up to maxFilterLength + 1 names are collected before
              // the loop stops.
              if (localMibMatchedNames.size() > adapter.maxFilterLength) {
                break;
              }
            }
          }
        }
        res.values = new SnmpUriFilterResult(adapter, operatorPrefix, localMibMatchedNames);
        res.count = localMibMatchedNames.size();
      }
      else {
        List oidSuggestions = new ArrayList();
        MIBObject o =
            adapter.repository.getObjectById(new ObjectID(mask));
        if (o != null) {
          com.objectspace.jgl.e instances = adapter.repository.searchById(o.getOid());
          int instanceCount = 0;
          // The post-increment compares the count before raising it, so at most maxFilterLength
          // entries are taken; each entry's first element becomes a suggestion string.
          while (instances.hasMoreElements() && instanceCount++ < adapter.maxFilterLength) {
            oidSuggestions.add(((Pair) instances.nextElement()).first.toString());
          }
          res.values = new SnmpUriFilterResult(adapter, operatorPrefix, oidSuggestions);
          res.count = oidSuggestions.size();
        }
        else {
          // An OID unknown to the repository gives an empty list, and count keeps its initial 0.
          res.values = new SnmpUriFilterResult(adapter, operatorPrefix, Collections.emptyList());
        }
      }
      MibAutoCompleteAdapter.log.info("Filter created for '" + prefix + "' = " + res.count);
    }
    return res;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected final void publishResults(CharSequence constraint, FilterResults results) {
    adapter.filterState = (SnmpUriFilterResult) results.values;
    MibAutoCompleteAdapter.log.info("Published results " + adapter.filterState);
    // A positive count makes the adapter's observers redraw; an empty result marks the data
    // invalid.
    if (results.count > 0) {
      adapter.notifyDataSetChanged();
    }
    else {
      adapter.notifyDataSetInvalidated();
    }
  }
}
