package com.taldatec.smi;

import com.taldatec.mib.MIBRepository;

/**
 * <p>This repository provides an interface to
 * handle a MIB repository consisting of several MIB files.</p>
 */
public class SMIRepository implements IRepository
{
   protected MIBRepository mibRepository;
   
   public SMIRepository()
   {
      super();
      // The repository is built with false passed to MIBRepository's constructor.
      mibRepository = new MIBRepository(false);
   }

}
