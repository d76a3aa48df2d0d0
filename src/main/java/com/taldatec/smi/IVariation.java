package com.taldatec.smi;

/**
 * @see SMIVariation 
 */
public interface IVariation
{
}
