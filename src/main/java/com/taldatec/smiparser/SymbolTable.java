package com.taldatec.smiparser;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.smi.IObject;
import com.taldatec.smi.event.ImportModuleEvent;
import com.taldatec.smi.event.ImportModuleListener;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * The symbol table for module SMIv1, SMIv2, and CONF.
 */
public final class SymbolTable {

  /*--------------------------- protected attributes -------------------------*/

  /**
   * Repository for storing objects due import resolution.
   */
  protected MIBRepository repository = new MIBRepository();

  /**
   * Pending OID references by unresolved identifier.
   */
  protected Map pendingReferences = new HashMap(10);

  /**
   * Unresolved type references and the expected object class.
   */
  protected Map unresolvedTypes = new HashMap(10);

  /**
   * Objects by name.
   */
  protected Map objectsByName = new HashMap(100);

  /**
   * OID index to objects.
   */
  protected Map objectsByOid = new HashMap(100);

  /**
   * Imported symbols by module name.
   */
  protected Map importedSymbols = new HashMap(100);

  /**
   * Collected non-critical errors
   */
  protected Vector errors = new Vector(10);

  /**
   * MibModule name
   */
  protected String moduleName = null;

  /**
   * Import listener that provides imported MIB objects.
   */
  protected ImportModuleListener importListener = null;

  /**
   * The error listener for duplicate OID registrations.
   */
  protected ErrorHandler errorListener;

  /*------------------------------- constructor ------------------------------*/

  public SymbolTable(String moduleName, ImportModuleListener importListener) {
    this.moduleName = moduleName;
    this.importListener = importListener;
    // Replaces the field initializers with a fresh repository and fills the name and OID indexes
    // from its objects.
    initialize();
  }

  /*---------------------------- private methods -----------------------------*/

  /**
   * Replace an oid value inside another one.
   * @param replacement Identifier[] to replace one token with
   * @param original Identifier[] the original oid
   * @param pos int the position inside the original
   * @return Identifier[] the modified oid
   */
  private static Identifier[] replaceAt(Identifier[] replacement,
                                        Identifier[] original, int pos) {
    // Oid part
    Identifier[] newVal = new Identifier[
        (original.length - 1) + replacement.length];

    // Store
    if (pos > 0) {
      System.arraycopy(original, 0, newVal, 0, pos);
    }
    if (replacement.length > 0) {
      System.arraycopy(replacement, 0, newVal, pos, replacement.length);
    }
    // Copies the tail after pos; when pos is the last index this copies zero elements.
    System.arraycopy(original, pos + 1, newVal, pos +
                     replacement.length,
                     original.length - pos - 1);
    return newVal;
  }

  /**
   * Checks whether the passed string is a number.
   * @param value String
   * @return boolean true if the passed string is a number
   */
  private static boolean isNumber(String value) {
    boolean ok = false;
    try {
      // Accepts anything Long.parseLong accepts, so a leading minus sign counts as a number, while
      // values beyond the long range do not.
      Long.parseLong(value);
      ok = true;
    }
    catch (NumberFormatException ex) {
      // not a number
    }
    return ok;
  } // isNumber()

  /**
   * Initializes the symbol table with a fresh repository and registers
   * its objects.
   */
  private void initialize() {
    repository = new MIBRepository(true);

    pendingReferences = new Hashtable(10);

    unresolvedTypes = new Hashtable(10);

    objectsByName = new Hashtable(100, 10f);

    objectsByOid = new Hashtable(100);

    importedSymbols = new Hashtable(100);

    for (Enumeration enumIds = repository.elementsById(); enumIds.hasMoreElements(); ) {
      MIBObject object = (MIBObject) enumIds.nextElement();
      // Registration failures on the preloaded objects are dropped so one bad object cannot stop
      // construction.
      try {
        registerObject(object);
      }
      catch (SMIParseException ex) {
        // ignored
      }
    }
  } // initialize()


  /*---------------------------- getter/setter -------------------------------*/

  /**
   * Find a MIB object by its name.
   * @param symbol the object name
   * @return null if no such object exists in the symbol table
   */
  public final MIBObject findObject(String symbol, String moduleId) {
    return repository.getObject(symbol, moduleId);
  }

  /**
   * Find an object by the globally unique identifier.
   * @param symbol the object name
   * @return returns null if no such object exists in the symbol table
   */
  public final ObjectID findObjectId(String symbol) {
    MIBObject object = (MIBObject) objectsByName.get(symbol);
    return (object == null) ? null : object.getOid();
  }

