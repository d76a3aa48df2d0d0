package com.taldatec.android.util;

import com.taldatec.smiparser.SMIParseException;

import java.io.Serializable;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Outcome for one compiled file or ZIP entry: either a module-name list with no exception, or a
 * parse exception with no modules. For plain files that compile without error, no result is
 * produced at all.
 */
public class MIBDownloaderThread$CompilationResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private String fileName;
  private SMIParseException pex;
  private List modules;
  /**
   * Serialization fails when this is set, because ZipFile is not Serializable.
   */
  private ZipFile zipFile;

  public MIBDownloaderThread$CompilationResult(String fileName,
                                               ZipFile zipFile,
                                               SMIParseException pex,
                                               List modules) {
    this.fileName = fileName;
    this.zipFile = zipFile;
    this.pex = pex;
    this.modules = modules;
  }

  public final String getFileName() {
    return this.fileName;
  }

  public final SMIParseException getParseException() {
    return this.pex;
  }

  public final List getModules() {
    return modules;
  }

  public final ZipFile getZipFile() {
    return zipFile;
  }

  @Override
  public String toString() {
    return "CompilationResult{" +
            "fileName='" + fileName + '\'' +
            ", zipFile=" + zipFile +
            ", pex=" + pex +
            ", modules=" + modules +
            '}';
  }
}
