package com.taldatec.smi;

/**
 * @see SMIRequirementsSpec 
 */
public interface IRequirementsSpec
{
}
