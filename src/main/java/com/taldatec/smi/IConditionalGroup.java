package com.taldatec.smi;

/**
 * <p>A GROUP clause of a compliance module: a conformance group that is required only under the
 * condition given by its description.</p>
 * @see com.taldatec.smi.ext.SMIConditionalGroup
 */
public interface IConditionalGroup
{
}
