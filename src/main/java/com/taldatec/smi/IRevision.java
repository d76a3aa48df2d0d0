package com.taldatec.smi;

/**
 * @see SMIRevision 
 */
public interface IRevision
{
}
