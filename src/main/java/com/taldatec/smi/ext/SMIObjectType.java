package com.taldatec.smi.ext;

import com.taldatec.smi.IObjectType;

/**
 * <p>Represents an OBJECT-TYPE definition.</p>
 */
public interface SMIObjectType extends IObjectType, SMIObject
{
}