  public final String moduleNameOf(Object userData) {
    MIBModule module = repository.getModule(userData);
    return (module == null) ? null : module.getName();
  }

  public final void addObject(MIBObject object) {
    repository.addObject(object);
  }

  public final void setImportListener(ImportModuleListener importListener) {
    this.importListener = importListener;
  }

  public final void setErrorListener(ErrorHandler errorListener) {
    this.errorListener = errorListener;
  }

  public final void addUnresolvedType(Identifier typeNode) {
    if (objectsByName.get(typeNode.name) == null) {
      unresolvedTypes.put(typeNode, java.lang.String.class);
    }
  }

  public final void putTypeReference(Identifier id, Class typeClass) {
    // Check if we have such a type and if it assignment compatible
    // We must resolve this lately as late as possible such that we can benefit from
    // imported types etc.
    MIBObject object = (MIBObject) objectsByName.get(id.name);
    // A type reference is kept for later checking when the name is unknown, is a textual
    // convention, has an empty OID, or its class differs from the expected one.
    if ((object == null) ||
        (object instanceof MIBTextualConvention) || (object.getOid().isEmpty()) ||
        ( (typeClass != null) && (
               (!object.getClass().
                equals(typeClass))))) {
      if (typeClass == null) {
        // String.class marks a reference without an expected class; checkTypes skips the class
        // comparison for it.
        unresolvedTypes.put(id, java.lang.String.class);
      }
      else {
        unresolvedTypes.put(id, typeClass);
      }
    }
  }

  public final void resolveReferences(Identifier id, Identifier[] objectIdentifier) {

    LinkedList pendingList = (LinkedList) pendingReferences.get(id);
    if (pendingList != null) {
      for (ListIterator li = pendingList.listIterator();
           li.hasNext(); ) {
        Pair p = (Pair) li.next();
        Identifier[] pendingOid = (Identifier[]) p.first;
        Identifier pendingName = (Identifier) p.second;
        // The first portion whose name matches the resolved identifier is located by a linear scan.
        int index = -1;
        for (int i = 0; (i < pendingOid.length) && (index < 0); i++) {
          if (pendingOid[i].name.equals(id.name)) {
            index = i;
          }
        }
        // A match at the last position is skipped, so the final token of an OID is never replaced
        // here.
        if ( (index >= 0) && (index < pendingOid.length - 1)) {
          // Replace the unresolved token inside a basic oid
          Identifier[] newOid = replaceAt(objectIdentifier, pendingOid, index);
          ObjectID oid = OidValue.toObjectID(newOid);
          // Only once the rebuilt OID passes isRoot is the pending entry dropped and the object
          // registered; otherwise the partly resolved OID is kept for the next round.
          if (oid.isRoot()) {
            li.remove();
            removePendingPair(p, pendingList);
            try {
              registerObject(new MIBObject(oid, pendingName.name));
            }
            catch (SMIParseException ex1) {
              // ignored
            }
          }
          else {
            p.first = newOid;
          }
        } // if matched oid
      } // while
    } // if
  }

  public final void replaceObject(String name, MIBObject object) {
    // Removing the name first lets registerObject store the replacement, which it would not do
    // over an existing entry with a non-negative sequence.
    objectsByName.remove(name);
    try {
      registerObject(object);
    }
    catch (SMIParseException ex) {
      // ignored
    }
  }

  /**
   * The same pair is queued under every non-numeric OID portion, so updating it through one key is
   * seen through all others.
   */
  public final void addPendingReference(Identifier[] objectIdentifier, Identifier symbol) {

    Pair pair = new Pair(objectIdentifier, symbol);
    LinkedList portionsToResolve = new LinkedList();
    for (int i = 0; i < objectIdentifier.length; i++) {
      // Skip numeric oid portions
      String portion = objectIdentifier[i].name;
      // Portions starting with a digit are taken as numeric arc values and need no resolution;
      // empty portions are skipped.
      if ( (portion.length() > 0) &&
          (!Character.isDigit(portion.charAt(0)))) {
        portionsToResolve.add(portion);
      }
    }
    for (Iterator it = portionsToResolve.iterator(); it.hasNext(); ) {
      Identifier id = new Identifier( (String)it.next(), null);
      LinkedList pendingList = (LinkedList) pendingReferences.get(id);
      if (pendingList == null) {
        pendingList = new LinkedList();
        pendingReferences.put(id, pendingList);
      }
      pendingList.add(pair);
    }
  }// addPendingReference()

