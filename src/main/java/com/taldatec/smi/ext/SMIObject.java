package com.taldatec.smi.ext;

import com.taldatec.smi.IObject;

/**
 * <p>An object is a fundamental unit for management. Some objects may have values, 
 * others may serve only as the logical reference point to a fixed set of 
 * related objects (such as the object types within a conformance group).</p>
 */
public interface SMIObject extends IObject
{
}
