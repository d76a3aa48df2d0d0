/*
 * Stores compiled MIB modules as serialized Java objects, one file per module in a repository
 * directory, and turns MIB source text into such modules. Parsing runs in phases: an SmiParser
 * reads the text into a ModuleRegistry, a builder visitor turns the registry into a MIBRepository,
 * and saveRepository writes each module either to a stream a RepositoryListener supplies or to a
 * file named after the module. Loading runs the other way: loadModule asks listeners for a stream
 * first, then tries the directory with its LRU cache of module copies, then a classpath resource.
 * The registry gets this manager as its ImportModuleListener, whose importObjects deserializes the
 * modules a MIB imports, so those modules have to be stored already; parseDirectory orders files
 * by their imports for this reason. Module ids come from a counter kept in a MODULE.IDS file when
 * a directory is set, or in memory otherwise.
 */
package com.taldatec.repository;

import com.taldatec.mib.LexicographicPredicate;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.smi.IModule;
import com.taldatec.smi.event.ImportModuleEvent;
import com.taldatec.smi.event.ImportModuleListener;
import com.taldatec.smi.event.RepositoryEvent;
import com.taldatec.smi.event.RepositoryListener;
import com.taldatec.smiparser.DefaultNodeInfo;
import com.taldatec.smiparser.ImportVisitor;
import com.taldatec.smiparser.LexerControl;
import com.taldatec.smiparser.ModuleBuilder;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.smiparser.ModuleRegistry;
import com.taldatec.smiparser.ModuleSorter;
import com.taldatec.smiparser.NodeInfo;
import com.taldatec.smiparser.ParseException;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SmiMibBuilder;
import com.taldatec.smiparser.SmiParser;
import com.taldatec.smiparser.TokenMgrError;
import com.objectspace.jgl.OrderedMap;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The <code>DefaultRepositoryManager</code> is the default manager for the
 * MIB module repository.
 */
