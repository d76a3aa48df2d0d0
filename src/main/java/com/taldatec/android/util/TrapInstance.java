/*
 * Wraps a received trap event together with its arrival time and a flag the user can set;
 * SnmpContainer.removeTraps counts the instances whose flag is still unset.
 */
package com.taldatec.android.util;

import java.io.Serializable;
import java.util.Date;

import org.snmp4j.CommandResponderEvent;

public class TrapInstance implements Serializable {

  private static final long serialVersionUID = 1L;
  private Date timeStamp;
  private CommandResponderEvent trapEvent;
  private boolean acknowledged;

  public TrapInstance(CommandResponderEvent event) {
    // Records the time of construction, which processPdu performs when the trap arrives.
    this.timeStamp = new Date();
    this.trapEvent = event;
  }

  public final Date getTimeStamp() {
    return timeStamp;
  }

  public final CommandResponderEvent getTrapEvent() {
    return trapEvent;
  }

  public final boolean isAcknowledged() {
    return acknowledged;
  }

  public final void acknowledge() {
    this.acknowledged = true;
  }
}
