package com.taldatec.repository;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.smi.IModule;
import com.taldatec.smi.event.ImportModuleListener;
import com.taldatec.smi.event.RepositoryEvent;
import com.taldatec.smiparser.ModuleBuilder;
import com.taldatec.smiparser.ModuleRegistry;
import com.taldatec.smiparser.ParseException;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SmiMibBuilder;
import com.taldatec.smiparser.SmiParser;
import com.taldatec.smiparser.TokenMgrError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * The <code>TextFileRepositoryManager</code> loads MIB modules from
 * a text file repository directory and saves them there.
 */
public class TextFileRepositoryManager extends DefaultRepositoryManager {

  /**
   * When true, loadModule parses with updateObjects set, so the parser is reset and a
   * ModuleBuilder is used.
   */
  private boolean strictMode = false;

  /**
   * The cache holds at most maxCachedModules entries after each insert.
   */
  int maxCachedModules = 50;
  /**
   * The map keeps insertion order, so the eviction removes the entry inserted first, not the one
   * used least recently. Access is not synchronized here.
   */
  private Map moduleCache2 = new LinkedHashMap() {
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
      return size() > maxCachedModules;
    }
  };


  /**
   * Builds a repository from the modules of the given parse registry.
   */
  private MIBRepository runParser(
      ModuleRegistry parseRegistry, List errors,
      boolean updateObjects) throws SMIParseException {
    SmiMibBuilder tmpBuilder;
    if (updateObjects) {
      tmpBuilder = new ModuleBuilder(parseRegistry, parserFlags);
    }
    else {
      tmpBuilder = new SmiMibBuilder(parseRegistry, parserFlags);
    }
    tmpBuilder.setErrorList(errors);
    tmpBuilder.setMaxErrors(maxErrors);
    Vector createdModules = new Vector();
    try {
      parseRegistry.accept(tmpBuilder, createdModules);
    }
    catch (Exception ex) {
      // The first recorded error is preferred over the raw exception and carries the full error
      // list.
      if (tmpBuilder.getErrorList().size() > 0) {
        SMIParseException e =
            (SMIParseException)tmpBuilder.getErrorList().get(0);
        e.setErrorList(tmpBuilder.getErrorList());
        throw e;
      }
      ex.printStackTrace();
      throw new SMIParseException(ex.getMessage(), 0);
    }
    // Any error collected while building fails the whole parse, even if no exception was thrown.
    if (tmpBuilder.getErrorList().size() > 0) {
      SMIParseException e =
          (SMIParseException)tmpBuilder.getErrorList().get(0);
      e.setErrorList(tmpBuilder.getErrorList());
      throw e;
    }
    MIBRepository repository = tmpBuilder.getRepository();
    // Indexes are rebuilt before the repository is returned, so lookups by name or OID see the new
    // modules.
    repository.rebuildIndexes();
    if (updateObjects) {
      for (Iterator it = repository.moduleIterator(); it.hasNext(); ) {
        MIBModule m = (MIBModule)it.next();
        m.setParseMode();
      }
    }
    return repository;
  }

  /**
   * Parses a MIB from a stream and returns the objects within this stream
   * defined in their module.
   *
   * @param mibStream MIB text stream
   * @param name name to be assigned to modules from this stream
   * @param importListener will be invoked while parsing to resolve imports
   * @param updateObjects if <code>true</code>, the parser is reset and the
   *       modules are built with a <code>ModuleBuilder</code>.
   * @return A MIB containing the parsed module(s).
   * @throws SMIParseException if the stream cannot be parsed
   */
  private MIBRepository parseMibStream(
      InputStream mibStream, String name,
      ImportModuleListener importListener,
      boolean updateObjects) throws SMIParseException {
    if (verbose) {
	System.out.print("Loading MIB file ["+name+"]...");
    }
    SmiParser parser = new SmiParser(mibStream);
    if (updateObjects) {
      parser.reset();
    }
    // maxErrors is passed here as the lexical state value.
    parser.setLexicalState(maxErrors);
    ModuleRegistry parseRegistry;
    try {
      // get module tree
      parseRegistry = parser.parseElement(name);
      parseRegistry.setListener(importListener);
      // Imports are resolved through the listener during this call, so the listener must be able
      // to answer for referenced modules.
      parseRegistry.parseAll();
    }
    catch (ParseException ex) {
      if (verbose) {
	System.out.println(ex.getMessage());
	ex.printStackTrace();
      }
      // On failure the stream is closed here; on success it is closed only after building
      // finishes.
      try {
	mibStream.close();
      }
      catch (IOException iex) {
	if (verbose)  {
	  iex.printStackTrace();
	}
      }
      if (verbose) {
	System.out.println("failed.");
      }
      SMIParseException e = new SMIParseException(ex.getMessage(),
                                                  ex.errorType, ex);
      e.setErrorList(parser.getPendingElements());
      throw e;
    }
    catch (Throwable ex) {
      if (verbose) {
	System.out.println(ex.getMessage());
	ex.printStackTrace();
      }
      try {
	mibStream.close();
      }
      catch (IOException iex) {}
      if (ex instanceof TokenMgrError) {
	if (verbose) {
	  System.out.println("failed.");
	}
	// Lexer errors get type code 50; any other throwable gets 1000, and build failures get 0.
	throw new SMIParseException(ex.getMessage(),
				50,
				(TokenMgrError)ex);
      }
      else {
	if (verbose) {
	  System.out.println("failed.");
	}
	ex.printStackTrace();
	throw new SMIParseException(ex.getMessage(),
				1000);
      }
    }
    // Reaching maxErrors parse errors aborts before building; fewer errors are handed to
    // runParser, which fails if any error remains.
    if (parser.getPendingElements().size() >= maxErrors) {
      if (verbose) {
	System.out.println("failed.");
      }
      try {
        mibStream.close();
      }
      catch (IOException iex) {}
      SMIParseException e =
          (SMIParseException)parser.getPendingElements().get(0);
      e.setErrorList(parser.getPendingElements());
      throw e;
    }
    if (verbose) {
	System.out.print("parsed");
    }
    MIBRepository r;
    try {
      r = runParser(parseRegistry, parser.getPendingElements(), updateObjects);
    }
    catch (SMIParseException ex) {
      if (verbose) {
	System.out.println(ex.getMessage());
	ex.printStackTrace();
	System.out.println(", failed.");
      }
      try {
        mibStream.close();
      }
      catch (IOException iex) {}
      throw ex;
    }
    catch (Throwable ex) {
      ex.printStackTrace();
      try {
        mibStream.close();
      }
      catch (IOException iex) {}
      throw new SMIParseException(ex.getMessage(), 0);
    }
    if (verbose) {
      System.out.println(", done.");
    }
    try {
      mibStream.close();
    }
    catch (IOException iex) {}
    return r;
  }


  /**
   * A missing index file yields empty Properties rather than an error. The stream is closed even if
   * load throws.
   */
  private Properties loadIndex() throws IOException {
    Properties p = new Properties();

    try {
        InputStream is = new FileInputStream(new File(repositoryDir, "module-index.properties"));
        try {
            p.load(is);
        }
        finally {
            is.close();
        }
    } catch (FileNotFoundException fnfe) {
        // nothing to do
    }
    return p;
  }

  /**
   * Loads the MIB module with the specified <code>moduleName</code>. The
   * lookup is done in this order:
   * <div style="margin-left: 40px"><ol>
   * <li>If a repository listener provided an input stream for the module,
   * the module is parsed from that stream.</li>
   * <li>If default processing is enabled, the file <code>moduleName</code>
   * in the repository directory is used or, if it does not exist, the
   * location given by the <code>moduleName.file</code> property of the
   * <code>module-index.properties</code>. A cached copy of the module is
   * returned if the file has not changed since the module was cached.</li>
   * <li>Otherwise the module is loaded from within the jar file with the
   * extension .cmib.</li>
   * </ol>
   * </div>
   * If the module has not been loaded from the jar file it is added to the
   * cache of modules.
   *
   * @param moduleName a String representing the name of the module to load.
   * @param mustBeWritable not used by this implementation.
   * @return the MIBModule
   * @exception IOException in case the module cannot be loaded
   */
  @Override
  protected final MIBModule loadModule(String moduleName, boolean mustBeWritable)
      throws IOException {

    RepositoryEvent repositoryEvent = new RepositoryEvent(this, moduleName);

    // Listeners may supply a stream or turn off default processing before the file lookup runs.
    notifyBeforeEvent(repositoryEvent);

    InputStream mibStream = repositoryEvent.getInputStream();
    boolean cacheIt = true;
    String mibStreamId = moduleName;
    if (mibStream == null) {
      File f = null;
      if (repositoryEvent.isUseDefaults()) {
        f = new File(repositoryDir.getPath(), moduleName);
        if (f.exists()) {
          mibStream = new FileInputStream(f);
        }
        else {
          Properties prop = loadIndex();
          // Falls back to the bare module name, which is resolved against the working directory,
          // not the repository directory. If that file is missing, FileNotFoundException is
          // thrown.
          String defLocation = prop.getProperty(moduleName+".file", moduleName);
          f = new File(defLocation);
          mibStream = new FileInputStream(f);
        }

        mibStreamId = f.getPath();
        long lastModified = f.lastModified();
        MIBModule m = null;
        ModuleCacheEntry entry = (ModuleCacheEntry)moduleCache2.get(moduleName);
        if (entry != null) {
          // A cache hit requires the entry to be newer than the file. An equal timestamp counts as
          // changed and evicts the entry.
          if (entry.timestamp > lastModified) {
            // A copy is returned so that callers cannot alter the cached module.
            m = (MIBModule)entry.module.copy();
          }
          else {
            if (verbose) {
              System.out.println("MIB module '"+moduleName+"' changed on disk");
            }
            moduleCache2.remove(moduleName);
          }
        }

        // The file stream was opened before the cache check, so it must be closed on a cache hit.
        if (m != null) {
          try {
            mibStream.close();
          }
          catch (IOException iex) {}
          return m;
        }
      }
      // This is reached only when default processing is off. Resources bundled in the jar are not
      // cached.
      if (mibStream == null) {
        mibStream =
            IModule.class.getResourceAsStream("modules/" + moduleName +
                                             ".cmib");
        if (mibStream == null) {
          throw new FileNotFoundException(moduleName);
        }
        cacheIt = false;
      }
    }

    MIBModule module;

    try {
      module = parseMibStream(mibStream, mibStreamId, this, strictMode).
          getModuleByName(moduleName);      
    }
    catch (SMIParseException ex) {
      throw new IOException(ex.getMessage());
    }
    if (module == null) {
      throw new FileNotFoundException(moduleName);
    }

    if (cacheIt) {
      // Cached under module.getName(), which the lookup above needs to match moduleName.
      moduleCache2.put(module.getName(), new ModuleCacheEntry(this, (MIBModule)module.copy()));
    }
    return module;
  }

  /**
   * This method is invoked to let the repository listener save the modified
   * module(s) in the list of objects.
   *
   * @param repository All modified (dirty) modules are contained in the list
   * @return true if all modules could be saved, false if at least one module
   * has not been saved
   */
  @Override
  protected final synchronized boolean saveRepository(MIBRepository repository)
      throws IOException {
    boolean result = true;



    // Index entries for modules not in this repository are kept and rewritten unchanged.
    Properties prop = loadIndex();

    for (Iterator it = repository.moduleIterator(); it.hasNext(); ) {
      MIBModule m = (MIBModule)it.next();

      RepositoryEvent repositoryEvent =
          new RepositoryEvent(this, m.getName(), m);

      notifyAfterEvent(repositoryEvent);

      OutputStream os = repositoryEvent.getOutputStream();
      File saveToFile = new File(repositoryDir.getPath() +
                                 File.separatorChar + m.getName());
      if (os == null) {
        if (!repositoryEvent.isUseDefaults()) {
          // Returns at once: later modules are not saved and the index file is not rewritten.
          return false;
        }

        String filename = m.getPathName();
        if (filename != null) {
          saveToFile = new File(repositoryDir.getPath(),
                                new File(filename).getName());
        }
        // Overwriting an existing file still proceeds, but the whole save is then reported as
        // false.
        if (saveToFile.exists()) {
          result = false;
        }
        os = new FileOutputStream(saveToFile);
      }
      // getBytes uses the platform default charset.
      try {
        os.write(m.formatModule(repository, MIBObject.getLineSeparator()).getBytes());
        os.flush();
      }
      finally {
        os.close();
      }
      // stamped after the file is written, so the next load finds the entry newer than the file
      moduleCache2.put(m.getName(), new ModuleCacheEntry(this, (MIBModule)m.copy()));
      // getAvailableModuleNames reads these .file entries. A listener-supplied stream still
      // records the default path.
      prop.setProperty(m.getName()+".file", saveToFile.getPath());
      prop.setProperty(m.getName()+".id", ""+m.getSequence());
    }

    OutputStream os = new FileOutputStream(
                                           new File(repositoryDir,
        "module-index.properties"));

    // The index is rewritten in full after all modules have been written.
    try {
      prop.store(os, "Text MIB Repository - Last Update: "+(new Date()));
      os.flush();
    }
    finally {
      os.close();
    }

    return result;
  }

    /**
     * Returns all names of MIB modules that are available through the
     * repository manager to be loaded.
     *
     * @return
     *    the names of all available MIB modules
     */
    @Override
    public final String[] getAvailableModuleNames() throws IOException {
        String[] moduleNames = super.getAvailableModuleNames();

        Set names = new HashSet(Arrays.asList(moduleNames));

        Properties prop = loadIndex();

        // Only index entries whose target file still exists as a regular file are added, and
        // duplicates with the superclass names collapse in the set.
        for (Iterator it = prop.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();

            String key = (String)entry.getKey();
            if (key.endsWith(".file")) {
                // extract module name
                String mName = key.substring(0, key.length()-".file".length());
                File f = new File((String)entry.getValue());
                if (f.exists() && f.isFile()) {
                    names.add(mName);
                }
            }
        }

        return (String[])names.toArray(new String[names.size()]);
    }
}
