/*
 * Marker listener type for MIB object events; it declares no methods.
 */
package com.taldatec.mib.event;

import java.util.EventListener;

public interface MIBObjectListener extends EventListener {

}
