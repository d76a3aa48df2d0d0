/*
 * Parses an address string off the UI thread and applies the result to the target of a
 * TargetConfig back on the UI thread. doInBackground yields a valid Address or null. onPostExecute
 * applies it only while the config still names this task as its resolver: it caches the address by
 * its string and then clears the resolver. It then notifies every listener of the config, even
 * when parsing failed or the task was superseded.
 */
package com.taldatec.android.util;

import android.os.AsyncTask;

import java.util.List;

import org.snmp4j.Target;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;

/**
 * Resolve addresses in background with a connected configuration.
 * <p/>
*/
final class AddressResolveTask extends AsyncTask {
  final TargetConfig config;
  final String addressString;

  AddressResolveTask(TargetConfig config, String addressString) {
    this.config = config;
    this.addressString = addressString;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    String[] input = (String[]) params;
    Address address = null;
    try {
      // Only the first execute argument is parsed, and an invalid or unparseable address becomes
      // null rather than an exception.
      address = GenericAddress.parse(input[0]);
      if ((address == null) || (!address.isValid())) {
        address = null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      address = null;
    }
    return address;
  }

  @Override
  protected final void onPostExecute(Object result) {
    final Address address = (Address) result;
    Target target = config.target;
    // only the currently set resolver task may update the target
    synchronized (config) {
      // A later setAddress may have started another resolver, so a stale task leaves the target
      // alone; clearing the resolver is what makes isResolving turn false.
      if (config.resolver == this && target != null) {
        if (address != null) {
          TargetConfig.addressCache.put(this.addressString, address);
          target.setAddress(address);
        }
        config.resolver = null;
      }
    }
    if (config.listeners != null) {
      for (TargetConfigListener targetConfigListener : (List<TargetConfigListener>) config.listeners)
        targetConfigListener.onTargetChanged(config);
    }
  }
}
