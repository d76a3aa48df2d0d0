package com.taldatec.smi.ext;

import com.taldatec.smi.IVariation;

/**
 * An OBJECT refinement of a compliance module, which is a variation; adds no members.
 */
public interface SMIException extends IVariation
{
}
