package com.taldatec.repository;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.smi.event.ImportModuleListener;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.ModuleInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipFile;

/**
 * A <code>RepositoryManager</code> manages one or more MIB repositories.
 */
public interface RepositoryManager extends ImportModuleListener
{

  /**
   * Resolves the named objects in the given symbol table into MIB objects.
   */
  public MIBObject[] loadObjects(Hashtable symbols, String name) throws IOException;
  /**
   * Parses modules from a stream; the name labels the source in the results.
   */
  public ModuleInfo[] parseMibStream(InputStream mibStream, String name) throws SMIParseException;
  /**
   * Parses a single MIB file.
   */
  public ModuleInfo[] parseFile(File file) throws SMIParseException;
  /**
   * Parses the entries of a zip archive.
   */
  public ModuleInfo[] parseZipFile(ZipFile file) throws SMIParseException;
  /**
   * Convenience method to derive the module objects for a named module.
   *
   * @param moduleName the name of the module
   * @return the derived objects.
   * @exception IOException if the objects cannot be derived for the module
   */
  public MIBObject[] getModuleObjects(String moduleName) throws IOException;
  /**
   * Parses SMI text from a stream, labelled with the given file name.
   */
  public ModuleInfo[] parseSmiStream(InputStream mibStream, String file) throws SMIParseException;
  /**
   * Returns the names of modules already known to the manager.
   */
  public String[] getModuleNames();
  /**
   * Returns the named module, or throws IOException if it cannot be loaded.
   */
  public MIBModule getModule(String name) throws IOException;
  /**
   * Parses every module in the repository.
   */
  public ModuleInfo[] parseRepository() throws IOException;
  /**
   * Parses one file entry, as used when walking a directory.
   */
  public ModuleInfo[] parseFileEntry(File entry) throws SMIParseException;

    /**
     * Parses the MIB files of a directory, in the order of their imports, or a single MIB file,
     * and returns the parsed modules.
     *
     * @param dir
     *    a directory or a MIB file.
     * @return
     *    the information about the parsed modules.
     * @throws SMIParseException
     *    if the directory cannot be parsed.
     */
  public ModuleInfo[] parseDirectory(File dir) throws SMIParseException;

  /**
   * Returns all names of MIB modules that are available through the
   * repository manager to be loaded.
   * @return a String array with the names of all available MIB modules.
   * @exception IOException In case the list of available modules cannot
   *            be determined.
   */
  public String[] getAvailableModuleNames() throws IOException;
}
