package com.taldatec.smi;

/**
 * @see SMIRepositoryManager 
 */
public interface IRepositoryManager
{
}
