package com.taldatec.smi.ext;

import com.taldatec.smi.IModule;

/**
 * <p>A module is the unit of syntactical scoping for identifiers and represents the 
 * top-level element in a MIB-specification.</p>
 */
public interface SMIModule extends IModule, SMIObject
{
}
