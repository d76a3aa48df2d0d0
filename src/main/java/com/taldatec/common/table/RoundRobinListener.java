/*
 * Receives round-robin events, both raw samples and consolidated rows.
 */
package com.taldatec.common.table;

import java.util.EventListener;

public interface RoundRobinListener extends EventListener {

    void onEvent(RoundRobinEvent event);
}
