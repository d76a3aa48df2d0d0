package com.taldatec.snmp;

import java.util.EventListener;

/**
 * GenTarget listener definition.
 *
 * @see       GenTargetEvent
 */
public interface GenTargetListener extends EventListener {
}
