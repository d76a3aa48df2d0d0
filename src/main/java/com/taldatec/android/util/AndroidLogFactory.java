/*
 * Gives every SNMP4J logger, requested by class or by name, a new AndroidLogAdapter; the target
 * itself is ignored.
 */
package com.taldatec.android.util;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;

public class AndroidLogFactory
    extends LogFactory {
  public AndroidLogFactory() {
  }
  protected LogAdapter createLogger(Class target) {
    return new AndroidLogAdapter();
  }
  protected LogAdapter createLogger(String target) {
    return new AndroidLogAdapter();
  }
}
