package com.taldatec.smi.ext;

import com.taldatec.smi.IObjectID;

/**
 * <p>Represents any object identifier.</p>
 */
public interface SMIObjectID extends IObjectID
{
}
