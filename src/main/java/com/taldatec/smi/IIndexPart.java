package com.taldatec.smi;

/**
 * <p>An element of an INDEX clause.</p>
 * @see SMIIndexPart 
 */
public interface IIndexPart
{
}
