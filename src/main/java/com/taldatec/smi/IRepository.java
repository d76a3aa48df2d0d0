package com.taldatec.smi;

/**
 * <p>This repository provides an interface to handle
 * a MIB repository consisting of several MIB files.</p>
 * @see SMIRepository 
 */
public interface IRepository
{
}