  /**
   * Resolves pending references.
   * @return boolean true if references are still pending
   */
  public final boolean resolvePending() {
    boolean allMatched = false;

    for (Iterator it = pendingReferences.values().iterator();
         it.hasNext(); ) {
      LinkedList pendingList = (LinkedList) it.next();
      for (ListIterator li = pendingList.listIterator();
           li.hasNext(); ) {
        Pair p = (Pair) li.next();
        Identifier[] pendingOid = (Identifier[]) p.first;
        Identifier pendingName = (Identifier) p.second;

        // first compute oid portion that has still to be resolved
        int pos;
        Identifier t = null;

        // If every portion is numeric, t stays null and the next line fails.
        for (pos = 0; pos < pendingOid.length; pos++) {
          if (!isNumber(pendingOid[pos].name)) {
            t = pendingOid[pos];
            break;
          }
        }

        ObjectID value = null;
        // A name starting with an uppercase letter and containing a dot is read as Module.name and
        // looked up in that module; without a dot nothing is looked up.
        if (Character.isUpperCase(t.name.charAt(0))) {
          int j = t.name.indexOf('.');
          if (j >= 0) {
            String moduleId = t.name.substring(0, j);
            String name = t.name.substring(j + 1);
            value = repository.getOid(moduleId, name);
            if (value != null) {
              // The Identifier is shortened to the bare name only on success, so a failed
              // qualified lookup keeps the full name for later attempts.
              t.name = name;
            }
          }
        }
        else {
          value = repository.getOid(t.name);
        }
        if (value != null) {
          String[] parts = ObjectID.split(value.toString());
          Identifier[] resolvedIdentifier = new Identifier[parts.length];
          for (int i = 0; i < parts.length; i++) resolvedIdentifier[i] = new Identifier(parts[i], null);

          // Replace the unresolved token inside a basic oid
          resolvedIdentifier = replaceAt(resolvedIdentifier, pendingOid, pos);
          ObjectID oid = new ObjectID(OidValue.toObjectID(resolvedIdentifier));
          if (oid.isRoot()) {
            li.remove();
            removePendingPair(p, pendingList);
            try {
              MIBObject obj = new MIBObject(oid, pendingName.name);
              // The resolved identifiers are attached as user data of the new object.
              obj.userData = resolvedIdentifier;
              registerObject(obj);
            }
            catch (SMIParseException ex1) {
              // ignored
            }
          }
          else {
            p.first = resolvedIdentifier;
          }
        } // if resolved
      } // while entries
      // Lists emptied in this pass are removed so the return value reflects only references still
      // waiting.
      if (pendingList.size() == 0) {
        it.remove();
      }
    }
    // true while references remain pending
    return (pendingReferences.size() > 0);
  }

  /**
   * Imports the objects of a MIB module, either from the given repository
   * or through the import listener.
   * @param moduleName String name of MIB module
   * @return boolean true if objects are imported
   */
  public final boolean importModule(String moduleName, MIBRepository repository, boolean valueRequired) {
    // When the given repository has no such module, the import listener must supply it; with no
    // listener the method returns false without importing.
    boolean imported = false;
    IObject[] objs = null;
    MIBModule module = repository.getModuleByName(moduleName);
    if (module != null) {
      objs = module.getObjectArray();
    } else {
      if (importListener != null) {
        ImportModuleEvent event = new ImportModuleEvent(this, moduleName);
        importListener.importObjects(event);
        objs = event.getObjects();
      }
      else {
        // no listener available
        return imported;
      }
    }

    if (objs != null) {
      for (int i = 0; i < objs.length; i++) {
        if (objs[i] instanceof MIBObject) {
          this.repository.addObject((MIBObject)objs[i]);
          if (valueRequired) {
            // Objects are indexed by name only when their value is needed.
            objectsByName.put(objs[i].getTypeName(), objs[i]);
          }
        }
      }
      imported = true;
    }
    return imported;
  } // importModule()

  /**
   * Get the OID of an object.
   * @param symbolId the OID name
   * @return the OID of the object or null if the OID cannot be found
   */
  public final ObjectID findObjectOid(String symbolId, String moduleName) {
    return repository.getOid(symbolId, moduleName);
  }

