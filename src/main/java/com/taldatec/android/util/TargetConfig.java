/*
 * Wraps an SNMP Target with its name, context values and address string, and resolves that string
 * into the target's Address. setAddress first checks a static cache keyed by address string; on a
 * miss it starts an AddressResolveTask, which later sets the address and notifies the listeners.
 * While that task is the resolver, isResolving is true. addListener and setAddress synchronize on
 * the instance, as does the task when it finishes. Equality and hash code use only the name and
 * the address string.
 */
package com.taldatec.android.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.snmp4j.Target;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OctetString;

/**
 * Mutable holder object for a target configuration and maintains the state of
 * target address resolution. This class is basically a wrapper to make target
 * and address modifiable. This allows to manage changes of the target without
 * the need to propagate the changes to clients.
 * <p/>
 */
public final class TargetConfig {
  private String name;
  private OctetString contextEngineID;
  private OctetString contextName;
  private String address;
  Target target;
  /**
   * Set by setAddress to the running resolution task and cleared by that task when it finishes as
   * the current resolver, so non-null means resolution is pending.
   */
  AsyncTask resolver;
  List listeners;
  // whether the target already had an address when the address string was set
  private boolean addressResolved;
  /**
   * Shared by all instances; as a WeakHashMap its entries can vanish once their key string is no
   * longer strongly held, so a lookup can miss at any time.
   */
  static WeakHashMap<String, Address> addressCache = new WeakHashMap<String, Address>();

  private TargetConfig(String name, Target target) {
    this.name = name;
    this.target = target;
  }

  public TargetConfig(String name, Target target, OctetString contextEngineID, OctetString contextName) {
    this(name, target);
    this.contextEngineID = contextEngineID;
    this.contextName = contextName;
  }

  public final String getName() {
    return name;
  }

  public final synchronized void addListener(TargetConfigListener l) {
    if (listeners == null) {
      listeners = new ArrayList();
    }
    listeners.add(l);
    // A listener added while nothing resolves is called at once; otherwise its first call comes
    // when the resolver finishes.
    if (!isResolving()) {
      l.onTargetChanged(this);
    }
  }

  public final synchronized void setAddress(String address) {
    addressResolved = (target != null && target.getAddress() != null);
    // Resolution only happens for a non-null string that differs from the current one, and only
    // while the target has no address; otherwise just the string is stored.
    if ((address != null) && !address.equals(this.address) && (target != null) && (target.getAddress() == null)) {
      Address a = addressCache.get(address);
      if (a != null) {
        // Use immediately!
        Target t = this.target;
        if (t.getAddress() == null) {
          t.setAddress(a);
        }
      }
      else {
        // The new task replaces any earlier resolver, and the earlier task's result is then
        // ignored by its own current-resolver check.
        resolver = new AddressResolveTask(this, address);
        resolver.execute(new String[]{address});
      }
    }
    this.address = address;
    // If the target already had an address, the new string is cached against it, so another config
    // given the same string uses it without resolving.
    if (addressResolved) {
      addressCache.put(address, target.getAddress());
    }
  }

  public final String getAddress() {
    return address;
  }

  public final boolean isResolving() {
    return resolver != null;
  }

  public final Target getTarget() {
    return target;
  }

  public final OctetString getContextEngineID() {
    return contextEngineID;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TargetConfig that = (TargetConfig) o;

    if (address != null ? !address.equals(that.address) : that.address != null)
      return false;
    if (name != null ? !name.equals(that.name) : that.name != null)
      return false;

    return true;
  }

  public final OctetString getContextName() {
    return contextName;
  }

  @Override
  public final int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (address != null ? address.hashCode() : 0);
    return result;
  }

  @Override
  public final String toString() {
    return "TargetConfig{" +
      "contextEngineID=" + contextEngineID +
      ", targetName='" + name + '\'' +
      ", targetAddressString='" + address + '\'' +
      ", contextName=" + contextName +
      ", target=" + target +
      '}';
  }
}
