/*
 * Marker listener type for module events; it declares no methods.
 */
package com.taldatec.mib.event;

import java.util.EventListener;

public interface MIBModuleListener extends EventListener {

}
