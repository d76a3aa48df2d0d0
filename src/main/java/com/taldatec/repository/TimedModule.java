/*
 * Pairs a MIB module with the wall-clock milliseconds at which the pair was created.
 */
package com.taldatec.repository;

import com.taldatec.mib.MIBModule;

final class TimedModule {

    MIBModule module;
    long timestamp;

    public TimedModule(MIBModule m) {
        this.module = m;
        timestamp =  System.currentTimeMillis();
    }


}