public class DefaultRepositoryManager

        implements
        RepositoryManager {
    /** Format of date/time values in MIB files
     */
    public final static DateFormat dateTimeFormat =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                    Locale.US);
    /** name of resource bundle
     */
    protected static String resourceBundleName =
            "com.taldatec.repository.DefaultRepositoryManagerRes";
    /** resource bundle of module with errors
     */
    protected static ResourceBundle resourceBundle = null;
    protected RepositoryManager manager = this;
    protected File repositoryDir = null;
    /**
     * Builder flags handed unchanged to SmiMibBuilder or ModuleBuilder in runParser and
     * parseToRepository.
     */
    protected int parserFlags = 4;
    /**
     * Upper bound on moduleCache entries. It is declared above moduleCache, so it already holds 20
     * when the cache's initializer and removeEldestEntry read it.
     */
    int cacheCapacity = 20;
    /** specifies compressed output
     */
    private boolean compressed;
    /** listeners to listen for repository events
     */
    private transient Vector listeners;
    /** If this flag is set to <code>true</code>, the index and entry objects
     * of imported object types are imported as well.
     */
    private boolean expandTypes = false;
    /**
     * Seed for module ids. The constructor sets it from a system property. allocateModuleId
     * post-increments it when no repository directory is set, and issues it as a fallback when the
     * stored id wraps negative.
     */
    private int moduleIdCounter = 0;
    /**
     * Maps a module name to a TimedModule copy of a fully loaded module. The third constructor
     * argument true selects access order, so every get moves an entry to the end and the first
     * entry is always the least recently used.
     */
    private Map moduleCache = new LinkedHashMap(cacheCapacity, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Eviction happens after an insertion: with the default capacity of 20, the 21st put
            // makes the size 21, so the eldest entry is dropped and 20 remain.
            return size() > cacheCapacity;
        }
    };
    /** if verbose output is enabled, then the parser prints some progress information.
     */
    public boolean verbose = false;
    /** maximum number of errors to report.
     */
    protected int maxErrors = 20;

    /**
     * Create a new <code>DefaultRepositoryManager</code> object.
     */
    public DefaultRepositoryManager() {
        // An unset property gives "0". A value such as "abc" prints the stack trace and leaves the
        // counter at 0.
        try {
            moduleIdCounter = Integer.parseInt(System.getProperty(
                    "com.taldatec.smi.initialModuleID", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a listener that may supply or store modules instead of the repository directory.
     *
     * @param l a <code>RepositoryListener</code>
     */
    public final synchronized void addRepositoryListener(RepositoryListener l) {
        // The Vector is created lazily. Both notify methods iterate over a clone, so a listener
        // may add or remove listeners while an event is being delivered.
        if (listeners == null) {
            listeners = new Vector();
        }
        // There is no duplicate check. A listener added twice receives every event twice, and one
        // removeRepositoryListener call removes only its first occurrence.
        listeners.addElement(l);
    }

    /**
     * Removes a listener added by {@link #addRepositoryListener}.
     *
     * @param l a <code>RepositoryListener</code>
     */
    public final synchronized void removeRepositoryListener(RepositoryListener l) {
        if (listeners != null) {
            listeners.removeElement(l);
        }
    }

    /**
     * Reads a module and specified number of MIB objects from a stream.
     * The module's stored MIB objects are replaced by the objects read.
     *
     * @param header indicates whether to read only the module header
     * @param ois    the stream to read from
     * @param count  the number of objects to read
     * @return a <code>MIBModule</code> object
     */
    private static MIBModule readModule(boolean header, ObjectInputStream ois,
                                        int count)
            throws IOException, ClassNotFoundException {
        // The stream holds the module first and its objects after it. Any objects that came
        // deserialized inside the module are cleared, so only the objects that follow in the
        // stream are attached.
        MIBModule module = (MIBModule) ois.readObject();
        module.clearObjects();
        // A header-only read returns the module with no objects and leaves the rest of the stream
        // unread; loadModule closes the stream right after.
        if (header) {
            return module;
        }
        // The loop reads at most count - 1 objects after the module. With count 6, i runs from 0
        // to 4.
        for (int i = 0; i < count - 1; i++) {
            try {
                // the count may be larger than the actual number
                // of objects stored in the stream
                module.addObject((MIBObject) ois.readObject());
            } catch (EOFException e) {
                // The warning is skipped when the stream ends on the last planned read. With count
                // 6 and an EOF at i = 4, i + 1 is 5, which is not below 5.
                if (i + 1 < count - 1) {
                    System.err.println("MIB module " + module.getName() +
                            " should have had " + count +
                            " MIB objects, but actually has only " +
                            (i + 1));
                }
                break;
            }
        }
        return module;
    }

    /**
     * This method formats a parser exception as a localized error message.
     *
     * @param ex an SMIParseException
     * @return the formatted error message
     */
    public static String formatParseError(SMIParseException ex) {
        // The bundle is loaded on the first call and kept in the static field, so the default
        // locale in effect at that first call applies to every later message.
        if (resourceBundle == null) {
            // fetch resource bundle for localized strings
            Locale currentLocale = Locale.getDefault();
            resourceBundle = ResourceBundle.getBundle(resourceBundleName,
                    new Locale(currentLocale.getLanguage(),
                            currentLocale.getCountry(), currentLocale.getVariant()));
        }
        // A null exception message becomes the empty string so that it can serve as a
        // MessageFormat argument.
        String result = "", format, message = ex.getMessage();

        // select error message format
        if (message == null) {
            message = "";
        }
        // Each known errorType selects one pattern key, and any other value uses errUnknown. Codes
        // thrown in this class follow this mapping: 10 from a missing file gives errFileOpenError,
        // 50 from a TokenMgrError gives errLexical and 1000 gives errParser. Type 20, used for
        // repository I/O, has no case and falls through to errUnknown.
        switch (ex.errorType) {
            case 0:
                format = resourceBundle.getString("errUnknown");
                break;
            case 10:
                format = resourceBundle.getString("errFileOpenError");
                break;
            case 50:
                format = resourceBundle.getString("errLexical");
                break;
            case 1000:
                format = resourceBundle.getString("errParser");
                break;
            case 1001:
                format = resourceBundle.getString("errParserDisplayHint");
                break;
            case 1002:
                format = resourceBundle.getString("errParserUTCTime");
                break;
            case 1010:
                format = resourceBundle.getString("errIdentifierTooLong");
                break;
            case 1020:
                format = resourceBundle.getString("errDuplicateIdentifier");
                break;
            case 1050:
                format = resourceBundle.getString("errIllegalClause");
                break;
            case 1100:
                format = resourceBundle.getString("errImportUnknown");
                break;
            case 1101:
                format = resourceBundle.getString("errImportCyclic");
                break;
            case 1102:
                format = resourceBundle.getString("errDuplicateImportSource");
                break;
            case 1110:
                format = resourceBundle.getString("errWrongImport");
                break;
            case 1111:
                format = resourceBundle.getString("errMissingImport");
                break;
            case 1112:
                format = resourceBundle.getString("errInconsistentImport");
                break;
            case 1113:
                format = resourceBundle.getString("errDuplicateImport");
                break;
            case 1114:
                format = resourceBundle.getString("errIllegalImport");
                break;
            case 1150:
                format = resourceBundle.getString("errModuleOrder");
                break;
            case 1200:
                format = resourceBundle.getString("errInconsistentSyntax");
                break;
            case 1201:
                format = resourceBundle.getString("errInconsistentStatus");
                break;
            case 1202:
                format = resourceBundle.getString("errInconsistentAccess");
                break;
            case 1210:
                format = resourceBundle.getString("errCondGroupIsAlsoManadatory");
                break;
            case 1211:
                format = resourceBundle.getString("errVariationNotInGroup");
                break;
            case 1212:
                format =
                        resourceBundle.getString("errIllegalAccessForNotifyVariation");
                break;
            case 1220:
                format =
                        resourceBundle.getString("errCreationRequiresNotAllowed");
                break;
            case 1221:
                format =
                        resourceBundle.getString("errCreationRequiresReadCreateCols");
                break;
            case 1500:
                format = resourceBundle.getString("errUndefSyntax");
                break;
            case 1501:
                format = resourceBundle.getString("errUndefObject");
                break;
            case 1502:
                format = resourceBundle.getString("errUndefName");
                break;
            case 1600:
                format = resourceBundle.getString("errRefIsNotATable");
                break;
            case 1601:
                format = resourceBundle.getString("errRefIsNotAGroup");
                break;
            case 1602:
                format = resourceBundle.getString("errRefIsNotObjectType");
                break;
            case 1700:
                format = resourceBundle.getString("errWrongType");
                break;
            case 1800:
                format = resourceBundle.getString("errInconsistentTable");
                break;
            case 1801:
                format = resourceBundle.getString("errInconsistentTableDef");
                break;
            case 1810:
                format = resourceBundle.getString("errInvalidIndex");
                break;
            case 1811:
                format = resourceBundle.getString("errMissingIndex");
                break;
            case 1812:
                format = resourceBundle.getString("errInvalidIndexLength");
                break;
            case 1813:
                format =
                        resourceBundle.getString("errInvalidImpliedLengthIndex");
                break;
            case 1820:
                format = resourceBundle.getString("errNegativeIndex");
                break;
            case 1850:
                format = resourceBundle.getString("errScalarIndex");
                break;
            case 1851:
                format = resourceBundle.getString("errScalarWithIndex");
                break;
            case 2000:
                format = resourceBundle.getString("errDuplicateRegistration");
                break;
            case 2010:
                format = resourceBundle.getString("errIllegalRegistration");
                break;
            case 3000:
                format = resourceBundle.getString("errDefaultValueOutOfRange");
                break;
            case 3001:
                format =
                        resourceBundle.getString("errDefaultValueSizeOutOfRange");
                break;
            case 3002:
                format = resourceBundle.getString("errDefaultValueInvalid");
                break;
            case 3003:
                format = resourceBundle.getString("errDefaultValueIllegal");
                break;
            case 4000:
                format =
                        resourceBundle.getString("errInvalidSyntaxRefinement");
                break;
            case 4010:
                format = resourceBundle.getString("errInvalidRange");
                break;
            case 4100:
                format =
                        resourceBundle.getString("errInvalidSyntax4DisplayHint");
                break;
            case 4101:
                format = resourceBundle.getString("errDisplayHintWrongType");
                break;
            case 5000:
                format = resourceBundle.getString("errNotInGroup");
                break;
            case 5100:
                format = resourceBundle.getString("errNoAccessInGroup");
                break;
            default:
                format = resourceBundle.getString("errUnknown");
        }

        // apply format
        Object[] params;
        // Without argument objects, the pattern gets the message as {0}. When the error carries a
        // DefaultNodeInfo, the message is dropped: {0} becomes the node text with its line and
        // column, and the node's labels follow. Two labels give a three-element array: the
        // location, the first label and the second label.
        if (ex.objects == null) {
            params = new Object[]{message};
            if (ex.fileError instanceof DefaultNodeInfo) {
                NodeInfo di = ex.fileError;
                params = new Object[di.getLabels().length + 1];
                params[0] = di.getText() + " at line " + di.getBeginLine() +
                        ", column " + di.getBeginColumn();
                for (int i = 0; i < di.getLabels().length; i++) {
                    params[i + 1] = di.getLabels()[i];
                }
            }
        } else {
            // Argument objects become the parameters in their order. A node location then
            // overwrites parameter {0}, and an empty list is replaced by a one-element array so
            // that the location still fits.
            params = new Object[ex.objects.size()];
            ex.objects.copyInto(params);
            if (ex.fileError instanceof DefaultNodeInfo) {
                NodeInfo di = ex.fileError;
                if (params.length <= 0) {
                    params = new Object[1];
                }
                params[0] = di.getText() + " at line " + di.getBeginLine() +
                        ", column " + di.getBeginColumn();
            }
        }
        DecimalFormat f = new DecimalFormat("0000");
        f.format(ex.errorType);
        // MessageFormat fills the {n} placeholders of the chosen pattern. A placeholder whose
        // index is beyond the array stays in the output as literal text.
        result = result + MessageFormat.format(format, params).toString();
        return result;
    }

    /**
     * Serializes one module in the layout that loadModule and readModule read back: an int count,
     * then the module, then its objects. The count is the module's object count, plus one when the
     * module's type name is not among its lexically sorted objects. readModule reads up to count -
     * 1 objects after the module.
     */
    private static void writeModule(MIBRepository repository, MIBModule module,
                                    ObjectOutputStream oos)
            throws IOException {
        int actualObjectCount = module.getObjectCount();
        if ((module.getTypeName() != null) &&
                (module.lexicallySortedObjects().get(module.getTypeName()) ==
                        null)) {
            actualObjectCount++;
        }
        oos.writeInt(actualObjectCount);
        oos.writeObject(module);
        // flatten list of MIB objects
        Enumeration mibObjects = module.enumerateObjects();
        while (mibObjects.hasMoreElements()) {
            MIBObject obj = (MIBObject) mibObjects.nextElement();
            // Enumerated entries that are modules are not written; the module itself was already
            // written just above.
            if (obj instanceof MIBModule) {
                continue;
            }
            // A failing object is printed as MIB text and the failure is rethrown unchecked, which
            // stops the save. saveRepository's finally block still closes the stream.
            try {
                oos.writeObject(obj);
            } catch (Exception e) {
                System.err.println("Failed to serialize object: " +
                        obj.toMibString(module.getSmiVersion(), repository,
                                "\n"));
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Loads all objects that are necessary to import into the specified
     * module. It recursively calls itself until no more imports can be found.
     *
     * @param loadedModules a moduleName->moduleName rep mapping with already
     *                      loaded module names (is updated with the modules imported to this one)
     * @param moduleName    the module to load imports from
     * @param includeModule if <code>true</code> returns the module object too
     * @param importAll     if <code>true</code> the module objects of the
     *                      imported modules are returned as well
     * @return a list of objects that are imported to other modules
     * @throws IOException on I/O error
     * @see com.taldatec.smi.event.ImportModuleListener#importObjects
     */
    private MIBObject[] collectImportedObjects(Map loadedModules,
                                               String moduleName,
                                               boolean includeModule,
                                               boolean importAll)
            throws IOException {
        // Header-only load: only the importing module's IMPORTS clauses are needed here, not its
        // own objects.
        try {
            MIBModule m = loadModule(moduleName, true);
            // Marks the module as visited before following its imports, which is what ends the
            // recursion on import cycles.
            loadedModules.put(m.getName(), m.getSequence());
            MIBObject[] childImports = null;
            // A module without IMPORTS yields an empty array, even when includeModule is set.
            if (m.getImports() == null) {
                return new MIBObject[0];
            }
            List objects = new ArrayList();
            if (includeModule) {
                objects.add(m);
            }
            // Each IMPORTS clause is handled on its own. The clause's symbols go into a map used
            // as a set, and the whole source module is loaded through loadModuleObjects, whose
            // element 0 is the module itself.
            for (int i = 0; i < m.getImports().length; i++) {
                // collect module dependencies
                Map importedObjects = new HashMap();
                Map imports = new HashMap();
                for (int j = 0; j < m.getImports()[i].getSymbols().length;
                     j++) {
                    imports.put(m.getImports()[i].getSymbols()[j],
                            m.getImports()[i].getSymbols()[j]);
                }

                MIBObject[] objectsOfModule =
                        loadModuleObjects(m.getImports()[i].getModuleName());
                // With importAll, the source module object is added first for this clause.
                if ((importAll) && (objectsOfModule != null) &&
                        (objectsOfModule.length > 0)) {
                    // fetch module object
                    objects.add(objectsOfModule[0]);
                }
                // Indexes the source module's objects by type name, so that the index and entry
                // names collected below can be resolved within the same module.
                Map hashBasedObjectsOfModule =
                        new HashMap(objectsOfModule.length + 10);
                for (int j = 0; j < objectsOfModule.length; j++) {
                    hashBasedObjectsOfModule.put(
                            objectsOfModule[j].getTypeName(),
                            objectsOfModule[j]);
                    // An object qualifies when the clause names it or when it is a textual
                    // convention; conventions are taken even when the clause does not list them. A
                    // clause naming one object type from a module that also defines three textual
                    // conventions yields four objects.
                    if ((imports.get(objectsOfModule[j].getTypeName()) !=
                            null) ||
                            (objectsOfModule[j] instanceof MIBTextualConvention)) {
                        objects.add(objectsOfModule[j]);
                        // With expandTypes, a table's index names and entry names are queued, so
                        // those objects are added as well even though the clause does not list
                        // them.
                        if (expandTypes &&
                                (objectsOfModule[j] instanceof MIBObjectType)) {
                            // index and entry references
                            MIBObjectType ot =
                                    (MIBObjectType) objectsOfModule[j];
                            if (ot.hasEntries()) {
                                String[] indexes = ot.getIndexPart()
                                        .getIndexNames();
                                for (int ii = 0; ii < indexes.length; ii++) {
                                    importedObjects
                                            .put(indexes[ii], indexes[ii]);
                                }
                                String[] entries = ot.getEntryNames();
                                for (int ii = 0; ii < entries.length; ii++) {
                                    importedObjects
                                            .put(entries[ii], entries[ii]);
                                }
                            }
                        }
                    }
                }

                // add imported objects
                Iterator names = importedObjects.keySet().iterator();
                // Queued names that do not resolve in this source module are skipped. The list is
                // not deduplicated, so an object that is both named in the clause and queued as an
                // index or entry is added twice.
                while (names.hasNext()) {
                    Object obj = hashBasedObjectsOfModule.get(names.next());
                    if (obj != null) {
                        objects.add(obj);
                    }
                }

                // collect objects imported by the imported module
                String importedModuleName = m.getImports()[i].getModuleName();
                // A module already in loadedModules is not followed again. If A imports B and B
                // imports A, the recursion from A into B finds A already marked and stops.
                if (loadedModules.get(importedModuleName) == null) {
                    loadedModules.put(importedModuleName, importedModuleName);
                    // The recursive call passes importAll for both flags, so module objects of
                    // deeper modules are returned only in importAll mode.
                    childImports =
                            collectImportedObjects(loadedModules, importedModuleName,
                                    importAll, importAll);
                    // From deeper modules, only textual conventions and the queued index or entry
                    // names are kept. Other objects of an imported module's own imports are not
                    // passed up.
                    for (int j = 0; j < childImports.length; j++) {
                        if (childImports[j] instanceof MIBTextualConvention) {
                            objects.add(childImports[j]);
                        } else if (importedObjects
                                .get(childImports[j].getTypeName()) != null) {
                            // we import from an imported module too
                            objects.add(childImports[j]);
                        }
                    }
                }
            }
            MIBObject[] result = new MIBObject[objects.size()];
            return (MIBObject[]) objects.toArray(result);
        } catch (ClassNotFoundException e) {
            // A class that cannot be deserialized surfaces as an IOException, since this method
            // declares only IOException.
            throw new IOException("Incompatible repository format: " +
                    e.getMessage());
        }
    }

    /**
     * Builds, checks and stores the modules of a parsed registry. When moduleOverwrite is true it
     * uses ModuleBuilder and later puts each module into parse mode; otherwise it uses
     * SmiMibBuilder.
     */
    private ModuleInfo[] runParser(ModuleRegistry registry, List pendingElements,
                                   boolean moduleOverwrite)
            throws SMIParseException {
        SmiMibBuilder visitor;
        if (moduleOverwrite) {
            visitor = new ModuleBuilder(registry, parserFlags);
        } else {
            visitor = new SmiMibBuilder(registry, parserFlags);
        }
        // The lexer's pending errors seed the builder's error list, so errors from both phases
        // count toward maxErrors and are reported together.
        visitor.setErrorList(pendingElements);
        visitor.setMaxErrors(maxErrors);
        Vector result = new Vector();
        try {
            // The visitor fills result with the ModuleInfo of each module it builds.
            registry.accept(visitor, result);
        } catch (Exception e) {
            // On an exception, a recorded error is preferred over the exception itself: the first
            // recorded error is thrown carrying the whole list. Only when no error was recorded is
            // the exception wrapped with type 0.
            if (visitor.getErrorList().size() > 0) {
                SMIParseException error =
                        (SMIParseException) visitor.getErrorList().
                                get(0);
                error.setErrorList(visitor.getErrorList());
                throw error;
            } else {
                e.printStackTrace();
                throw new SMIParseException(e.getMessage(), 0);
            }
        }

        // Even one recorded error stops the method here, so nothing from the registry is saved
        // when any module had an error.
        if (visitor.getErrorList().size() > 0) {
            SMIParseException error =
                    (SMIParseException) visitor.getErrorList().get(0);
            error.setErrorList(visitor.getErrorList());
            throw error;
        }

        MIBRepository repository = visitor.getRepository();
        // Indexes are rebuilt only after a successful build and before anything is written.
        repository.rebuildIndexes();

        if (moduleOverwrite) {
            // set module mode to parse
            Iterator it = repository.moduleIterator();
            while (it.hasNext()) {
                MIBModule m = (MIBModule) it.next();
                m.setParseMode();
            }
        }
        // A write failure becomes type 20. Modules written before the failure remain on disk.
        try {
            saveRepository(repository);
        } catch (IOException e) {
            e.printStackTrace();
            throw new SMIParseException("Could not write to repository: " +
                    e.getMessage(), 20);
        }
        ModuleInfo[] modules = new ModuleInfo[result.size()];
        result.toArray(modules);
        return modules;
    }

    /**
     * Full compile of one file. rebuild selects parser.reset() in parseMibStream and ModuleBuilder
     * in runParser. A missing file is reported as type 10 with the path as the message, which
     * formatParseError shows through errFileOpenError.
     */
    private synchronized ModuleInfo[] parseFile(File mibFile, boolean rebuild)
            throws SMIParseException {
        InputStream is = null;
        try {
            is = new FileInputStream(mibFile);
        } catch (FileNotFoundException e) {
            throw new SMIParseException(mibFile.getPath(), 10);
        }
        return parseMibStream(is, mibFile.getPath(), this, rebuild);
    }

    /**
     * Non-rebuild compile with an import listener chosen by the caller.
     */
    private synchronized ModuleInfo[] parseStream(InputStream is, String name,
                                                  ImportModuleListener listener)
            throws SMIParseException {
        return parseMibStream(is, name, listener, false);
    }

    /**
     * Runs the whole pipeline for one stream: it lexes and parses into a registry, checks the
     * error limit, then builds and saves through runParser. The stream is closed on every exit
     * path, whether normal or failing, so callers must not reuse it.
     */
    private ModuleInfo[] parseMibStream(InputStream is, String name,
                                        ImportModuleListener listener,
                                        boolean rebuild)
            throws SMIParseException {
        if (verbose) {
            System.out.print("Loading MIB file [" + name + "]...");
        }
        // Rebuild resets the parser first. maxErrors reaches the parser through setLexicalState.
        LexerControl parser = new SmiParser(is);
        if (rebuild) {
            parser.reset();
        }
        parser.setLexicalState(maxErrors);
        ModuleRegistry registry;
        try {
            // The registry gets the listener that resolves IMPORTS while parseAll runs.
            registry = parser.parseElement(name);
            registry.setListener(listener);
            registry.parseAll();
        } catch (ParseException e) {
            if (verbose) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException ex) {
            }
            if (verbose) {
                System.out.println("failed.");
            }
            // Parse failures keep their own errorType and carry the parser's pending errors as
            // their error list.
            SMIParseException smiError =
                    new SMIParseException(e.getMessage(), e.errorType, e);
            smiError.setErrorList(parser.getPendingElements());
            throw smiError;
        } catch (Throwable e) {
            if (verbose) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException ex) {
            }
            // Lexer failures (TokenMgrError) become type 50, and every other throwable becomes
            // type 1000.
            if (e instanceof TokenMgrError) {
                if (verbose) {
                    System.out.println("failed.");
                }
                throw new SMIParseException(e.getMessage(), 50,
                        (TokenMgrError) e);
            } else {
                if (verbose) {
                    System.out.println("failed.");
                }
                e.printStackTrace();
                throw new SMIParseException(e.getMessage(), 1000);
            }
        }

        // abort if the error limit has been reached
        if (parser.getPendingElements().size() >= maxErrors) {
            if (verbose) {
                System.out.println("failed.");
            }
            // Reaching the limit aborts before building. With maxErrors 20, a twentieth pending
            // error throws the first one here with all twenty attached. Three pending errors pass
            // on to runParser, which then fails on them after the visit.
            SMIParseException error =
                    (SMIParseException) parser.getPendingElements().
                            get(0);
            error.setErrorList(parser.getPendingElements());
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw error;
        }
        if (verbose) {
            System.out.print("parsed");
        }
        ModuleInfo[] modules;
        try {
            // The pending parser errors become the builder's initial error list.
            modules = runParser(registry, parser.getPendingElements(), rebuild);
        } catch (SMIParseException e) {
            if (verbose) {
                System.out.println(", failed.");
            }
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw e;
        } catch (Throwable e) {
            // Unexpected failures while building are wrapped as type 0.
            e.printStackTrace();
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw new SMIParseException(e.getMessage(), 0);
        }
        if (verbose) {
            System.out.println(", done.");
        }
        // The stream is closed on success too; errors from close are ignored.
        try {
            is.close();
        } catch (IOException ex) {
        }
        return modules;
    }

    /**
     * Parses a stream into an in-memory repository without writing anything. It always uses
     * SmiMibBuilder, and refreshAll runs before rebuildIndexes.
     */
    private synchronized MIBRepository parseToRepository(InputStream is,
                                                         ImportModuleListener moduleListener)
            throws SMIParseException {
        SmiParser parser = new SmiParser(is);
        parser.setLexicalState(maxErrors);
        ModuleRegistry registry;
        try {
            // a stream has no file name to record in its modules
            registry = parser.parseElement(null);
            registry.setListener(moduleListener);
            registry.parseAll();
        } catch (ParseException e) {
            if (verbose) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException ex) {
            }
            if (verbose) {
                System.out.println("failed.");
            }
            SMIParseException smiError =
                    new SMIParseException(e.getMessage(), e.errorType, e);
            smiError.setErrorList(parser.getPendingElements());
            throw smiError;
        } catch (Throwable e) {
            try {
                is.close();
            } catch (IOException ex) {
            }
            if (e instanceof TokenMgrError) {
                if (verbose) {
                    System.out.println("failed.");
                }
                throw new SMIParseException(e.getMessage(), 50,
                        (TokenMgrError) e);
            } else {
                if (verbose) {
                    System.out.println("failed.");
                }
                throw new SMIParseException(e.getMessage(), 1000);
            }
        }
        if (verbose) {
            System.out.print("parsed");
        }
        MIBRepository repository;
        try {
            List pendingElements = parser.getPendingElements();
            SmiMibBuilder visitor =
                    new SmiMibBuilder(registry, parserFlags);
            visitor.setErrorList(pendingElements);
            visitor.setMaxErrors(maxErrors);
            Vector result = new Vector();
            registry.accept(visitor, result);
            repository = visitor.getRepository();
            repository.refreshAll();
            repository.rebuildIndexes();
            // Unlike runParser, builder errors fail here only beyond maxErrors. With the default
            // of 20, five errors still return a repository, while a twenty-first error throws the
            // first one with the full list.
            if (visitor.getErrorList().size() > maxErrors) {
                SMIParseException error =
                        (SMIParseException) visitor.getErrorList().
                                get(0);
                error.setErrorList(visitor.getErrorList());
                throw error;
            }
        } catch (SMIParseException e) {
            if (verbose) {
                System.out.println(", failed.");
            }
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw new SMIParseException(e.getMessage(), 0);
        }
        // abort if the error limit has been reached
        if (parser.getPendingElements().size() >= maxErrors) {
            if (verbose) {
                System.out.println("failed.");
            }
            // After building, the parser's pending list is checked against the same limit using
            // >=.
            SMIParseException error =
                    (SMIParseException) parser.getPendingElements().
                            get(0);
            error.setErrorList(parser.getPendingElements());
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw error;
        }

        if (verbose) {
            System.out.println(", done.");
        }
        try {
            is.close();
        } catch (IOException ex) {
        }
        return repository;
    }

    /**
     * Reads only the IMPORTS of each module in a stream, through ImportVisitor, without building
     * or saving anything. The result tells which modules a file defines and which it needs.
     */
    private ModuleInfo[] parseImports(InputStream is, String name)
            throws SMIParseException {
        SmiParser parser = new SmiParser(is);
        ModuleRegistry registry;
        try {
            registry = parser.parseElement(name);
            registry.setListener(this);
            registry.parseAll();
        } catch (ParseException e) {
            if (verbose) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException ex) {
            }
            if (verbose) {
                System.out.println("failed.");
            }
            // On this path the parser's pending error list is not attached to the thrown
            // exception.
            throw new SMIParseException(e.getMessage(), e.errorType);
        } catch (Throwable e) {
            try {
                is.close();
            } catch (IOException ex) {
            }
            if (e instanceof TokenMgrError) {
                if (verbose) {
                    System.out.println("failed.");
                }
                throw new SMIParseException(e.getMessage(), 50,
                        (TokenMgrError) e);
            } else {
                if (verbose) {
                    System.out.println("failed.");
                }
                throw new SMIParseException(e.getMessage(), 1000);
            }
        }
        if (verbose) {
            System.out.print("parsed");
        }
        ModuleInfo[] modules;
        try {
            ImportVisitor visitor = new ImportVisitor(registry);
            Vector result = new Vector();
            registry.accept(visitor, result);
            modules = new ModuleInfo[result.size()];
            result.toArray(modules);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                is.close();
            } catch (IOException ex) {
            }
            throw new SMIParseException(e.getMessage(), 0);
        }
        if (verbose) {
            System.out.println(", done.");
        }
        try {
            is.close();
        } catch (IOException ex) {
        }
        // Every returned ModuleInfo records the stream name as its file, which sortFiles later
        // uses to map modules back to files. For zip entries, that name is the entry name.
        for (int i = 0; i < modules.length; i++) {
            modules[i].file = new File(name);
        }
        return modules;
    }

    /**
     * Loads all objects that are defined in the specified
     * MIB module.
     *
     * @param moduleName the name of the MIB module
     * @return a MIB module followed by its objects
     */
    private MIBObject[] loadModuleObjects(String moduleName)
            throws IOException {
        // Full load, which goes through the cache. The result puts the module at index 0 and its
        // objects after it, so a module with three objects gives an array of four.
        try {
            MIBModule m = loadModule(moduleName, false);
            MIBObject[] result = new MIBObject[1 + m.getObjectCount()];
            result[0] = m;
            Enumeration en = m.enumerateObjects();
            int idx = 1;
            while (en.hasMoreElements()) {
                result[idx++] = (MIBObject) en.nextElement();
            }
            return result;
        } catch (ClassNotFoundException e) {
            throw new IOException("File format error while loading objects from " +
                    moduleName + ": " + e.getMessage());
        }
    }

    /**
     * With a repository directory, MODULE.IDS holds two serialized objects: the last id handed out
     * and a Vector of ids to reuse. A reusable id is taken first; otherwise the last id plus one
     * is issued and stored. Stored 41 and [7, 9] returns 7 and writes 41 and [9]; stored 41 and []
     * returns 42 and writes 42.
     */
    private synchronized Integer allocateModuleId()
            throws IOException {
        Integer result = new Integer(moduleIdCounter);
        try {
            if (repositoryDir != null) {
                File idFile = new File(repositoryDir.getPath() +
                        File.separatorChar + "MODULE.IDS");
                Vector safety = new Vector();
                // Without the file, the counter's value stands as the last id, so with a counter
                // of 0 the first id issued is 1.
                if (idFile.exists()) {
                    FileInputStream fis = new FileInputStream(idFile);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(fis);
                        result = (Integer) ois.readObject();
                        safety = (Vector) ois.readObject();
                        ois.close();
                    } finally {
                        fis.close();
                    }
                }
                Integer newId;
                if (safety.size() > 0) {
                    newId = (Integer) safety.firstElement();
                    safety.removeElementAt(0);
                } else {
                    newId = new Integer(result.intValue() + 1);
                    // Past Integer.MAX_VALUE the addition wraps negative, and the seed counter is
                    // issued and stored instead.
                    if (newId.intValue() < 0) {
                        newId = new Integer(moduleIdCounter);
                    }
                    result = newId;
                }
                // The file is rewritten on every call. synchronized only orders calls made on this
                // one instance.
                FileOutputStream fos = new FileOutputStream(idFile);
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(result);
                    oos.writeObject(safety);
                    oos.flush();
                    oos.close();
                } finally {
                    fos.close();
                }
                return newId;
            } else {
                // In-memory mode hands out the counter and then increments it: 0, then 1, then 2.
                return new Integer(moduleIdCounter++);
            }
        } catch (Exception ex) {
            // Any failure, including a file with unexpected contents, becomes an IOException.
            throw new IOException("Could not create unique module id: " +
                    ex.getMessage());
        }
    }

    /**
     * Header-loads every module that the listeners name or, when they name none, every module in
     * the repository directory, and returns them ordered by name.
     */
    private MIBModule[] loadAllModules()
            throws IOException {
        int i = 0;
        // try repository listener for "list modules" callback
        String[] modules = null;
        // The names from all listeners are concatenated in listener order.
        if (listeners != null) {
            List list = new ArrayList();
            // notify listeners to add their modules
            int s = 0;
            if (listeners != null) {
                Vector l = (Vector) listeners.clone();
                s = l.size();

                for (int idx = 0; idx < s; idx++) {
                    RepositoryListener rl = (RepositoryListener) l.get(idx);
                    String[] sublist = rl.listModules();
                    if (sublist != null) {
                        list.addAll(Arrays.asList(sublist));
                    }
                }
            }
            modules = (String[]) list.toArray(new String[list.size()]);
        }
        // The directory is consulted only when no listener listed anything.
        if ((modules == null) || (modules.length == 0)) {
            if (repositoryDir != null) {
                modules = getAvailableModuleNames();
            }
        }
        if (modules == null) {
            return new MIBModule[0];
        }

        // Entries are keyed by module name and ordered by LexicographicPredicate, so the returned
        // array is sorted by name.
        OrderedMap result = new OrderedMap(LexicographicPredicate.instance);
        for (int j = 0; j < modules.length; j++) {
            // A module whose classes cannot be deserialized is skipped, while an I/O error aborts
            // the whole listing.
            try {
                MIBModule m = loadModule(modules[j], true);
                result.a(m.getName(), m);
            } catch (ClassNotFoundException e) {
            }
        }
        MIBModule[] machines = new MIBModule[result.size()];
        Enumeration en = result.elements();
        while (en.hasMoreElements()) {
            machines[i++] = (MIBModule) en.nextElement();
        }
        return machines;
    }

    /**
     * Finds a module's serialized form and reads it; standalone true reads only the module header.
     * Sources are tried in this order: a stream a listener's openModule set on the event, then the
     * cache or file in repositoryDir, then the classpath resource modules/<name>.cmib.
     */
    protected MIBModule loadModule(String moduleName, boolean standalone)
            throws IOException, ClassNotFoundException {
        RepositoryEvent event = new RepositoryEvent(this, moduleName);
        notifyBeforeEvent(event);
        boolean cacheable = true;
        InputStream is = event.getInputStream();
        if (is == null) {
            // The directory is used only when no listener opened a stream, defaults are allowed
            // and no listener marked the module as not found. repositoryDir must be set for this
            // path.
            if (event.isUseDefaults() && !event.isNotFound()) {
                // then open binary file from given directory
                File file = new File(repositoryDir.getPath(), moduleName);
                if (file.exists()) {
                    long lastModified = file.lastModified();
                    MIBModule module = null;
                    TimedModule mod = (TimedModule) moduleCache.get(moduleName);
                    if (mod != null) {
                        // A cached entry is used while its timestamp is not older than the file's;
                        // a newer file removes the entry and is read again. The cache also serves
                        // header-only loads, which then receive the full cached module.
                        if (mod.timestamp >= lastModified) {
                            // Returns the result of copy(), not the cached instance itself.
                            module = (MIBModule) mod.module.copy();
                        } else {
                            if (verbose) {
                                System.out.println(
                                        "MIB module '" + moduleName + "' changed on disk");
                            }
                            moduleCache.remove(moduleName);
                        }
                    }
                    if (module != null) {
                        return module;
                    }
                    is = new FileInputStream(file);
                }
            }

            // still no input stream?
            if (is == null) {
                // Classpath resources are never cached.
                cacheable = false;
                // then open resource from classpath
                is = IModule.class.getResourceAsStream("modules/" + moduleName + ".cmib");
                if (is == null) {
                    throw new FileNotFoundException(moduleName);
                }
            }
        }

        ObjectInputStream ois = null;
        MIBModule result;
        try {
            ois = new ObjectInputStream(is);
            // The first int is either the object count or -1. A -1 marks a GZIP body holding a
            // second object stream with its own count, which matches what saveRepository writes in
            // compressed mode.
            int moduleObjects = ois.readInt();
            if (moduleObjects == -1) { // compression flag?
                GZIPInputStream gis = new GZIPInputStream(ois);
                ObjectInputStream gois = new ObjectInputStream(gis);
                result = readModule(standalone, gois, gois.readInt());
            } else {
                result = readModule(standalone, ois, moduleObjects);
            }
        } finally {
            // Both streams are closed. Close errors are ignored, so they cannot replace the read
            // result or its exception.
            try {
                if (ois != null) {
                    ois.close();
                }
                is.close();
            } catch (IOException e) {
            }
        }
        // Only full loads that did not come from the classpath are cached, as a copy. The cache is
        // read back only on the file path, when a file of that name exists.
        if (!standalone && cacheable) {
            moduleCache.put(moduleName, new TimedModule((MIBModule) result.copy()));
        }
        return result;
    }

    /**
     * @param in <code>InputStream</code> to be converted
     * @param l  <code>ImportModuleListener</code> to handle imported objects
     * @return the repository that has been parsed from the
     * stream
     */
    public final synchronized MIBRepository readRepository(InputStream in,
                                                           ImportModuleListener l)
            throws SMIParseException {
        // Parses the MIB text into a repository without saving it; l resolves the imports. The
        // stream is closed afterwards.
        return parseToRepository(in, l);
    }

    /**
     * This function returns the current repository path.
     *
     * @return a <code>File</code> object specifying the directory where the
     * repository is stored
     */
    public final File getRepositoryDir() {
        return repositoryDir;
    }

    /**
     * Alloc a unique ID.
     *
     * @param moduleName the module's name
     * @return the id to be used
     */
    @Override
    public final Integer allocateId(String moduleName) {
        // Returns null when no id could be allocated, because allocateModuleId's IOException is
        // swallowed here.
        Integer result = null;
        try {
            result = allocateModuleId();
        } catch (IOException e) {
        }
        return result;
    }

    @Override
    public final void importObjects(ImportModuleEvent e) {
        // Fills the event with the imported module at index 0 and its objects after it. If loading
        // fails, the event's objects are left as they were.
        try {
            e.setObjects(loadModuleObjects(e.getModuleName()));
        } catch (IOException ex) {
        }
    }

    /**
     * Notify after event listeners about event.
     *
     * @param event the <code>RepositoryEvent</code> to be delivered
     */
    protected final void notifyAfterEvent(RepositoryEvent event) {
        // Each listener's saveModule sees the event before saveRepository decides where to write,
        // so a listener can supply the output stream. Listeners are called in order over a
        // snapshot.
        Vector l = null;
        if (listeners != null) {
            l = (Vector) listeners.clone();
        }
        int s = 0;
        if (l != null) {
            s = l.size();
            for (int i = 0; i < s; i++) {
                RepositoryListener rl = (RepositoryListener) l.elementAt(i);
                rl.saveModule(event);
            }
        }
    }

    /**
     * @param dir a <code>File</code> object specifying the directory where the
     *            repository is stored
     * @throws java.io.IOException if the path is not a directory
     */
    public final void setRepositoryDir(File dir)
            throws IOException {
        // The cache is cleared and the path assigned before the check. After the exception, the
        // manager still holds the rejected path and an empty cache.
        moduleCache.clear();
        repositoryDir = dir;
        if (!repositoryDir.exists() || !repositoryDir.isDirectory()) {
            throw new IOException("Repository path is not a directory");
        }
    }

    /**
     * Writes every module of the repository, one stream each. It returns true only when no module
     * file existed before. A listener that neither supplies a stream nor allows defaults makes it
     * return false at once, leaving the remaining modules unwritten.
     */
    protected boolean saveRepository(MIBRepository repository)
            throws IOException {
        Iterator modules = repository.moduleIterator();
        boolean newRepository = true;
        while (modules.hasNext()) {
            MIBModule module = (MIBModule) modules.next();
            RepositoryEvent event =
                    new RepositoryEvent(this, module.getName(), module);
            notifyAfterEvent(event);
            ObjectOutputStream oos;
            // A stream supplied by a listener takes precedence over the directory. It is wrapped
            // and closed after writing.
            if (event.getOutputStream() == null) {
                if (event.isUseDefaults()) {
                    File file = new File(repositoryDir.getPath(),
                            module.getName());
                    if (file.exists()) {
                        newRepository = false;
                    }
                    //  open binary file for the given directory
                    FileOutputStream fos =
                            new FileOutputStream(file.getPath());
                    oos = new ObjectOutputStream(fos);
                } else {
                    return false;
                }
            } else {
                oos = new ObjectOutputStream(event.getOutputStream());
            }

            try {
                if (compressed) {
                    // Compressed layout: the outer stream gets the -1 flag, then a GZIP stream
                    // carries an inner object stream holding the usual count, module and objects.
                    // Closing the inner stream first finishes the GZIP data before the outer
                    // stream is flushed.
                    oos.writeInt(-1); // compression flag
                    GZIPOutputStream gos = new GZIPOutputStream(oos);
                    ObjectOutputStream oosc = new ObjectOutputStream(gos);
                    writeModule(repository, module, oosc);
                    oosc.flush();
                    oosc.close();
                } else {
                    writeModule(repository, module, oos);
                }
                oos.flush();
            } finally {
                // After closing, a copy of the written module replaces its cache entry. Later
                // loads from the directory can use it while its timestamp is not older than the
                // file's.
                oos.close();
            }
            // update our mirror of the repository
            moduleCache.put(module.getName(), new TimedModule((MIBModule) module.copy()));
        }
        return newRepository;
    }

    /**
     * Loads the objects of an already installed module. However, only
     * those objects qualify as targets that are imported before (to avoid
     * name shadowing etc.).
     *
     * @param from       specifies the module that want's to import the objects.
     * @param moduleName specifies which module to load and to examine
     *                   for importable objects.
     * @return an array of objects defined in the loaded module and which
     * can be imported to the <code>from</code> module without causing problems.
     * @throws IOException if loading the module is not possible
     */
    @Override
    public final MIBObject[] loadObjects(Hashtable from, String moduleName)
            throws IOException {
        // from serves as the visited map: modules already in it are not followed again, and each
        // visited module is added to it. Neither the module object nor the modules of the imports
        // are returned.
        return collectImportedObjects(from, moduleName, false, false);
    }

    /**
     * This function parses the MIB stream specified and returns the parsed modules.
     *
     * @param in   an <code>InputStream</code> object
     * @param name a dummy name for error reporting
     * @return the parsed module info
     */
    @Override
    public final ModuleInfo[] parseMibStream(InputStream in, String name)
            throws SMIParseException {
        // Compiles and saves the modules of a stream without rebuild, with this manager resolving
        // the imports.
        return parseStream(in, name, this);
    }

    @Override
    public final ModuleInfo[] parseZipFile(ZipFile zf)
            throws SMIParseException {
        // Reads only the IMPORTS of each zip entry, to allow ordering before compiling.
        try {
            InputStream is;
            Vector result = new Vector();
            Enumeration en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) en.nextElement();
                is = zf.getInputStream(ze);
                if (verbose) {
                    System.out.print("Loading IMPORTS from file [" +
                            ze.getName() + "]...");
                }
                ModuleInfo[] modules;
                try {
                    modules = parseImports(is, ze.getName());
                } catch (SMIParseException e) {
                    // unparsable file
                    modules = new ModuleInfo[]{new ModuleInfo("invalid ")};
                    // An entry that cannot be read still yields one ModuleInfo named "invalid "
                    // with the entry name as its file, so the entry stays in the result.
                    modules[0].file = new File(ze.getName());
                }
                for (int i = 0; i < modules.length; i++) {
                    // Each ModuleInfo carries the zip file and its entry as user data, so the
                    // entry can be opened again for compiling.
                    Object[] userData = {zf, ze};
                    modules[i].userData = userData;
                }
                result.addAll(Arrays.asList(modules));
            }
            ModuleInfo[] modules = new ModuleInfo[result.size()];
            result.toArray(modules);
            return modules;
        } catch (IOException e) {
            // I/O errors on the archive become type 20.
            throw new SMIParseException(e.getMessage(), 20);
        }
    }

    /**
     * Notify before event listeners about event.
     *
     * @param event the <code>RepositoryEvent</code> to be delivered
     */
    protected final void notifyBeforeEvent(RepositoryEvent event) {
        // Each listener's openModule gets the event before loadModule inspects it for a stream or
        // a not-found mark.
        Vector l = null;
        if (listeners != null) {
            l = (Vector) listeners.clone();
        }
        int s = 0;
        if (l != null) {
            s = l.size();
            for (int i = 0; i < s; i++) {
                RepositoryListener rl = (RepositoryListener) l.elementAt(i);
                rl.openModule(event);
            }
        }
    }

    /**
     * This function returns the MIB objects imported by the module specified.
     *
     * @param module the name of the module to load.
     * @return an array containing the objects imported by the module
     * @exception IOException if the objects cannot be
     * obtained for some I/O error reason
     */
    @Override
    public final MIBObject[] getModuleObjects(String module)
            throws IOException {
        // A fresh Hashtable means no module counts as already visited.
        return loadObjects(new Hashtable(), module);
    }

    /**
     * Reads only the IMPORTS of one file, which is what parseDirectory uses for its ordering pass.
     * A missing file gives type 10.
     */
    @Override
    public final ModuleInfo[] parseFile(File mibFile)
            throws SMIParseException {
        InputStream is = null;
        try {
            is = new FileInputStream(mibFile);
        } catch (FileNotFoundException e) {
            throw new SMIParseException(mibFile.getPath(), 10);
        }
        if (verbose) {
            System.out.print("Loading IMPORTS from file [" +
                    mibFile.getPath() + "]...");
        }
        return parseImports(is, mibFile.getPath());
    }

    @Override
    public final synchronized ModuleInfo[] parseSmiStream(InputStream is, String name)
            throws SMIParseException {
        // Full compile with rebuild: parser.reset, ModuleBuilder, and each saved module put into
        // parse mode.
        return parseMibStream(is, name, this, true);
    }

    /**
     * This function lists all builtin modules that are available.
     *
     * @return an array of module names (as <code>String</code>).
     */
    @Override
    public final String[] getModuleNames() {
        // The names are the values of the builtin-modules.properties resource. Their order follows
        // the Properties hash table, not the file. A missing or unreadable resource gives an empty
        // array.
        InputStream is = IModule.class.getResourceAsStream("modules/builtin-modules.properties");
        if (is == null) {
            return new String[]{};
        }
        Properties p = new Properties();
        try {
            p.load(is);
            return p.values().toArray(new String[]{});
        } catch (IOException ex) {
            return new String[]{};
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * This function returns the parsed module specified. If the module is not
     * in the repository a file or stream must be installed (parsed) first.
     *
     * @param name of the module
     * @return <code>MIBModule</code> a module oject or <code>null</code> if the
     * module could not be deserialized
     */
    @Override
    public final MIBModule getModule(String name)
            throws IOException {
        MIBModule result = null;
        try {
            // Full load, which goes through the cache. A class that cannot be deserialized gives
            // null, while a missing module throws FileNotFoundException.
            result = loadModule(name, false);
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    /**
     * This function lists all stored modules together with the names of
     * the modules they import.
     *
     * @return an array of <code>ModuleInfo</code> objects of all
     * stored modules.
     */
    @Override
    public final ModuleInfo[] parseRepository()
            throws IOException {
        // Header-loads every module and pairs each name with the names of the modules it imports;
        // the array is sorted by module name.
        MIBModule[] result = loadAllModules();
        ModuleInfo[] modules;
        if (result == null) {
            modules = null;
        } else {
            modules = new ModuleInfo[result.length];
            for (int i = 0; i < result.length; i++) {
                modules[i] = new ModuleInfo(result[i].getName(),
                        result[i].getImportModuleNames());
            }
        }
        return modules;
    }

    @Override
    public final ModuleInfo[] parseFileEntry(File dir)
            throws SMIParseException {
        // Compiles one file without rebuild.
        return parseFile(dir, false);
    }

    @Override
    public final synchronized ModuleInfo[] parseDirectory(File directory)
            throws SMIParseException {
        // A path that is not a directory is compiled on its own with rebuild.
        if (!directory.isDirectory()) {
            return parseFile(directory, true);
        }
        // compile the files of the directory in the order of their imports
        List infos = new ArrayList();
        File[] files = directory.listFiles();
        // Two passes. The first reads the IMPORTS of every regular file, in path order, skipping
        // subdirectories. The second compiles the files with rebuild, in the order sortFiles
        // returns.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                infos.addAll(Arrays.asList(parseFile(files[i])));
            }
        }
        File[] order;
        try {
            order = sortFiles((ModuleInfo[]) infos.toArray(new ModuleInfo[infos.size()]), null,
                    files);
        } catch (IOException e) {
            // A repository that cannot be read during sorting becomes type 20.
            throw new SMIParseException(e.getMessage(), 20);
        }
        List result = new ArrayList();
        for (int i = 0; i < order.length; i++) {
            if (order[i].isFile()) {
                result.addAll(Arrays.asList(parseFile(order[i], true)));
            }
        }
        return (ModuleInfo[]) result.toArray(new ModuleInfo[result.size()]);
    }

    /**
     * Orders MIB files for compiling: the files of the modules, each after the files of the
     * modules it imports (the modules of the repository count as there), then the other files;
     * each file once.
     *
     * @param infos the modules of the files with their imports, as {@link #parseFile(File)} reads
     *    them
     * @param externalNames imported modules that count as there when no other module can be
     *    placed, or <code>null</code>
     * @param files the files; those without a module in <code>infos</code> come last
     * @return the files in the order to compile them
     * @throws IOException if the repository cannot be read
     */
    public final File[] sortFiles(ModuleInfo[] infos, String[] externalNames, File[] files)
            throws IOException {
        // The stored modules are given to the sorter through resetNameIndex, so imports of modules
        // already in the repository count as resolved.
        ModuleSorter sorter = new ModuleSorter(infos);
        sorter.resetNameIndex(parseRepository());
        if (externalNames != null) {
            sorter.setExternalNames(externalNames);
        }
        sorter.sortModules();
        List sorted = new ArrayList(Arrays.asList(sorter.getSortedModules()));
        sorted.addAll(Arrays.asList(sorter.getUnresolvedModules()));
        // A LinkedHashSet keeps each file at its first position, so a file defining two modules
        // appears where its first sorted module is.
        Set order = new LinkedHashSet();
        for (int i = 0; i < sorted.size(); i++) {
            order.add(((ModuleInfo) sorted.get(i)).file);
        }
        // files without a readable module come last, to report their errors
        order.addAll(Arrays.asList(files));
        // The remaining files are appended after those of sorted and unresolved modules, and files
        // already placed keep their place. If x.mib defines B importing A and y.mib defines A, the
        // sorted modules A then B give y, x; then files x, y, z add only z, giving y, x, z.
        return (File[]) order.toArray(new File[order.size()]);
    }

    /**
     * Lists the names in repositoryDir that ExtensionlessFileFilter accepts, matching
     * saveRepository, which names each module file by the module name alone. repositoryDir must be
     * set.
     */
    @Override
    public String[] getAvailableModuleNames()
            throws IOException {
        // list the module files of the repository directory
        return repositoryDir.list(new ExtensionlessFileFilter());
    }
}
