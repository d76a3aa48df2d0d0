/*
 * Event carrying an int action and a Vector of modules, built only through its protected empty
 * constructor.
 */
package com.taldatec.mib.event;

import java.util.EventObject;
import java.util.Vector;

public class MIBModuleEvent extends EventObject {

	private int action;
	private Vector modules;

	/**
	 * Creates an empty <code>MIBModuleEvent</code> object.
	 */
	protected MIBModuleEvent() {
		super(null);
	}


}
