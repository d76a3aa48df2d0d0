package com.taldatec.mib;

/**
 * Holds the object, module, repository and index one comparison step refers to; any of the
 * references may stay null.
 */
public class CompareResult {


  /**
   * The object concerned.
   */
  public MIBObject object;


  /**
   * The module concerned.
   */
  public MIBModule module;


  /**
   * The repository concerned.
   */
  public MIBRepository repository;


  /**
   * An index, -1 if not set.
   */
  public int index;


  /**
   * Creates an empty compare result.
   */
  public CompareResult() {
    object = (MIBObject)null;
    module = (MIBModule)null;
    repository = (MIBRepository)null;
    // The value -1 marks the index as unset, so callers must test for it before using it as a
    // position.
    index = -1;
  }
}
