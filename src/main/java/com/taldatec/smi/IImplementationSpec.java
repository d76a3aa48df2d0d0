package com.taldatec.smi;

/**
 * @see SMIImplementationSpec 
 */
public interface IImplementationSpec
{
}
