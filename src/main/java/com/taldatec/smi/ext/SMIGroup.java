package com.taldatec.smi.ext;

import com.taldatec.smi.IGroup;

/**
 * <p>Declares a group of zero or more OBJECT-TYPE and NOTIFICATION-TYPE objects. Each
 * conformance group is assigned an object identifier value which identifies the 
 * group in the OBJECT IDENTIFIER, NOTIFICATION-GROUP, MODULE-COMPLIANCE and 
 * AGENT-CAPABILITIES constructs.</p>
 */
public interface SMIGroup extends IGroup, SMIObject
{
}
