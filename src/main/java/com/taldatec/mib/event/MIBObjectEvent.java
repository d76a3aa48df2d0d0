/*
 * Event carrying an int type and one MIBObject, built only through its protected empty
 * constructor.
 */
package com.taldatec.mib.event;

import com.taldatec.mib.MIBObject;

import java.util.EventObject;

public class MIBObjectEvent extends EventObject {

	private int type;
	private MIBObject object;

	/**
	 * Creates an empty <code>MIBObjectEvent</code> object.
	 */
	protected MIBObjectEvent() {
		super(null);
	}


}
