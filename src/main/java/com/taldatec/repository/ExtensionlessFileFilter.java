package com.taldatec.repository;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The <code>ExtensionlessFileFilter</code> accepts all extensionless files.
 */
final class ExtensionlessFileFilter
    implements FilenameFilter
{
  public ExtensionlessFileFilter() {}

  /**
   * Names with any dot are rejected, including names whose only dot comes first.
   */
  @Override
  public final boolean accept(File dir, String name) {
    // look for '.' in file name
    return (name.indexOf('.') < 0);
  }
}
