package com.taldatec.repository;

import com.taldatec.mib.MIBModule;

/**
 * An entry in the MIB module cache which associates a timestamp with a module.
 * The timestamp is set when the entry is created.
 */
final class ModuleCacheEntry {

  final TextFileRepositoryManager manager;
  MIBModule module;
  /**
   * Compared against the file's lastModified; the entry is valid only while it is strictly
   * greater.
   */
  long timestamp;

  public ModuleCacheEntry(TextFileRepositoryManager m, MIBModule module) {
    this.manager = m;
    this.module = module;
    this.timestamp = System.currentTimeMillis();
  }

}
