package com.taldatec.smi;

/**
 * <p>A named number of an enumerated syntax.</p>
 * @see SMIEnum 
 */
public interface IEnum
{
}