  public final Iterator pendingIterator() {
    return pendingReferences.values().iterator();
  }

  private void removePendingPair(Pair pair, LinkedList except) {
    for (Iterator it = pendingReferences.values().iterator(); it.hasNext(); ) {
      LinkedList list = (LinkedList) it.next();
      if (list != except) {
        list.remove(pair);
      }
    }
  }

  /**
   * Registers an object by OID and by name. Duplicate OIDs are reported to
   * the error listener.
   * @param object MIBObject the object to register
   */
  public final void registerObject(MIBObject object) throws SMIParseException {

    // Status values 10 and 4 bypass the OID index, so such objects can never be reported as
    // duplicates.
    switch (object.getStatus()) {
      case 10:
      case 4:
        // not indexed by OID
        break;

      default:
        MIBObject oid = (MIBObject) objectsByOid.get(object.getOid());
        // A duplicate is only reported; the new object still replaces the old one in the OID
        // index.
        if (oid != null) {
          // Report duplicate registration
          Vector v = new Vector();
          v.addElement(object.getTypeName());
          v.addElement(oid.getTypeName());
          v.addElement(object.getDescription());
          if (errorListener != null) {
            // Token user data supplies the source position for the error; otherwise a message
            // without position is raised.
            if (object.userData instanceof Token) {
              Token t = (Token)object.userData;
              errorListener.onError(new SMIParseException(
                  new DefaultNodeInfo(2000, t.beginLine,
                                      t.beginColumn, t.endPos, t,
                  object.getTypeName(), object.getTypeName(), new String[0]),
                  2000, v));
            }
            else {
              errorListener.onError(new SMIParseException("Duplicate OID registration", 2000, v));
            }
          }
        }
        objectsByOid.put(object.getOid(), object);
    }

    // Register objects also by name - don't overwrite existing objects
    MIBObject oldObject = (MIBObject) objectsByName.get(object.getTypeName());
    // An existing name entry is overwritten only when its sequence is negative; this throws if
    // getSequence returns null.
    if ((oldObject == null) || (oldObject.getSequence().intValue() < 0)) {
      objectsByName.put(object.getTypeName(), object);
    }
  }

  public final boolean hasModule(String moduleId) {
    return repository.getModuleByName(moduleId) != null;
  }

  public final MIBObject getObject(String name) {
    return (MIBObject) objectsByName.get(name);
  }

  public final boolean hasUnresolvedTypes() {
    return unresolvedTypes.size() > 0;
  }

  public final void checkTypes() {
    boolean modified = true;

    // After each removal the iteration restarts, since the map's iterator is abandoned after the
    // break; the loop ends on a pass that resolves nothing.
    while (modified) {
      modified = false;
      for (Iterator it = unresolvedTypes.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        Identifier id = (Identifier) entry.getKey();
        Class onWhichBaseClassToDerivate = (Class) entry.getValue();
        Object obj = objectsByName.get(id.name);
        if (obj != null) {
          it.remove();
          // Instantiates the expected class to learn its type name; a class without a public
          // no-arg constructor lands in the catch and is only printed.
          if (!onWhichBaseClassToDerivate.equals(new java.lang.String().getClass())) {
            try {
              String typeSyntax = ((MIBObject) onWhichBaseClassToDerivate.newInstance()).getMacroName();
              String entity = ((MIBObject) obj).getMacroName();
              if ((!obj.getClass().equals(onWhichBaseClassToDerivate)) &&
                  (!SMIUtil.MACRO_NAMES[10].equals(typeSyntax))) {
                errors.add(new Object[] {id, typeSyntax, entity});
              } // if
            } // try
            catch (Exception ex) {
              ex.printStackTrace();
            } // catch
          } // if
          modified = true;
          break;
        }
      } // while
    } // while
  }

  public final void markModuleImported(final String moduleId) {
    // Records the module with an empty symbol list, replacing any symbols stored before.
    importedSymbols.put(moduleId, new Vector());
  }

  public final Vector getImportedSymbols(final String importName) {
    return (Vector) importedSymbols.get(importName);
  }

  public final boolean hasErrors() {
    return errors.size() > 0;
  }

  public final Iterator errorIterator() {
    return errors.iterator();
  }

  public final Iterator unresolvedTypeEntries() {
    return unresolvedTypes.entrySet().iterator();
  }

} // SymbolTable
