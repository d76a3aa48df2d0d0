/*
 * Builds a MIBRepository from a parsed SMI syntax tree and checks the result, collecting errors as
 * it goes. Nodes reach accept, which dispatches each node by its kind to a handler; the handler
 * creates or fills the definition being built (currentObject, currentSyntax), registers names in
 * the shared ModuleRegistry and records references that are still pending. A node is handled
 * before its children are visited. When the subtree of a module node (kind -4) is done, the
 * builder reports unresolved names and imports, then checks each object of that module, with most
 * checks only for SMIv2. All problems go through onError into errorList, which ends the walk by
 * throwing once maxErrors errors have been accepted.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.IndexStruct;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBRevision;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.objectspace.jgl.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A helper class for SmiParser. That class is being used to build
 * the object tree and the MIB repository. Be carefull when using
 * this class for own purposes.
 * <p>
 * Error checking is done in that class, too. A list of errors is
 * created in case of erroneous MIBs.
 */
public class SmiMibBuilder
  implements ErrorHandler, NodeVisitor

{

  /**
   * A one-row table that pairs the index 12 with the entry of SMIUtil.SYNTAX_NAMES at that same
   * index.
   */
  protected final static Object[][] defaultEntries = {
          new Object[] {new Integer(12),
                        SMIUtil.SYNTAX_NAMES[12]}};

  /**
   * The MIB repository which is created. This one is returned.
   */
  protected MIBRepository repository = null;

  /**
   * the current top-level module of that document
   */
  protected MIBModule currentModule = null;

  /**
   * the imported modules
   */
  protected ModuleInfo moduleScope = null;

  /**
   * the current object parsed
   */
  protected MIBObject currentObject = null;

  /**
   * the current object parsed if it's a MIBObjectType.
   */
  protected MIBObjectType currentObjectType = null;

  /**
   * the current SYNTAX
   */
  protected MIBSyntax currentSyntax = null;

  /**
   * a textual convention is referenced from within a SYNTAX place
   */
  protected Map textualConventionsByName = null;

  /**
   * Need to keep track of the object identifier values to get access
   * to the Java objects inside the object descriptors
   */
  protected Map identifierValues = null;

  /**
   * keep list of groups for later access checking
   */
  protected Vector groups = null;

  /**
   * check flags for omitting certain checks
   */
  protected int checkFlags = 4;

  /**
   * the current SMI version.
   */
  protected int smiVersion = 1;

  /**
   * the name of the MIB document
   */
  protected String storedFileName = "";

  /**
   * the module id of the MIB document
   */
  protected int defaultModuleId = 0;

  /**
   * the number of errors before it gives up
   */
  protected int maxErrors = 10;

  /** The list of errors that occurred during the parsing process. */
  protected List errorList = new LinkedList();

  /** The list of MIB modules that could not be loaded during the parsing */
  protected ArrayList unresolvedImports = new ArrayList();

  /** Should we store absolute path name of MIB file or not? */
  protected boolean storeFileNameFlag =
          Boolean.getBoolean("com.taldatec.smi.storeMIBFileName");

  /**
   * the symbol table holding all symbols recognized during parsing
   */
  protected ModuleRegistry symbolTable;

  /**
   * map of index structures
   */
  protected Map indexListByIdentifiers;


    /**
   * Creates a SmiMibBuilder instance.
   *
   * @param symbolTable a ModuleRegistry
   * @param checkFlags  the check flags.
   */
  public SmiMibBuilder(ModuleRegistry symbolTable, int checkFlags) {
    // Handlers add pending symbols and objects to the registry. The checks read
    // symbolTable.current.repository for objects of other modules, while objects created by
    // handleObjectDefinition go into this builder's own repository.
    this.symbolTable = symbolTable;
    // A bit mask read by the checks. Bit 1 turns off the group-membership check (5000), bit 2 the
    // entry-count (1801) and value-conflict (1200) checks, bit 4 the status-against-group check,
    // and bit 8 the row status column check. Passing 0 runs them all; the field's initial 4 is
    // always replaced here.
    this.checkFlags = checkFlags;
    // A fresh repository per builder. getRepository returns this same instance, so every module
    // visited by one builder ends up in one repository.
    repository = new MIBRepository();
    // The capacities are only starting sizes. These maps are filled by handleSyntaxAssign,
    // checkValueConflict and handleIndexOrAugments, and nothing in this class clears them, so they
    // span every module this builder visits.
    textualConventionsByName = new HashMap(150);
    identifierValues = new HashMap(150);
    indexListByIdentifiers = new HashMap(50);
    // Grows in steps of 10 and receives each group created by handleObjectDefinition, so
    // findGroups can scan them later.
    groups = new Vector(10, 10);
  }


  // private methods /////////////////////////////////////////////

  private static Identifier toIdentifier(MIBSyntax s) {
    // Prefers the Identifier that handleSyntax stored in userData, because it carries the source
    // token for error reports. A syntax without userData gets a token-less Identifier built from
    // its name, and a null syntax gives null.
    return (s != null
            ? (s.userData != null
               ? (Identifier)s.userData
               : new Identifier(s.getName(), null))
            : null);
  }

  /** Create a hashtable field->module. */
  private static Hashtable buildImportMap(MIBModule m) {
    // Maps each imported symbol name to the module named in its import entry. For example,
    // importing ifIndex from IF-MIB yields "ifIndex" -> "IF-MIB". When a symbol occurs in two
    // entries, the later entry wins. A module without imports gets an empty table.
    Vector v = m.getImportVector();
    Hashtable map;
    if (v == null) {
      map = new Hashtable(1);
    }
    else {
      // The capacity assumes about five symbols per import entry; the table still grows beyond
      // that.
      map = new Hashtable(v.size()*5+1);
      for (Enumeration e=v.elements(); e.hasMoreElements();) {
        MIBImport i = (MIBImport)e.nextElement();
        Vector o = i.getImports();
        if (o != null) {
          for (int j=0;j<o.size();j++) {
            // Keys are the toString of each import element, so the lookups in visit compare plain
            // names.
            map.put(o.elementAt(j).toString(), i.getModuleName());
          }
        }
      }
    }
    return map;
  }


  /**
   * Returns, in registration order, every recorded group of the given macro type whose member list
   * contains the name, or an empty vector when none does. The callers pass 6 when looking for
   * object types and 7 when looking for notifications.
   */
  private Vector findGroups(String name, int groupclass) {
    Vector l = new Vector();
    for (Enumeration e = groups.elements(); e.hasMoreElements(); ) {
      // check all groups if they are member
      MIBGroup group = (MIBGroup)e.nextElement();
      // check for member of class "groupclass"
      if ((group.getMacroType() != groupclass)) {
        continue;
      }
      if (group.containsObject(name)) {
        // add this group
        l.addElement(group);
      }
    }
    return l;
  }

  // error reporting utility methods /////////////////////////////

  private void checkCompliance(MIBCompliance comp) {
    // getModules holds the compliance modules here. Each module without a name refers to the
    // module that defines the compliance.
    if (comp.getModules() != null) {
      // Each compliance module is checked on its own. m starts as the module that owns the
      // compliance, looked up through the compliance's sequence in this builder's repository. It
      // is replaced by the module from the shared repository when the clause names a different
      // module. An unknown module gives 1100 at the clause's attached token, and its groups and
      // variations are skipped.
      for (Iterator it = comp.getModules().iterator(); it.hasNext(); ) {
        MIBModule m = repository.getModule(comp.getSequence());
        MIBComplianceModule com =
          (MIBComplianceModule)it.next();
        // resolve module name first
        if ((com.getModuleName() != null) &&
            (!com.getModuleName().equals(m.getName()))) {
          // external module, need to look-up MIBRepository first
          m = symbolTable.current.
            repository.getModuleByName(com.getModuleName());
        }
        if (m == null) {
          reportTokenErrorAt((Token)com.getAttachment(),
                             new Vector(Arrays.asList(
                                      new String[] {com.getModuleName()})),
                             1100, -1, 0);
          continue;
        }
        // check mandatories, must be groups
        if (com.hasMandatory()) {
          // Every mandatory name must be a MIBGroup. It is looked up first in m, then in the
          // module the current module imports it from. A name that is neither defined in m nor
          // imported reports 1502, and then also 1601 with "unknown" because mo stays null. An
          // imported name that still cannot be found reports only 1601.
          for (Iterator it2 = com.getMandatory().iterator(); it2.hasNext(); ) {
            String var = (String)it2.next();
            MIBObject mo = m.toQuotedString(var);
            if (mo == null) {
                // resolve import
                String importedModule = currentModule.findImportModule(var);
                if (importedModule != null) {
                    MIBModule im =
                      symbolTable.current.
                        repository.getModuleByName(importedModule);
                    if (im != null) {
                       mo = im.toQuotedString(var);
                    }
                } else {
                    reportNamedTokenError((Token)comp.userData,
                                          new Vector(Arrays.asList(
                                          new String[] { var })),
                                          1502,
                                          85,
                                          var);
                }
            }
            if (!(mo instanceof MIBGroup)) {
                reportNamedTokenError((Token)comp.userData,
                                   new Vector(Arrays.asList(
                                      new String[] { var,
                                                     ((mo == null)
                                                      ? "unknown"
                                                      : mo.getMacroName())
                                      })),
                                   1601,
                                   85,
                                   var);
            }
          }
        }
        // check objects and list of granted variations
        if (com.hasVariations()) {
          // Variations are either conditional groups, which must be groups, or object variations,
          // which must be objects of the compliance's module and also pass checkVariation.
          Iterator it2 = com.getVariations().iterator();
          // selected follows the module in which the last variation was found, and it is reset to
          // m after each variation.
          MIBModule selected = m;
          while (it2.hasNext()) {
            MIBVariation var = (MIBVariation)it2.next();
            if (var instanceof MIBCondGroup) {
              // Uses the same two-step lookup as the mandatory groups. When the import lookup
              // succeeds, selected points to the module the name comes from until it is reset at
              // the end of the branch.
              MIBObject mo = m.toQuotedString(var.getVariation());
              if (mo == null) {
                // resolve import
                  String importedModule =
                    currentModule.findImportModule(var.getVariation());
                  if (importedModule != null) {
                      selected =
                          symbolTable.current.
                              repository.getModuleByName(importedModule);
                      if (selected != null) {
                          mo = selected.toQuotedString(var.getVariation());
                      }
                  } else {
                      reportTokenErrorAt((Token)var.getUserObject(),
                                         new Vector(Arrays.asList(
                                           new String[] { var.getVariation()})),
                                         1502,
                                         -1, 0);
                  }
              }
              if (!(mo instanceof MIBGroup)) {
                reportTokenErrorAt((Token)var.getUserObject(),
                                   new Vector(Arrays.asList(
                                         new String[] { var.getVariation(),
                                                        ((mo == null)
                                                         ? "unknown"
                                                         : mo.getMacroName())
                                                        })),
                                   1601,
                                   -1, 0);
              }
              // reject if group is mandatory as well
              if (com.hasMandatory() &&
                  com.getMandatory().contains(var.getVariation())) {
                // A group listed both as mandatory and as a conditional group is reported with
                // 1210, in addition to any 1601 reported above.
                reportTokenErrorAt((Token)var.getUserObject(),
                                   new Vector(Arrays.asList(
                                                  new String[] { var.getVariation(),
                                                                 ((mo == null)
                                                                  ? "unknown"
                                                                  : mo.getMacroName()) })),
                                   1210,
                                   -1, 0);
              }
              selected = m;
            } else {
              // Here the lookup only decides which module holds the object: selected becomes the
              // imported module, so the compliance test below runs against it. A name that is
              // neither in m nor imported reports 1502 and still goes on to the compliance test,
              // with selected left at m.
              if (m.toQuotedString(var.getVariation()) == null) {
                // resolve import
                String importedModule =
                  currentModule.findImportModule(var.getVariation());
                if (importedModule != null) {
                    selected =
                      symbolTable.current.
                        repository.getModuleByName(importedModule);
                    if (selected != null) {
                       selected.toQuotedString(var.getVariation());
                    }
                } else {
                    reportTokenErrorAt((Token)var.getUserObject(),
                                       new Vector(Arrays.asList(
                                         new String[] { var.getVariation()})),
                                       1502,
                                       -1, 0);
                }
              }
              String modName = com.getModuleName();
              MIBRepository rep = repository;
              // When selected is the currentModule instance, the test uses this builder's
              // repository; any other module is tested against the shared repository.
              if (selected != currentModule) {
                  rep = symbolTable.current.repository;
              }
              // An object that fails isObjectCompliant is reported with 1211, and its refinements
              // are not checked. Otherwise checkVariation compares the refinement with the object,
              // using the module name from the compliance clause, which may be null for the owning
              // module.
              if (!rep.isObjectCompliant(var.getVariation(),
                                         selected,
                                         com)) {
                // reject an object that is not in the MIB module of the compliance
                reportTokenErrorAt((Token)var.getUserObject(),
                                   new Vector(Arrays.asList(
                                     new String[] { var.getVariation()})),
                                   1211,
                                   -1, 0);
              } else {
                checkVariation(modName, var, (Token)var.getUserObject());
              }
              // Reset so that the next variation starts its lookup from m again.
              selected = m;
            }
          }
        }
      }
    }
  }

  /**
   * Checks one object after its module has been visited; visit calls it for SMIv2 modules only.
   * The first part checks where the object sits in the OID tree. The second part checks, for
   * object types and notifications, the size of the name list and membership in groups. Objects
   * without an OID, and those of macro types 0, 5 and 10, skip the first part.
   */
  private void checkObject(MIBObject mo) {
    ObjectID oid = mo.getOid();
    if ((oid != null) &&
        (mo.getMacroType() != 0) &&
        (mo.getMacroType() != 10) &&
        (mo.getMacroType() != 5)) {
      if (mo instanceof MIBObjectType) {
        // Takes all objects below this one in the tree. Both the column check and the descendant
        // loop after the entry checks use this list.
        Vector children = repository.getDescendants(mo);
        // get conceptual table entry
        MIBObjectType mot = (MIBObjectType)mo;
        MIBObjectType entry = repository.getObjectType(mot);
        if ((entry != null)) {
          // In SMIv2, when the row returned for mot differs from mot, the row must sit directly
          // under mot with 1 as its last sub-identifier. For a table at 1.3.6.1.2.1.2.2 the row
          // must be 1.3.6.1.2.1.2.2.1; a row at ...2.2.3 gives 2010 at the row's token. Rows whose
          // status is SMIUtil.STATUS_VALUES[3] are exempt, and an ObjectIDFormatException skips
          // the check.
          if ((smiVersion != 1) && (entry != mot)) {
            // check my position under entry's parent
            try {
                if (((!mot.getOid().equals(entry.getOid().getParent())) ||
                      (entry.getOid().getLastSubID() != 1L)) &&
                    (!SMIUtil.STATUS_VALUES[3].
                     equals(entry.getLabel()))) {
                    Token token = (Token)entry.userData;
                    String[] text = new String[] {mo.getTypeName(),
                                                  entry.getDescription() };
                    DefaultNodeInfo info =
                        new DefaultNodeInfo(2010,
                                            token.beginLine,
                                            token.beginColumn,
                                            token.endPos,
                                            token,
                                            entry.getTypeName(),
                                            token.image, text);
                    onError(new SMIParseException(info, 2010));
                }
            } catch (ObjectIDFormatException oidfe) {
                // ignored
            }
          }
          // now check entries
          if (entry.hasEntries() && (entry.getOid() != null) &&
              (entry.getOid().isRoot())) {
            // The column order check only runs on rows that carry a name list and whose OID passes
            // isRoot(). The names come from setEntries, called in handleIndexOrAugments or
            // handleSyntaxAssign.
            Vector entries = entry.getEntries();
            // Related objects are looked up in this builder's repository first. The shared
            // repository is asked, on behalf of the current module, only when that lookup returns
            // null.
            Vector relatedRootObjects =
              repository.getRelatedObjects(entry, true, true);
            if (relatedRootObjects == null) {
              // check in module scope
              relatedRootObjects =
                symbolTable.current.repository.
                  getRelatedObjects(currentModule, entry, true, false);
              // When no related objects are found in either repository, 1800 is reported and the
              // list starts empty.
              if (relatedRootObjects == null) {
                Token token = (Token)entry.userData;
                // The error names the row and its first listed column. subList(0, 1) needs at
                // least one name in entries.
                Vector names = new Vector(entries.subList(0, 1));
                names.insertElementAt(entry.getTypeName(), 0);
                DefaultNodeInfo info =
                  new DefaultNodeInfo(1800,
                                      token.beginLine,
                                      token.beginColumn,
                                      token.endPos,
                                      token,
                                      entry.getTypeName(),
                                      token.image, new String[0]);
                onError(new SMIParseException(info, 1800, names));
                // The empty list is then extended with the related objects from this builder's
                // repository, fetched with the other flag values.
                relatedRootObjects = new Vector();
              }
              relatedRootObjects.addAll(repository.
                                        getRelatedObjects(entry, false, true));
            }
            // Sorting uses MIBObject's natural order. The objects are then replaced in place by
            // their type names, so indexOf can match the plain names held in entries.
            Collections.sort(relatedRootObjects);
            for (int i=0; i<relatedRootObjects.size(); i++) {
              relatedRootObjects.set
                (i,
                 ((MIBObject)relatedRootObjects.get(i)).
                   getTypeName());
            }
            // now check the related objects in order
            int cur = 0;
            // Walks the entries while keeping last, the position of the previous accepted name in
            // the sorted list. A name found at or before last, or not found at all (-1), is
            // reported with 1800, and found is set back to last so one misplaced name does not
            // fail the later ones. Example: sorted [a, b, c] and entries [a, c, b] give a at 0, c
            // at 2, then b at 1 <= 2, which is reported, and last stays 2.
            int last = -1;
            while (cur < entries.size()) {
              int found = relatedRootObjects.indexOf(entries.get(cur));
              if (found <= last) {
                Vector args = new Vector(2);
                args.add(entry.getTypeName());
                args.add(entries.get(cur));
                // The name list is the same key that handleIndexOrAugments stored. Vector equality
                // compares element by element, so an equal list finds the identifier pairs, and
                // the error can point at the misplaced name's own token. Without that map entry
                // the row's token is used.
                Vector ids = (Vector)indexListByIdentifiers.get(entries);
                if (ids != null) {
                    Pair p1 = (Pair)ids.get(cur);
                    reportAtToken(((Identifier)p1.first).token, args,
                                  1800, null);
                    found = last;
                } else {
                    Token token = (Token)entry.userData;
                    DefaultNodeInfo info =
                        new DefaultNodeInfo(1800,
                                            token.beginLine,
                                            token.beginColumn,
                                            token.endPos,
                                            token,
                                            entry.getTypeName(),
                                            token.image, new String[0]);
                    onError(new SMIParseException(info, 1800, args));
                    found = last;
                }
              }
              cur++;
              last = found;
            }
          }
          // Every descendant other than the row must be a direct column: its getValue must be
          // exactly one more than the row's, and its parent OID must equal the row's OID.
          // Otherwise 2010 is reported at that descendant, unless its status is
          // SMIUtil.STATUS_VALUES[3].
          if (entry != mot) {
            // check that all children are columns of the entry
            for (int i=0; i<children.size(); i++) {
              MIBObject child = (MIBObject)children.get(i);
              if ((!entry.equals(child)) &&
                  (((child.getOid().getValue() != entry.getOid().getValue()+1) ||
                    (!child.getOid().getParent().equals(entry.getOid())))) &&
                  (!SMIUtil.STATUS_VALUES[3].
                     equals(child.getLabel()))) {
                Token token = (Token)child.userData;
                String[] text = new String[] {mo.getTypeName(),
                                              child.getDescription() };
                DefaultNodeInfo info =
                  new DefaultNodeInfo(2010,
                                      token.beginLine,
                                      token.beginColumn,
                                      token.endPos,
                                      token,
                                      child.getTypeName(),
                                      token.image, text);
                onError(new SMIParseException(info, 2010));
              }
            }
          }
        }
        // Runs for every object type, whether or not it has a row. Each descendant must itself be
        // an object type or use the macro SMIUtil.MACRO_NAMES[10]; any other descendant gives 2010
        // at its token, unless its status is SMIUtil.STATUS_VALUES[3].
        Iterator childrenIt = children.iterator();
        while (childrenIt.hasNext()) {
          MIBObject child = (MIBObject)childrenIt.next();
          if ((!(child instanceof MIBObjectType)) &&
              (!SMIUtil.MACRO_NAMES[10].
                 equals(child.getMacroName())) &&
              (!SMIUtil.STATUS_VALUES[3].
                 equals(child.getLabel()))) {
            Token token = (Token)child.userData;
            String[] text = new String[] {mo.getTypeName(),
                                          child.getDescription() };
            DefaultNodeInfo info =
              new DefaultNodeInfo(2010,
                                  token.beginLine,
                                  token.beginColumn,
                                  token.endPos,
                                  token,
                                  child.getTypeName(),
                                  token.image, text);
            onError(new SMIParseException(info, 2010));
          }
        }
      } else {
        // An object that is not an object type is compared with the object getNextObject returns
        // for its OID. Lying below that object's OID gives 2010, reported at that object's token
        // when it has one and by name otherwise. The ids vector only feeds the token-less report.
        MIBObject mo2 = repository.getNextObject(oid);
        // the object must not be registered below the next object
        if ((mo2 != null) &&
            (mo2.getOid() != null) &&
            (oid.isDescendantOf(mo2.getOid())) &&
            (!SMIUtil.STATUS_VALUES[3].
               equals(mo2.getLabel()))) {
          Vector ids = new Vector();
          ids.addElement(mo2.getTypeName());
          ids.addElement(mo.getTypeName());
          ids.addElement(mo2.getDescription());
          if ((mo2.userData != null) && (mo2.userData instanceof Token)) {
            Token token = (Token)mo2.userData;
            String[] text = new String[] {mo.getTypeName(),
                                          mo2.getDescription() };
            DefaultNodeInfo info =
              new DefaultNodeInfo(2010,
                                  token.beginLine,
                                  token.beginColumn,
                                  token.endPos,
                                  token,
                                  mo2.getTypeName(),
                                  token.image, text);
            onError(new SMIParseException(info, 2010));
          } else {
            onError(new SMIParseException("Illegal object registration",
                                          2010,
                                          ids));
          }
        }
      }
    }
    // general checks for MIBObjectType and MIBNotifyType
    if (mo instanceof MIBObjectType) {
      MIBObjectType mot = (MIBObjectType)mo;
      // Unless flag 2 is set, a row with a name list must have exactly as many children in the
      // repository as names. For example, three names but two registered columns give 1801 at the
      // row's token.
      if (mot.hasEntries() && (mot.getOid() != null) && (mot.getOid().isRoot())
          &&
          ((checkFlags & 2) == 0)) {
        if (repository.getChildren(mot).size() != mot.getEntries().size()) {
          // the name list does not match the columns
          Token token = (Token)mot.userData;
          DefaultNodeInfo info =
            new DefaultNodeInfo(1801,
                                token.beginLine,
                                token.beginColumn,
                                token.endPos,
                                token,
                                mot.getTypeName(),
                                token.image, new String[0]);
          onError(new SMIParseException(info, 1801));
        }
      }
      // An object whose access name has an index other than 0 in SMIUtil's access list must belong
      // to at least one group of macro type 6, or 5000 is reported unless flag 1 is set. When it
      // belongs to groups and flag 4 is clear, checkGroupAccess compares its status with each of
      // them. With no group and flag 1 set, nothing is checked.
      if (SMIUtil.indexOfAccess(mot.getAccessName()) != 0) {
        // find this object in at least one object group
        Vector foundGroups = findGroups(mot.getTypeName(), 6);
        if ((foundGroups.size() == 0) &&
            ((checkFlags & 1) == 0)) {
          if ((mot.userData != null) && (mot.userData instanceof Token)) {
            Token token = (Token)mot.userData;
            DefaultNodeInfo info =
              new DefaultNodeInfo(5000,
                                  token.beginLine,
                                  token.beginColumn,
                                  token.endPos,
                                  token,
                                  mot.getTypeName(),
                                  token.image,
                                  new String[0]);
            onError(new SMIParseException(info, 5000));
          } else {
            onError(new SMIParseException(mot.getTypeName(), 5000));
          }
        } else if ((checkFlags & 4) == 0) {
          // check status against the groups
          Enumeration enum2 = foundGroups.elements();
          while (enum2.hasMoreElements()) {
            MIBGroup group = (MIBGroup)enum2.nextElement();
            checkGroupAccess(mot, group);
          }
        }
      } else {
        // check object is not in a group, if so reject
        Vector foundGroups = findGroups(mot.getTypeName(), 6);
        // An object with access index 0 must not appear in any type-6 group. Only the first such
        // group is reported, with 5100 at the group's token, and checkFlags does not turn this
        // off.
        if (foundGroups.size() > 0) {
          // report first found group
          MIBGroup mg = (MIBGroup)foundGroups.firstElement();
          Token token = (Token)mg.userData;
          Vector args = new Vector(3);
          args.add(mg.getTypeName());
          args.add(mot.getTypeName());
          DefaultNodeInfo info =
            new DefaultNodeInfo(5100,
                                token.beginLine,
                                token.beginColumn,
                                token.endPos,
                                token,
                                mg.getTypeName(),
                                token.image, new String[0]);
          onError(new SMIParseException(info, 5100, args));
        }
      }
    } else if (mo instanceof MIBNotifyType) {
      // find this object in at least one notification group
      MIBNotifyType mnt = (MIBNotifyType)mo;
      // Notifications get the same membership and status checks, against groups of macro type 7.
      Vector foundGroups = findGroups(mnt.getTypeName(), 7);
      if ((foundGroups.size() == 0) && ((checkFlags & 1) == 0)) {
        if ((mnt.userData != null) && (mnt.userData instanceof Token)) {
          Token token = (Token)mnt.userData;
          DefaultNodeInfo info =
              new DefaultNodeInfo(5000,
                                  token.beginLine,
                                  token.beginColumn,
                                  token.endPos,
                                  token,
                                  mnt.getTypeName(),
                                  token.image,
                                  new String[0]);
          onError(new SMIParseException(info, 5000));
        } else {
          onError(new SMIParseException(mnt.getTypeName(), 5000));
        }
      } else if ((checkFlags & 4) == 0) {
        // check status against the groups
        Enumeration enum2 = foundGroups.elements();
        while (enum2.hasMoreElements()) {
          MIBGroup group = (MIBGroup)enum2.nextElement();
          checkGroupAccess(mnt, group);
        }
      }
    }
  }

  /**
   * Compares positions given by SMIUtil.statusIndex: an object whose index is lower than its
   * group's is reported with 1201. With a token, the report points one token after the object's
   * first kind-62 token; without one, it names "object:group".
   */
  private void checkGroupAccess(MIBObject mo, MIBGroup group) {
    if (SMIUtil.statusIndex(mo.getLabel()) <
        SMIUtil.statusIndex(group.getLabel())) {
      if ((mo.userData != null) && (mo.userData instanceof Token)) {
        // report at object, with argument
        Vector args = new Vector(Arrays.asList(
            new String[] {mo.getTypeName(),
                          group.getTypeName()}));
        reportObjectError(mo, args, 1201, 62, 1);
      } else {
        onError(new SMIParseException(mo.getTypeName() +
                                      ":" + group.getTypeName(),
                                      1201));
      }
    }
  }

  /**
   * Finds where to report. From the object's defining token it walks to the first token of the
   * given kind, then moves fwd tokens further, stopping early at the end of the chain. If no token
   * has that kind, the walk ends at the last token and fwd has no further effect. An object
   * without a Token in userData is reported by type name only.
   */
  private void reportObjectError(MIBObject mo, Vector args,
                                 int error, int kind, int fwd)
  {
    if ((mo.userData != null) && (mo.userData instanceof Token)) {
      Token token = (Token)mo.userData;
      while ((token.next != null) && (token.kind != kind)) {
        token = token.next;
      }
      // fwd tokens forward if possible
      for (int i=0; (i<fwd) && (token.next != null); i++) {
        token = token.next;
      }
      DefaultNodeInfo info =
          new DefaultNodeInfo(error,
                              token.beginLine,
                              token.beginColumn,
                              token.endPos,
                              token,
                              mo.getTypeName(),
                              token.image,
                              new String[0]);
      onError(new SMIParseException(info, error, args));
    } else {
      onError(new SMIParseException(mo.getTypeName(), error, args));
    }
  }

  /**
   * Reports 1820, naming the row and the index object. The report points two tokens after the
   * first kind-54 token of the row's definition, or uses the name alone when the row has no token.
   */
  private void reportIndexError(MIBObjectType mot, String idx) {
    Vector args = new Vector(2);
    args.add(mot.getTypeName());
    args.add(idx);
    if ((mot.userData != null) && (mot.userData instanceof Token)) {
      Token token = (Token)mot.userData;
      while ((token.next != null) &&
             (token.kind != 54)) {
        token = token.next;
      }
      int fwd = 2;
      for (int i=0; (i<fwd) && (token.next != null); i++) {
        token = token.next;
      }
      DefaultNodeInfo info =
          new DefaultNodeInfo(1820,
                              token.beginLine,
                              token.beginColumn,
                              token.endPos,
                              token,
                              mot.getTypeName(),
                              token.image,
                              new String[0]);
      onError(new SMIParseException(info, 1820, args));
    } else {
    onError(new SMIParseException(mot.getTypeName(), 1820, args));
    }
  }

  /**
   * Reports the given code at the object's defining token itself, without searching forward.
   */
  private void reportTypeError(MIBObjectType mot, int error) {
    if ((mot.userData != null) && (mot.userData instanceof Token)) {
      Token token = (Token)mot.userData;
      DefaultNodeInfo info =
          new DefaultNodeInfo(error,
                              token.beginLine,
                              token.beginColumn,
                              token.endPos,
                              token,
                              mot.getTypeName(),
                              token.image,
                              new String[0]);
      onError(new SMIParseException(info, error));
    } else {
    onError(new SMIParseException(mot.getTypeName(),
                                  error));
    }
  }

  /**
   * Reports at the given token itself. The token image serves as both the name and the text, and
   * the argument list is empty.
   */
  private void reportTokenError(Token token, int error) {
    DefaultNodeInfo info =
      new DefaultNodeInfo(error,
                          token.beginLine,
                          token.beginColumn,
                          token.endPos,
                          token,
                          token.image,
                          token.image,
                          new String[0]);
    onError(new SMIParseException(info, error, new Vector(1)));
  }

  /**
   * Works like reportObjectError but starts from any token. A startAt below zero skips the kind
   * search, so -1 with fwd 0 reports at the given token. args.get(0) becomes the reported name, so
   * args must hold at least one element.
   */
  private void reportTokenErrorAt(Token token,
                                  Vector args, int error, int startAt, int fwd)
  {
    if (startAt >= 0) {
      while ((token.next != null) &&
             (token.kind != startAt)) {
        token = token.next;
      }
    }
    for (int i=0; (i<fwd) && (token.next != null); i++) {
      token = token.next;
    }
    DefaultNodeInfo info =
      new DefaultNodeInfo(error,
                          token.beginLine,
                          token.beginColumn,
                          token.endPos,
                          token,
                          args.get(0).toString(),
                          token.image,
                          new String[0]);
    onError(new SMIParseException(info, error, args));
  }

  /**
   * After the optional kind search, a second walk moves to the first token whose image equals img,
   * for example a group's name within a compliance, and reports there under that name. When img is
   * null, the report uses the kind-matched token and args.get(0). If img never occurs, the last
   * token of the chain is used.
   */
  private void reportNamedTokenError(Token token,
                                   Vector args, int error, int startAt,
                                   String img)
  {
    if (startAt >= 0) {
      while ((token.next != null) &&
             (token.kind != startAt)) {
        token = token.next;
      }
    }
    Token token2 = token;
    if (img != null) {
        while ((token2.next != null) &&
                (!token2.image.equals(img))) {
          token2 = token2.next;
        }
    }
    DefaultNodeInfo info =
      new DefaultNodeInfo(error,
                          token2.beginLine,
                          token2.beginColumn,
                          token2.endPos,
                          token2,
                          (img == null) ? args.get(0).toString() : img,
                          token2.image,
                          new String[0]);
    onError(new SMIParseException(info, error, args));
  }

  // comparison utility methods //////////////////////////////////

  private void checkValueConflict(Identifier own, Identifier other) {
      // Remembers, per identifier, the value last given for it, so the same identifier with two
      // different values is flagged. A null value is ignored and not recorded. On a conflict with
      // flag 2 clear, 1200 is reported at the token of the object the name resolves to, or else at
      // the identifier's own token. The newer value then replaces the older one, so a third value
      // is compared with the second.
      if (other == null) {
          return;
      }
      Identifier ret = (Identifier)identifierValues.get(own);
      if ((ret != null) &&
              (!other.equals(ret)) &&
              ((checkFlags & 2) == 0))
      {
          // ambiguous usage of identifier
          MIBObject mo = repository.resolveName(own.name);
          if ((mo != null) && (mo.userData instanceof Token)) {
              Token token = (Token)mo.userData;
              DefaultNodeInfo info =
                      new DefaultNodeInfo(1200,
                              token.beginLine,
                              token.beginColumn,
                              token.endPos,
                              token,
                              token.image,
                              own.name,
                              new String[0]);
              onError(new SMIParseException(info, 1200));
          } else {
              // report at token
              reportTokenError(own.token, 1200);
          }
      }
      identifierValues.put(own, other);
  }

  /**
   * Reports 1111 when the macro or type has no import entry at all. An entry that is present
   * passes here, whatever module it names.
   */
  private void checkImportPresent(String present, String goal) {
      if (present == null) {
      Vector args = new Vector(1);
      args.add(goal);
      onError(new SMIParseException("Missing import statement for " + goal,
                                    1111,
                                    args));
    }
  }

  /**
   * Reports 1110 when an import exists but names a module other than the base module defining the
   * symbol. A missing import is left to checkImportPresent, so each case yields a single error.
   */
  private void checkImportMatch(String present, String goal, String objectID) {
    if (!goal.equals(present) && (present != null)) {
      Vector args = new Vector(3);
      args.add(objectID);
      args.add(present);
      args.add(goal);
      onError(new SMIParseException("Wrong import statement for " + objectID,
                                    1110,
                                    args));
    }
  }

  /**
   * Estimates the sub-identifier count of an instance: the row's getValue plus each index's
   * minimum length, plus one more for each index whose minimum and maximum differ. Example: value
   * 11, an index of fixed length 1 and one of length 0 to 255 give 11 + 1 + 0 + 1 = 13. Index
   * structures come from the shared repository, or from this builder's repository when the shared
   * one has none. Null elements add nothing.
   */
  private void checkIndexLength(MIBObjectType mot) {
      if (mot.hasIndexPart()) {
            IndexStruct[] indexList =
                mot.getIndexPart().getIndexStructs(symbolTable.current.repository);
            if (indexList == null) {
                indexList =
                    mot.getIndexPart().getIndexStructs(repository);
            }
            if (indexList != null) {
                int len = mot.getOid().getValue();
                for (int i=0; i<indexList.length; i++) {
                    if (indexList[i] != null) {
                        len += indexList[i].minLength;
                        if (indexList[i].minLength !=
                                indexList[i].maxLength) {
                            len++;
                        }
                    }
                }
                // check last index entry
                if (indexList[indexList.length-1] != null) {
                    // The last index decides: a maximum of 0 or less, or a total above 128,
                    // reports 1812.
                    int last = indexList[indexList.length-1].maxLength;
                    if ((last <= 0) || (len > 128)) {
                        reportTypeError(mot, 1812);
                    }
                    int first = indexList[indexList.length-1].minLength;
                    // an implied variable length index must not have a minimum length of zero
                    if (mot.getIndexPart().isImplied() &&
                            (first != last) && (first == 0)) {
                        reportTypeError(mot, 1813);
                    }
                }
            }
      }
  }

  /**
   * Scans every row with a name list in the repository and checks its related columns, which must
   * all be object types. Once a column with access name SMIUtil.ACCESS_NAMES[3] and one with
   * SMIUtil.ACCESS_NAMES[2] have both been seen, 1202 is reported at the row. Both flags then stay
   * set, so the report repeats for each later column of that row. The token search uses kind 59
   * for SMIv1 and 58 otherwise. Bit 8 of checkFlags turns the check off.
   */
  private void checkRowStatusColumns() {
    // check other rules for rowstatus column
    if ((checkFlags & 8) <= 0) {
      Enumeration enum2 = repository.elementsById();
      while (enum2.hasMoreElements()) {
        MIBObject o = (MIBObject)enum2.nextElement();
        if (o instanceof MIBObjectType) {
          MIBObjectType mot = (MIBObjectType)o;
          if (mot.hasEntries()) {
            boolean foundCreate = false;
            String foundRowstatus = null;
            Vector l = repository.getRelatedObjects(mot, false, true);
            for (int i=0; i<l.size(); i++) {
              MIBObjectType c = (MIBObjectType)l.elementAt(i);
              if (c.getAccessName().equals(SMIUtil.ACCESS_NAMES[3])){
                foundCreate = true;
              } else if (c.getAccessName().equals(SMIUtil.ACCESS_NAMES[2])){
                foundRowstatus = c.getTypeName();
              }
              if ((foundCreate) && (foundRowstatus != null)) {
                if ((c.userData != null) && (c.userData instanceof Token)) {
                  reportObjectError(mot, new Vector(),
                                    1202,
                                    (smiVersion == 1 ? 59 : 58),
                                    1);
                } else {
                  onError(new SMIParseException(foundRowstatus, 1202));
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reports 1810 at the row's defining token. Callers use it for an index name that is not an
   * object type, and for an AUGMENTS target that itself augments.
   */
  private void reportDefinitionError(MIBObjectType mot) {
    reportTypeError(mot, 1810);
  }

  // top-level methods ///////////////////////////////////////////

  /**
   *
   * @return MIBRepository
   */
  public final MIBRepository getRepository() {
    // Returns the live repository, not a copy; objects keep being added while the builder visits
    // further modules.
    return repository;
  }

  // protected methods ///////////////////////////////////////////

  /**
   * Create current module
   *
   * @param name
   */
  protected final ModuleInfo beginModule(Identifier2 name) {
    // Takes the SMI version from the name node's priority; beginMib may raise it to 2 later. The
    // module id comes from the registry's listener, or from defaultModuleId when the listener
    // gives none; visit increments defaultModuleId after each module.
    smiVersion = name.priority;
    Integer value = symbolTable.getListener().
              allocateId(name.getName());
    if (value == null) {
        value = new Integer(defaultModuleId);
    }
    currentModule = new MIBModule(name.getName(), value);
    currentObject = null;
    // Stamps the module with the current time as its last change.
    currentModule.setLastChange(new Date(System.currentTimeMillis()));
    // set stored filename if flag was set
    if (storeFileNameFlag) {
      currentModule.setPathName(storedFileName);
    }
    currentModule.setName(name.getName());
    if (name.getToken() != null) {
      // The flags hold the start offset of the name token, computed as end position minus image
      // length. For example, a 6-character name ending at 120 gives 114.
      currentModule.setFlags(name.getToken().endPos - name.getToken().image.length());
    }
    // Starts with an empty ObjectID. A module identity definition later sets the real OID through
    // updateObject in handleObjectDefinition.
    currentModule.setOid(new ObjectID());
    currentModule.setSmiVersion(smiVersion);
    currentModule.setCopyrightComment(name.label);
    currentModule.setCopyrightCommentEnd(name.alias);
    // add module itself to the repository
    repository.addObject(currentModule);
    // The returned ModuleInfo becomes moduleScope. That enables node handling in visit and
    // collects the names of imported modules.
    return new ModuleInfo(currentModule.getName());
  }

  /**
   * Visits a node of the parse tree. After a complete module has been
   * visited, the module checks are run.
   */
  @Override
  public Object accept(AstNode aThis, Object userObject)
  {
      // SMIParseException is a checked exception; rethrow passes it on undeclared, so the visitor
      // method need not declare it. The exception thrown by onError once maxErrors is reached
      // leaves the walk the same way.
      try {
          return visit(aThis, userObject);
      } catch (SMIParseException e) {
          throw rethrow(e);
      }
  }

  /**
   * Handles a node before its children. Until a module node (kind -4) has set moduleScope, only
   * module nodes are handled, but the children of every node are always visited. After the whole
   * subtree of a module node is done, the module-level checks at the end run.
   */
  private Object visit(AstNode aThis, Object userObject) throws SMIParseException
  {
      // inside processing section, check whether we have a current module
      if ((moduleScope != null) || (aThis.getKind() == -4)) {
          switch (aThis.getKind()) {
              case -24:
                  // Kind -24 stores the node text as the reference of the current definition. With
                  // no current object, for instance after an unresolved OID, the text is dropped.
                  if (currentObject != null) {
                      currentObject.setReference(aThis.toString());
                  }
                  break;
              case -23:
                  // Kind -23 is a name in an object list. handleIdentifier queues it and adds it
                  // to the group or notification being defined.
                  handleIdentifier(new Identifier(aThis.toString(),
                          aThis.getToken()));
                  break;
              case -22: {
                  // Kind -22 requires currentObject to be a MIBTextualConvention, as
                  // handleObjectDefinition creates for flag 4. Any other current object makes this
                  // cast throw ClassCastException.
                  MIBTextualConvention tc = (MIBTextualConvention)currentObject;
                  TypeDefinition tcNode = (TypeDefinition)aThis;
                  tc.trimTrailing(tcNode.getText());
                  tc.setSyntax(tcNode.syntax);
                  currentSyntax = tcNode.syntax;
                  // The convention's name is paired with its syntax's Identifier, to catch the
                  // same name assigned to two different types. Syntaxes of base type 2 or 3 are
                  // queued as symbols that must resolve later.
                  checkValueConflict(new Identifier(tc.getTypeName(), (Token)tc.userData),
                          (Identifier)currentSyntax.userData);
                  switch (currentSyntax.getBaseType()) {
                      case 2:
                      case 3:
                          symbolTable.addSymbol(toIdentifier(currentSyntax));
                          break;
                      default:
                          break;
                  }
                  // Registered as a module object so later references to the convention by name
                  // resolve.
                  symbolTable.addModuleObject(tc.getTypeName(), tc);
                  break;
              }
              case -21:
                  handleSyntax((SyntaxNode)aThis);
                  break;
              case -20:
                  // Kind -20 is an ImportList of identifier pairs; handleIndexOrAugments attaches
                  // the names to the definition that owns the list.
                  handleIndexOrAugments((ImportList)aThis);
                  break;
              case -19:
                  addRevision((NamePair)aThis);
                  break;
              case -16:
                  handleSyntaxAssign((TypeSpec)aThis);
                  break;
              case -15:
                  handleNotifyObjects((TypeSpec2)aThis);
                  break;
              case -14:
                  // Kind -14 is an ElementListNode; handleIndex turns it into the index part of
                  // the current object type.
                  handleIndex((ElementListNode)aThis);
                  break;
              case -13:
                  // Kind -13 is one import entry; importModule checks its symbols and returns the
                  // module name added to moduleScope.
                  moduleScope.addImport(importModule((StringListNode)aThis));
                  break;
              case -11:
                  handleComplianceDescription((ModuleNode)aThis);
                  break;
              case -9:
                  handleAgentCapsModules((AgentCapsModulesNode)aThis);
                  break;
              case -8:
                  // default value
                  if (currentObject instanceof MIBObjectType) {
                      // A default value is stored only when the current definition is an object
                      // type; otherwise the node is ignored.
                      MIBObjectType mot = (MIBObjectType)currentObject;
                      mot.setDefValue(((TextNode)aThis).getText());
                      // register default value as symbol if it is an OID
                      if ((mot.hasDefValue()) &&
                              (mot.getSyntax() != null) &&
                              (mot.getDefValue().indexOf("{") < 0) &&
                              (mot.getSyntax().getName().
                                      equals(SMIUtil.SYNTAX_NAMES[2]))) {
                          // A value without "{" whose syntax is named SMIUtil.SYNTAX_NAMES[2] is a
                          // bare name. It is queued as a symbol that must resolve to a MIBObject
                          // before the module is finished.
                          symbolTable.addSymbolOfClass(new Identifier(mot.
                                  getDefValue(), null), MIBObject.class);
                      }
                  }
                  break;
              case -7:
                  if (currentObject != null) {
                      currentObject.setDescription(
                              ((NameNode)aThis).getText());
                  }
                  break;
              case -5:
                  // Kind -5 is handled only after a module has started, so the stored path applies
                  // to modules begun after it, and only when storeFileNameFlag is set.
                  storedFileName = ((LabelNode)aThis).getText();
                  break;
              case -4:
                  // The registry must select the module before beginModule runs. userObject must
                  // be a Vector, which receives each module's ModuleInfo in visiting order.
                  symbolTable.selectModule(((Identifier2)aThis).getName(), this);
                  moduleScope = beginModule((Identifier2)aThis);
                  ((Vector)userObject).addElement(moduleScope);
                  break;
              case -3:
                  // Kind -3 marks the module as SMIv2 through beginMib, after beginModule has
                  // created it.
                  beginMib((TypeDefinition2)aThis);
                  break;
              case -1:
                  // currentSyntax is cleared so that handleSyntax records the first syntax inside
                  // this new definition. Definitions with flag 11 are not turned into objects.
                  currentSyntax = null;
                  if (((ObjectName)aThis).getFlags() != 11) {
                      handleObjectDefinition((ObjectName)aThis);
                  }
                  break;
              default:
                  break;
          }
      }
      // Children are visited after the node itself, so a definition's object exists before its
      // clauses (syntax, description, name lists) are handled.
      aThis.visitChildren(this, userObject);
      // Runs once per module node, after all of its definitions have been handled.
      if (aThis.getKind() == -4) {
          // analyse data after complete parse of current source module
          // The example definitions of an SMI base module, which serves other modules only for
          // its macros, may use names defined elsewhere.
          if (symbolTable.hasPending() && !isBaseModule(currentModule.getName())) {
              // Each pending entry holds an array of identifiers, and the first one containing any
              // non-digit character is the one blamed. For example, ["1", "3", "ifFoo"] blames
              // ifFoo, while an entry of only all-digit names reports nothing. The problems set
              // keeps a name from being reported twice across entries. A name with a token gets
              // 1502; one without gets 1501.
              HashSet problems = new HashSet();
              Iterator iter = symbolTable.getObjects();
              while (iter.hasNext()) {
                  Iterator iter2 = ((List)iter.next()).iterator();
                  while (iter2.hasNext()) {
                      Pair pair = (Pair)iter2.next();
                      Identifier o[] = (Identifier[])pair.first;
                      Identifier s = null;
                      for (int i = 0; (s == null) && (i < o.length); i++) {
                          // find first non-digit String
                          String ss = o[i].name;
                          for (int j = 0; j < ss.length(); j++) {
                              if (!Character.isDigit(ss.charAt(j))) {
                                  s = o[i];
                                  break;
                              }
                          }
                      }
                      if ((s != null) && (s.name.length() > 0) &&
                              (!problems.contains(s))) {
                          problems.add(s);
                          Token token = s.token;
                          if (token != null) {
                              reportTokenError(token, 1502);
                          } else {
                              onError(new SMIParseException(s.name, 1501));
                          }
                      }
                  }
              }
          }
          // finishModules lets the registry settle pending references. Types still unresolved
          // after that are reported with 1500, though never for SMI base modules.
          symbolTable.finishModules();
          if (symbolTable.isFinished() && !isBaseModule(currentModule.getName())) {
              // copy errors into error list
              for (Iterator it = symbolTable.getTypes(); it.hasNext(); ) {
                  Map.Entry mapEntry = (Map.Entry)it.next();
                  Identifier id = (Identifier)mapEntry.getKey();
                  if (id.token == null) {
                      onError(new SMIParseException(id.name,
                              1500,
                              new Vector(Arrays.asList(id.name))));
                  } else {
                      reportTokenError(id.token, 1500);
                  }
              }
          }
          // copy list of delayed imports into error list
          if (symbolTable.isValid()) {
              // Each delayed import is an Object array whose first element is an Identifier. All
              // of its elements become the arguments of error 1700.
              for (Iterator it = symbolTable.getModules(); it.hasNext(); ) {
                  Object[] obj = (Object[])it.next();
                  reportAtToken(((Identifier)obj[0]).token,
                          new Vector(Arrays.asList(obj)),
                          1700, null);
              }
          }
          // This local shadows the field; every check below uses the module's own SMI version.
          int smiVersion = this.currentModule.getSmiVersion();
          if (smiVersion >= 2) {
              // Indexes are rebuilt before checkRowStatusColumns and checkObject query relations
              // between objects.
              repository.rebuildIndexes();
              checkRowStatusColumns();
          }
          Hashtable importMap = buildImportMap(currentModule);
          Enumeration enum2 = repository.elementsByName();
          while (enum2.hasMoreElements()) {
              MIBObject mo = (MIBObject)enum2.nextElement();
              // only check objects of the current module
              if ((currentModule != null) &&
                  (!mo.getSequence().equals(currentModule.getSequence()))) {
                  continue;
              }
              MIBModule m = currentModule;
              if (mo.getSequence().equals(m.getSequence())) {
                  int version = m.getSmiVersion();
                  // check whether the macro is imported
                  String macroName = mo.getMacroName();
                  // Import checks are skipped for the macro SMIUtil.MACRO_NAMES[5] unless it has
                  // an object ID whose value is not 0. They are also skipped for
                  // SMIUtil.MACRO_NAMES[4] objects, which are cast to MIBTextualConvention, unless
                  // they are required and have a status index other than 0.
                  if (((!SMIUtil.MACRO_NAMES[5].equals(macroName)) ||
                          ((mo.getObjectID() != null) &&
                                  (mo.getObjectID().getValue() != 0))) &&
                      ((!SMIUtil.MACRO_NAMES[4].equals(macroName)) ||
                          (((MIBTextualConvention)mo).isRequired() &&
                                  (SMIUtil.statusIndex(((MIBTextualConvention)
                                          mo).getLabel()) != 0))))
                  {
                      // indexOfMacroGroup gives the column within SMIUtil.MODULE_GROUPS[version -
                      // 1], whose entry names the base module that defines the macro; version 1
                      // uses row 0 and version 2 uses row 1. A negative index skips the check, and
                      // a module that is itself that base module needs no import.
                      int index =
                              SMIUtil.indexOfMacroGroup(version,
                                      macroName);
                      String groupName =
                              (String)importMap.get(macroName);
                      if (index >= 0) {
                          String importName =
                                  SMIUtil.MODULE_GROUPS[version -
                                  1][index];
                          if (!importName.equals(m.getName())) {
                              // must import macro
                              checkImportPresent(groupName,
                                      macroName);
                              checkImportMatch(groupName,
                                      importName,
                                      macroName);
                          }
                      }
                      // The syntax type name gets the same checks: a type defined in a base module
                      // must be imported from exactly that module.
                      String typeName = null;
                      if (mo instanceof MIBObjectType) {
                          MIBObjectType mot = (MIBObjectType)mo;
                          if (mot.getSyntax() != null) {
                              typeName = mot.getSyntax().getName();
                          }
                      } else if (mo instanceof MIBTextualConvention) {
                          MIBTextualConvention mtc =
                                  (MIBTextualConvention)mo;
                          if (mtc.getSyntax() != null) {
                              typeName = mtc.getSyntax().getName();
                          }
                      }
                      // the type of the syntax must be imported as well
                      if (typeName != null) {
                          index =
                                  SMIUtil.indexOfMacroGroup(version,
                                          typeName);
                          if (index >= 0) {
                              groupName = (String)importMap.get(typeName);
                              String importName =
                                      SMIUtil.MODULE_GROUPS[version -
                                      1][index];
                              if (!importName.equals(m.getName())) {
                                  checkImportPresent(groupName, typeName);
                                  checkImportMatch(groupName, importName,
                                          typeName);
                              }
                          }
                      }
                  }
              }
              // Structure, index and default value checks run for SMIv2 modules only.
              if (smiVersion >= 2) {
                  checkObject(mo);
                  if (mo instanceof MIBObjectType) {
                      MIBObjectType mot = (MIBObjectType)mo;
                      if (mot.hasIndexPart()) {
                          checkObjectType(mot);
                      }
                      // An object without a name list whose syntax has base type 3 must be
                      // compatible with the shared repository's types. Otherwise 4000 is reported
                      // one token after the first kind-63 token.
                      if ((!mot.hasEntries()) &&
                              (mot.getSyntax() != null) &&
                              (mot.getSyntax().getBaseType() == 3)) {
                          Token token = (Token)mot.userData;
                          String image = mot.getTypeName();
                          if (!mot.getSyntax().
                                  isCompatible(symbolTable.current.repository))
                          {
                              reportTokenErrorAt(token,
                                      new Vector(Arrays.asList(
                                      new String[] { image })),
                                      4000,
                                      63,
                                      1);
                          }
                      }
                      // A default value must parse against its syntax (3002 otherwise), must not
                      // be of a counter type (3003), and must fit the type (3000). All of these
                      // errors point two tokens past the first kind-55 token.
                      if (mot.hasDefValue() &&
                              (mot.getSyntax() != null)) {
                          Object value = mot.getDefaultValue(symbolTable.current.repository);
                          if (value == null) {
                              reportObjectError(mot,
                                      new Vector(Arrays.asList(
                                      mot.getTypeName())),
                                      3002,
                                      55,
                                      2);
                          }
                          if (mot.getSyntax() != null) {
                              MIBTextualConvention mtc =
                                      symbolTable.
                                      current.repository.
                                      resolveSyntax(mot.getSyntax());
                              // The counter test uses the syntax of the convention returned by
                              // resolveSyntax, not the name of the object's own syntax.
                              if (SMIUtil.isCounter(mtc.
                                      getSyntax().getName()))
                              {
                                  reportObjectError(mot,
                                          new Vector(Arrays.asList(
                                          mot.getTypeName())),
                                          3003,
                                          55,
                                          2);
                              }
                              // Numbers must lie in the syntax range. Metric types must also fit
                              // 0..4294967295, the unsigned 32-bit range, and the type named
                              // SMIUtil.SYNTAX_NAMES[8] must fit -2147483648..2147483647, the
                              // signed 32-bit range. Example: a default of -1 for a metric type
                              // gives 3000.
                              if ((value instanceof Number)) {
                                  long div = (Long)value;
                                  if (!mtc.getSyntax().
                                          inRange(div) ||
                                          (SMIUtil.isMetricType(
                                          mtc.getSyntax().getName())
                                          && ((div < 0L) ||
                                          (div > 4294967295L)
                                          )) ||
                                          (SMIUtil.SYNTAX_NAMES[8].equals(
                                          mtc.getSyntax().getName())
                                          && ((div < -2147483648L) ||
                                          (div > 2147483647L)
                                          )))
                                  {
                                      reportObjectError(mot,
                                              new Vector(Arrays.asList(
                                              mot.getTypeName())),
                                              3000,
                                              55, 2);
                                  }
                              } else if (value instanceof byte[]) {
                                  // Byte values are checked by length: exactly 4 bytes for the
                                  // type named SMIUtil.SYNTAX_NAMES[9], and within the range in
                                  // every case. A 3-byte value for that type gives 3000.
                                  long div = ((byte[])value).length;
                                  if ((mtc.getSyntax().
                                          getName().equals(SMIUtil.
                                          SYNTAX_NAMES[9])
                                          && div != 4L) ||
                                          !mtc.getSyntax().inRange(div)) {
                                      reportObjectError(mot,
                                              new Vector(Arrays.asList(
                                              mot.getTypeName())),
                                              3000,
                                              55,
                                              2);
                                  }
                              } else if ((value instanceof ObjectID) &&
                                      (((ObjectID)value).getValue() > 128L))
                              {
                                  // An ObjectID value whose getValue exceeds 128 gives 3000, the
                                  // same bound that checkIndexLength applies.
                                  reportObjectError(mot,
                                          new Vector(Arrays.asList(mot.
                                          getTypeName())),
                                          3000,
                                          55,
                                          2);
                              }
                          }
                      }
                  } else if (mo instanceof MIBAgentCaps) {
                      // Agent capabilities and compliances are checked once the whole module is in
                      // place, since their variations may refer to objects defined anywhere in it
                      // or in other modules.
                      MIBAgentCaps mac = (MIBAgentCaps)mo;
                      checkAgentCaps(mac);
                  } else if (mo instanceof MIBCompliance) {
                      MIBCompliance comp = (MIBCompliance)mo;
                      checkCompliance(comp);
                  } else if (mo instanceof MIBTextualConvention) {
                      MIBTextualConvention mtc =
                              (MIBTextualConvention)mo;
                      // A display hint on a bits syntax, or on a syntax named at index 2, 12, 3,
                      // 5, 6 or 9 of SMIUtil.SYNTAX_NAMES, is rejected with 4100. For other
                      // syntaxes, a hint matching SmiParser.HEX_STRING_PATTERNS[1] is accepted
                      // unless the syntax is named SMIUtil.SYNTAX_NAMES[1]. A non-matching hint is
                      // accepted only for that syntax. Rejections give 4101 one token after the
                      // first kind-80 token.
                      if ((mtc != null) && (mtc.hasDisplayHint())) {
                          // check display hint against syntax
                          MIBSyntax syntax = mtc.getSyntax();
                          if (syntax != null) {
                              if ((!syntax.isBitsType()) &&
                                      (!SMIUtil.SYNTAX_NAMES[2].equals(syntax.getName())) &&
                                      (!SMIUtil.SYNTAX_NAMES[12].equals(syntax.getName())) &&
                                      (!SMIUtil.SYNTAX_NAMES[3].equals(syntax.getName())) &&
                                      (!SMIUtil.SYNTAX_NAMES[5].equals(syntax.getName())) &&
                                      (!SMIUtil.SYNTAX_NAMES[6].equals(syntax.getName())) &&
                                      (!SMIUtil.SYNTAX_NAMES[9].equals(syntax.getName()))) {
                                  if (Pattern.matches(SmiParser.
                                          HEX_STRING_PATTERNS[1],
                                          mtc.getDisplayHint2())) {
                                      if (SMIUtil.SYNTAX_NAMES[1].
                                          equals(syntax.getName())) {
                                          reportObjectError(mtc,
                                                  new Vector(Arrays.asList(
                                                      new String[] { mtc.getTypeName(), mtc.getDisplayHint2()})),
                                                  4101,
                                                  80, 1);
                                      }
                                  } else if (!SMIUtil.SYNTAX_NAMES[1].
                                      equals(syntax.getName())) {
                                      reportObjectError(mtc,
                                              new Vector(Arrays.asList(
                                                  new String[] { mtc.getTypeName(), mtc.getDisplayHint2()})),
                                              4101,
                                              80, 1);
                                  }
                              } else {
                                  // display hint not applicable to that syntax
                                  reportObjectError(mtc,
                                          new Vector(Arrays.asList(
                                              new String[] { mtc.getTypeName()})),
                                          4100,
                                          80, 1);
                              }
                          }
                      }
                  }
              }
          }
          // Advanced once per module, so the next module without a listener id gets the next
          // number.
          defaultModuleId++;
      }
      return userObject;
  }

  /**
   * Tells whether the named module is one of the SMI base modules of SMIUtil.MODULE_GROUPS.
   */
  static boolean isBaseModule(String moduleName) {
      // A linear search over every row of SMIUtil.MODULE_GROUPS; a name found in any SMI version's
      // row counts.
      for (int i = 0; i < SMIUtil.MODULE_GROUPS.length; i++) {
          if (Arrays.asList(SMIUtil.MODULE_GROUPS[i]).contains(moduleName)) {
              return true;
          }
      }
      return false;
  }

  /**
   * import one module
   *
   * @return the name of the imported module being processed
   */
  protected String importModule(StringListNode ni) throws SMIParseException {
      // The module is loaded through the registry, into this builder's repository, unless its name
      // is already a known symbol.
      String anImport = ni.getValue();
      Vector symbols = ni.getItems();
      if ((!symbolTable.containsSymbol(anImport)) &&
              (!symbolTable.loadModule(anImport, repository, false))) {
          // An SMI base module imports only for its macro bodies, which the lexer skips: an import
          // it can't load is left out.
          if (isBaseModule(currentModule.getName())) {
              return anImport;
          }
          // unresolvedImports makes each missing module be reported with 1100 only once, even when
          // several modules import it. It also suppresses 1112 for that module's symbols below.
          if (!unresolvedImports.contains(anImport)) {
              unresolvedImports.add(anImport);
              reportAtToken(ni.getToken(),
                      new Vector(Arrays.asList(new String[] {anImport})),
                      1100, anImport);
          }
      }
      // When findImport returns a module name, 1101 is reported at the import, highlighting the
      // imported module's name.
      String pendingModule = symbolTable.findImport(anImport, currentModule.getName());
      if (pendingModule != null) {
          reportAtToken(ni.getToken(),
                  new Vector(Arrays.asList(new String[] {pendingModule})),
                        1101, anImport);
      }
      // existence check imported definitions
      Enumeration enum2 = symbols.elements();
      while (enum2.hasMoreElements()) {
          String symbole = (String)enum2.nextElement();
          // Base types may not appear in an import list; 1114 highlights the symbol.
          if (SMIUtil.isBaseType(symbole)) {
              // base types cannot be imported
              reportAtToken(ni.token,
                      new Vector(Arrays.asList(new String[] {symbole})),
                      1114,
                      symbole);
          } else {
              // Each symbol is looked up among the objects of the imported module.
              MIBObject o = symbolTable.getObject(anImport, symbole);
              if (o instanceof MIBNotifyType) {
                  // cannot import notification
                  Vector v = new Vector(1);
                  v.add(o.getTypeName());
                  onError(new SMIParseException(o.getTypeName() +
                                                " cannot be imported",
                                                1114,
                                                v));
              } else if (o != null) {
                  // getImportsFrom lists the modules this symbol was already imported from; the
                  // current entry is recorded only at the end, so it is not among them yet. For a
                  // different module, the earlier object is re-registered under "Module.name". For
                  // the same module, 1113 is reported. Either way the new object becomes a copy
                  // named "Import.name", such as IF-MIB.ifIndex. A symbol imported only once keeps
                  // its plain name.
                  Vector imports = currentModule.getImportsFrom(symbole);
                  if (imports.size() > 0) {
                      // symbol is imported from more than one module
                      if (!imports.contains(anImport)) {
                          MIBObject o2 = symbolTable.getObjectByName(symbole);
                          String otherModule = symbolTable.resolve(o2.getSequence());
                          if (otherModule != null) {
                              // qualify the previously imported symbol
                              MIBObject tmp = o2.copy();
                              tmp.setName(otherModule +
                                          "." + tmp.getTypeName());
                              symbolTable.addModuleObject(symbole, tmp);
                          }
                      } else {
                          Vector v = new Vector(2);
                          v.add(symbole);
                          v.add(anImport);
                          onError(new SMIParseException("Object "+
                                        symbole +
                                        " is imported twice from MIB module " +
                                        anImport,
                                        1113,
                                        v));
                      }
                      // qualify the symbol with its module name
                      o = o.copy();
                      o.setName(anImport + "." + o.getTypeName());
                  }
                  // Registers the object by OID and by name.
                  symbolTable.registerObject(o);
              } else {
                  // A symbol that is neither found nor a known SMI type gives 1112 at the token
                  // after the import token, unless its module already failed to load.
                  if (!SMIUtil.isKnownType(symbole)) {
                      if (anImport != null) {
                          if (!unresolvedImports.contains(anImport)) {
                              Vector v = new Vector(2);
                              v.add(symbole);
                              v.add(anImport);
                              reportAtToken(ni.getToken().next, v,
                                      1112,
                                      null);
                          }
                      }
                  }
              }
          }
      }
      // The import is recorded on the module only after all its symbols are checked. The registry
      // is then asked to parse the current module's file, so the node's root must be the
      // ModuleRegistry.
      MIBImport mimp = new MIBImport(anImport, symbols, ni.text);
      currentModule.addImport(mimp);
      ((ModuleRegistry)ni.getRoot()).
              parseFile(currentModule.getName());

      moduleScope.addImport(anImport);
      return anImport;
  }

  /**
   * Set the number of maximum errors allowed during parse.
   *
   * @param maxErrors int
   */
  public final void setMaxErrors(int maxErrors) {
        // onError compares against this only when an error is added. A limit at or below the
        // current count makes the next accepted error throw, and 0 or 1 makes the first accepted
        // error throw.
        this.maxErrors = maxErrors;
  }

  /**
   * Check whether agent caps is valid with respect to compliant MIB.
   *
   * @param agentCaps an MIBAgentCaps
   */
  protected void checkAgentCaps(MIBAgentCaps agentCaps)
  {
    // For each supported module and each of its variations, the variation name is queued again as
    // a symbol of no particular class. checkVariation then checks it against the module the
    // capability claims to support.
    for (Enumeration e = agentCaps.getModules().elements(); e.hasMoreElements(); ) {
        MIBSupportedModule supp = (MIBSupportedModule)e.nextElement();
        for (Enumeration e2 = supp.getVariations().elements(); e2.hasMoreElements(); ) {
            MIBVariation var = (MIBVariation)e2.nextElement();
            // add identifiers to symbol table
            symbolTable.addSymbolOfClass(new Identifier(var.getVariation(), null), (Class)null);
            checkVariation(supp.getSupports(), var, (Token)var.getUserObject());
        }
    }

  }

  /**
   * Checks object type rows.
   *
   * @param mot an MIBObjectType
   */
  protected void checkObjectType(MIBObjectType mot)
  {
      // Only INDEX rows are checked, not AUGMENTS rows, and only those whose OID passes isRoot().
      // A row with an index but no name list gets 1851.
      if ((!mot.getIndexPart().isAugments()) && (mot.getOid() != null) && (mot.getOid().isRoot())) {
          if (!mot.hasEntries()) {
              reportObjectError(mot, new Vector(),
                      1851,
                      54, 0);
          }
          // check index components
          int encounterIndex = 0;
          // Each index name is resolved in the shared repository first, then through the symbol
          // table.
          for (Enumeration it = mot.getIndexPart().
                  getIndexVector().elements(); it.hasMoreElements(); ) {
              Object o = it.nextElement();
              String foreignName = o.toString();
              MIBObject m = symbolTable.current.repository.resolveName(foreignName);
              if (m == null) {
                  m = symbolTable.getObjectByName(foreignName);
              }
              // A name that is not an object type is reported through reportDefinitionError as
              // 1810.
              if (!(m instanceof MIBObjectType)) {
                  reportDefinitionError(mot);
              } else {
                  // A non-columnar index object gives 1850. The report moves encounterIndex*2+2
                  // tokens past the first kind-54 token: 2 for the first index, 4 for the second,
                  // 6 for the third.
                  if (!((MIBObjectType)m).isColumnar()) {
                      Vector args = new Vector(2);
                      args.add(mot.getTypeName());
                      args.add(foreignName);
                      reportObjectError(mot, args,
                              1850,
                              54, encounterIndex*2+2);
                  }
                  if (((MIBObjectType)m).getSyntax() != null) {
                      // Syntax resolution here uses this builder's repository, not the shared
                      // repository used for the lookups above.
                      MIBSyntax syntax = repository.resolveSyntax(((MIBObjectType)
                              m).getSyntax()).getSyntax();
                      // index objects must not allow negative values
                      if (
                              (!SMIUtil.isMetricType(syntax.getName())) &&
                              (SMIUtil.isSimpleType(syntax.getName())) &&
                              (Math.max(syntax.minRangeValue(),
                                        syntax.minEnumValue()) < 0L)) {
                          // Negative values are flagged only when both the range minimum and the
                          // enumeration minimum are below zero, because their maximum is compared.
                          // A range minimum of -5 with an enumeration minimum of 0 gives 0 and
                          // passes; -5 with -1 gives -1 and reports 1820. Metric types and
                          // non-simple types are exempt.
                          reportIndexError(mot, m.getTypeName());
                      }
                  }
              }
              encounterIndex++;
          }
          // check index length of the row OID
          checkIndexLength(mot);
      }
  }

  /**
   * Called on each error occurance during parse
   *
   * @param error a SMIParseException
   */
  @Override
  public final void onError(SMIParseException error)
  {
      // SMIParseException.addError decides whether the error joins the list, and only an added
      // error counts toward maxErrors. When the limit is reached, the first error in the list is
      // thrown with the whole list attached, which ends the walk through accept.
      if (SMIParseException.addError(errorList, error)) {
          if (errorList.size() >= maxErrors) {
              SMIParseException sp = (SMIParseException)errorList.get(0);
              sp.setErrorList(errorList);
              throw rethrow(sp);
          }
      }
  }

  /**
   * Delegator to enclosing utility.
   *
   * @param token a Token
   * @param args a Vector
   * @param errCode an int
   */
  public final void reportAtToken(Token token,
          Vector args, int errCode,
          String hiliteImage)
  {
    // With hiliteImage, the report moves to the first token from here whose image equals it, and
    // uses that image as the name. Without it, the given token and args.get(0) are used. If the
    // image never appears, the last token of the chain is used.
    if (hiliteImage != null) {
        while ((token.next != null) &&
                (!token.image.equals(hiliteImage))) {
            token = token.next;
        }
    }
    Token token2 = token;
    DefaultNodeInfo info =
            new DefaultNodeInfo(errCode,
                    token2.beginLine,
                    token2.beginColumn,
                    token2.endPos,
                    token2,
                    (hiliteImage == null) ? args.get(0).toString() : hiliteImage,
                    token2.image, new String[0]);
    onError(new SMIParseException(info, errCode, args));
  }

  /**
   * @param ic TypeSpec
   */
  protected final void handleSyntaxAssign(TypeSpec ic) throws SMIParseException
  {
      // Applies the clauses to an object type: the TypeSpec hint becomes the access name, its
      // default value the units, and its syntax the object's syntax. Any other kind of current
      // object ignores the node.
      if (currentObject instanceof MIBObjectType) {
          MIBObjectType mot = (MIBObjectType)currentObject;
          mot.setAccessName(ic.getHint());
          mot.setUnits(ic.getDefaultValue());
          mot.setSyntax(ic.syntax);
          currentSyntax = ic.syntax;
          // check for ambiguities here
          if (currentSyntax != null) {
              // Syntaxes of base type 2 or 3 are queued as symbols that must resolve before the
              // module is finished.
              checkValueConflict(new Identifier(mot.getTypeName(),
                      (Token)mot.userData), (Identifier)currentSyntax.userData);
              if ((currentSyntax.getBaseType() == 3) ||
                      (currentSyntax.getBaseType() == 2))
              {
                  symbolTable.addSymbol(toIdentifier(currentSyntax));
              }
              // An object type whose syntax names an upper-case type of base type 3 is stored
              // under that type name. A later name list whose owner is that type name can then
              // find this object in handleIndexOrAugments.
              if (Character.isUpperCase(currentSyntax.getName().charAt(0)) &&
                      currentSyntax.getBaseType() == 3)
              {
                  textualConventionsByName.
                          put(currentSyntax.getName(), mot);
                  // resolve forward references immediately
                  Vector deps = symbolTable.
                          getDependencies(currentSyntax.getName());
                  // If a name list owned by this type name was seen earlier, its names wait in the
                  // registry's dependency list. A placeholder MIBTextualConvention carrying the
                  // type's token is registered to satisfy the reference, and the object takes
                  // those names as its entries.
                  if ((deps != null) && (deps.size() > 0)) {
                      MIBObject fake = new MIBTextualConvention(currentSyntax.getName());
                      fake.userData = toIdentifier(currentSyntax).token;
                      symbolTable.registerObject(fake);
                      Vector entries = new Vector(deps.size()+1);
                      for (Enumeration it = deps.elements(); it.hasMoreElements(); ) {
                          entries.addElement(((Identifier)it.nextElement()).name);
                      }
                      mot.setEntries(entries);
                  }
              }
          }
      }
  }

  /**
   * @param node SyntaxNode
   */
  protected final void handleSyntax(SyntaxNode node)
  {
      // Builds a syntax from the node; userData keeps the node's symbol Identifier for token-based
      // reports. Inside agent capabilities, syntaxes of kind 2 or 3 outside an ImportList are
      // queued for resolution. Only the first syntax node after a reset becomes currentSyntax, so
      // nested syntax nodes do not replace it.
      MIBSyntax syntax =
              new MIBSyntax(node.getSymbol().name, node.getKind2());
      syntax.userData = node.getSymbol();
      if ((!(node.getParent() instanceof ImportList)) &&
              (currentObject instanceof MIBAgentCaps) &&
              ((node.getKind2() == 3) ||
                      (node.getKind2() == 2))) {
          symbolTable.addSymbol(toIdentifier(syntax));
      }
      if (currentSyntax == null) {
          currentSyntax = syntax;
      }
  }

  /**
   * @param ni Identifier
   */
  protected final void handleIdentifier(Identifier ni)
  {
      // The name is expected to resolve to an object type, except inside a group of macro type 7,
      // where a notification is expected. It is then added to the variables of the notification,
      // or the members of the group, being defined.
      Class type = MIBObjectType.class;
      if ((currentObject instanceof MIBGroup) &&
              (((MIBGroup)currentObject).getMacroType()
               == 7)) {
          type = MIBNotifyType.class;
      }
      symbolTable.addSymbolOfClass(ni, type);
      if (currentObject instanceof MIBNotifyType) {
          ((MIBNotifyType)currentObject).addVariable(ni.name);
      }
      if (currentObject instanceof MIBGroup) {
          ((MIBGroup)currentObject).addObject(ni.name);
      }
  }

  /**
   * @param an AgentCapsModulesNode
   */
  protected final void handleAgentCapsModules(AgentCapsModulesNode an)
  {
      // When the current object is not null it must be agent capabilities, or the cast throws.
      // Each supported module must already be known or be loadable (loadModule with true), or 1100
      // is reported, highlighting the module's name after the first kind-97 token.
      MIBAgentCaps agentCaps = (MIBAgentCaps)currentObject;
      if (agentCaps != null) {
          agentCaps.setProductRelease(an.productRelease);
          Vector supported = an.supportedModules;
          agentCaps.setModules(supported);
          Enumeration mods = supported.elements();
          while (mods.hasMoreElements()) {
              MIBSupportedModule mo = (MIBSupportedModule)mods.nextElement();
              if ((!symbolTable.containsSymbol(mo.getSupports())) &&
                      (!symbolTable.loadModule(mo.getSupports(), repository, true))) {
                  reportNamedTokenError((Token)mo.getAttached(),
                          new Vector(Arrays.asList(
                              new String[] {mo.getSupports()})),
                              1100,
                              97,
                              mo.getSupports());
              }
              // included groups
              for (int k = 0; k < mo.getIncludes().size(); k++) {
                  // Include lists and creation-requires lists arrive holding Identifiers, which
                  // are queued and then replaced in place by their names. A list that already
                  // holds Strings would fail the cast, so each list can be processed only once.
                  Identifier name = (Identifier)mo.getIncludes().get(k);
                  mo.getIncludes().set(k, name.name);
                  symbolTable.addSymbolOfClass(name, MIBGroup.class);
              }
              Enumeration vars = mo.getVariations().elements();
              while (vars.hasMoreElements()) {
                  MIBVariation var = (MIBVariation)vars.nextElement();
                  // Each variation name is queued with no expected class, since it may name an
                  // object, a notification or a group.
                  symbolTable.addSymbolOfClass(
                          new Identifier(var.getVariation(), null),
                                  (Class)null);
                  // creation requirements must reference object types
                  for (int k = 0; k < var.getCreationRequires().size(); k++) {
                      Identifier name = (Identifier)var.getCreationRequires().get(k);
                      var.getCreationRequires().set(k, name.name);
                      symbolTable.addSymbolOfClass(name, MIBObjectType.class);
                  }
              }
          }
      }
  }

  /**
   * Handle compliance objects by copying module elements.
   *
   * @param an ModuleNode
   */
  protected final void handleComplianceDescription(ModuleNode an)
  {
      if (currentObject instanceof MIBCompliance) {
          MIBCompliance compliance = (MIBCompliance)currentObject;
          // Stores the node's compliance modules; checkCompliance reads them after the module has
          // been visited.
          compliance.setModules(an.elements);
      }
  }

  /**
   * Handles the list of notification objects.
   *
   * @param ns TypeSpec2
   */
  protected final void handleNotifyObjects(TypeSpec2 ns)
  {
      if (currentObject instanceof MIBNotifyType) {
          MIBNotifyType nt = (MIBNotifyType)currentObject;
          // Stores the node's mapped name as the enterprise of the current notification; other
          // current objects ignore the node.
          nt.setEnterprise(ns.getMappedName());
      }
  }

  /**
   * Handles the INDEX or AUGMENTS clause and adds it as index part to the
   * current object type.
   *
   * @param in ElementListNode
   */
  protected final void handleIndex(ElementListNode in)
  {
      // Every index name is queued as an object type symbol, except base type names in SMIv1
      // modules.
      Vector identifiers = in.getElements();
      Vector names = new Vector(identifiers.size()+1);
      for (Enumeration it = identifiers.elements(); it.hasMoreElements(); ) {
          Identifier id = (Identifier)it.nextElement();
          if ((currentModule.getSmiVersion() != 1) || (!SMIUtil.isBaseType(id.name))) {
              symbolTable.addSymbolOfClass(id, MIBObjectType.class);
          }
          names.add(id.name);
      }
      MIBObjectType mot = (MIBObjectType)currentObject;
      if (mot != null) {
          // Mode 2 gives index part kind 2, and every other mode gives kind 1. isClosed sets the
          // implied flag. The cast requires the current object to be an object type or null.
          int kind = (in.getMode() == 2) ? 2 : 1;
          MIBIndexPart part = new MIBIndexPart(kind, names);
          part.setImplied(in.isClosed());
          mot.setIndexPart(part);
          // For an augmenting row, the first name is the row being augmented. It is looked up in
          // the current module, or in the module it is imported from. An unknown name is queued
          // with the clause's token. A target that itself augments gives 1810, and anything that
          // is not an object type with a name list gives 1600, naming the target and its macro.
          if (part.isAugments()) {
              // the augmented object must be a table entry
              String name = (String)part.getIndexVector().get(0);
              String importedModule = currentModule.findImportModule(name);
              MIBObject mo;
              if (importedModule == null) {
                  mo = currentModule.toQuotedString(name);
              } else {
                  mo = symbolTable.getObject(importedModule, name);
              }
              if (mo == null) {
                  symbolTable.addSymbol(new Identifier(name, in.getToken()));
              } else if ((mo instanceof MIBObjectType) && ((MIBObjectType)mo).hasEntries()) {
                  if ((((MIBObjectType)mo).getIndexPart() != null) &&
                          ((MIBObjectType)mo).getIndexPart().isAugments()) {
                      reportDefinitionError(mot);
                  }
              } else {
                  reportObjectError(mot,
                          new Vector(Arrays.asList(new String[] {name, mo.getMacroName()})),
                          1600, 54, 1);
              }
          }
      }
  }

  /**
   * Handles a list of identifiers with optional values and attaches it to
   * the owning object.
   *
   * @param ii an ImportList
   */
  protected final void handleIndexOrAugments(ImportList ii) throws SMIParseException
  {
      // The ImportList's parent ObjectName names the definition that owns the list. An upper-case
      // owner is looked up in textualConventionsByName, which handleSyntaxAssign fills; other
      // owners are looked up by name in the repository. An empty owner leaves the list unused.
      String updateTarget = ((ObjectName)ii.getParent()).getOwner();
      if (updateTarget.length() != 0) {
          MIBObject mo;
          if (Character.isUpperCase(updateTarget.charAt(0))) {
              mo = (MIBObject)textualConventionsByName.get(updateTarget);
          }
          else {
              mo = repository.resolveName(updateTarget);
          }
          Vector indexList = ii.getPairs();
          Vector names = new Vector(indexList.size());
          for (Enumeration it = indexList.elements(); it.hasMoreElements(); ) {
              Pair pair = (Pair)it.nextElement();
              names.add(((Identifier)pair.first).name);
              // The expected class of each name follows the owner. Object types, notifications and
              // groups of type 6 expect object types; other groups expect notifications; an
              // unknown owner queues the names with no class.
              Class objType = null;
              if ((mo != null) &&
                      ((mo instanceof MIBObjectType) ||
                              (mo instanceof MIBNotifyType))) {
                  objType = MIBObjectType.class;
              }
              if ((mo != null) &&
                      (mo instanceof MIBGroup) &&
                      (((MIBGroup)mo).getMacroType() == 6))
              {
                  objType = MIBObjectType.class;
              }
              else if ((mo != null) &&
                      (mo instanceof MIBGroup)) {
                          // notification group
                          objType = MIBNotifyType.class;
                      }
              symbolTable.addSymbolOfClass((Identifier)pair.first, objType);
              // A pair that carries a value is checked for a conflicting earlier value of the same
              // identifier.
              if (pair.second != null) {
                  checkValueConflict((Identifier)pair.first, (Identifier)pair.second);
              }
          }
          // looked up later during checkObject()
          indexListByIdentifiers.put(names, indexList);
          if (mo != null) {
              if (mo instanceof MIBObjectType) {
                  MIBObjectType mot = (MIBObjectType)mo;
                  // An object type that receives a name list but has no index part is reported
                  // with 1200; the names are still stored.
                  if (!mot.hasIndexPart()) {
                      if ((mot.userData != null) && (mot.userData instanceof Token)) {
                          reportObjectError(mot,
                                  new Vector(Arrays.asList(new String[] {mot.getTypeName()})),
                                  1200,
                                  63, 1);
                      } else {
                          onError(new SMIParseException(mot.getTypeName(), 1200));
                      }
                  }
                  mot.setEntries(names);
                  if (mot.getSyntax() != null) {
                      // A placeholder convention named after the object's syntax is registered so
                      // references to that type name resolve.
                      MIBObject fake = new MIBTextualConvention(mot.getSyntax().getName());
                      fake.userData = toIdentifier(mot.getSyntax());
                      symbolTable.registerObject(fake);
                  }
              }
              if (mo instanceof MIBNotifyType) {
                  ((MIBNotifyType)mo).setVariables(names);
              }
              if (mo instanceof MIBGroup) {
                  ((MIBGroup)mo).setObjects(names);
              }
          } else {
              // delayed forward reference resolution
              Vector dependencyList = symbolTable.getDependencies(updateTarget);
              // When the owner is not known yet, the names are appended to its dependency list if
              // the registry holds one. handleSyntaxAssign later turns that list into the entries
              // of the owning object.
              if (dependencyList != null) {
                  for (Enumeration it = indexList.elements(); it.hasMoreElements(); ) {
                      dependencyList.add(((Pair)it.nextElement()).first);
                  }
              }
          }
      }
  }

  /**
   * Adds a revision to the current module.
   *
   * @param node NamePair
   */
  protected final void addRevision(NamePair node)
  {
      // Revisions are added to the module in the order their nodes are visited.
      currentModule.addRevision(new MIBRevision(node.getName(), node.getValue()));
  }

  /**
   * Sets the module identity information; the module is SMIv2 then.
   *
   * @param node TypeDefinition2
   */
  protected final void beginMib(TypeDefinition2 node)
  {
      // Marks both the builder and the module as SMIv2, and makes the module the current object so
      // the description and reference clauses that follow are stored on it.
      smiVersion = 2;
      currentModule.setLastUpdated(node.getDescription());
      currentModule.setOrganization(node.getSyntax());
      currentModule.setContactInfo(node.getReference());
      currentModule.setSmiVersion(2);
      currentModule.markReleased();
      currentObject = currentModule;
  }

  /**
   * Handles the object definition part of each macro.
   *
   * @param ni ObjectName
   */
  protected final void handleObjectDefinition(ObjectName ni) throws SMIParseException
  {
      // The dotted name comes from the registry. When the resulting OID is not root, the first
      // non-numeric component of the first OidValue child decides how the failure is reported.
      ObjectID oid = new ObjectID(ni.toDottedName(symbolTable));
      if (!oid.isRoot()) {
          ModuleRegistry registry = symbolTable;
          Identifier id = null;
          for (int j = 0, ubound=ni.getChildCount();
               (j<ubound) ; j++) {
              if (!(ni.getChild(j) instanceof OidValue)) {
                  continue;
              }
              // the first OID value component
              id = ((OidValue)ni.getChild(j)).firstNonNumeric(registry);
              break;
          }
          if ((id != null) && (id.name.length() > 0)) {
              // check first character whether upper or lowercase
              if (Character.isUpperCase(id.name.charAt(0))) {
                  // module reference, resolve it
                  String mod = oid.getToken(0);
                  String name = oid.getToken(1);
                  oid = symbolTable.getQualifiedId(mod, name);
                  // A failed module-qualified lookup reports 1502 at the identifier's token, or
                  // else at the definition's token, or else by name only.
                  if (oid == null) {
                      if (id.token != null) {
                          reportTokenError(id.token, 1502);
                      } else if (ni.getToken() != null) {
                          Token t = ni.getToken();
                          DefaultNodeInfo info =
                                  new DefaultNodeInfo(1502,
                                          t.beginLine,
                                          t.beginColumn,
                                          t.endPos,
                                          t,
                                          id.name,
                                          t.image,
                                          new String[0]);
                          onError(new SMIParseException(info, 1502));
                      } else {
                          onError(new SMIParseException(id.name, 1502));
                      }
                  }
              } else {
                  // An unresolved lower-case first component always reports 1502, placed the same
                  // way as above.
                  if (id.token != null) {
                      reportTokenError(id.token, 1502);
                  } else if (ni.getToken() != null) {
                      Token t = ni.getToken();
                      DefaultNodeInfo info =
                              new DefaultNodeInfo(1502,
                                      t.beginLine,
                                      t.beginColumn,
                                      t.endPos,
                                      t,
                                      id.name,
                                      t.image,
                                      new String[0]);
                      onError(new SMIParseException(info, 1502));
                  } else {
                  onError(new SMIParseException(id.name, 1502));
                  }
              }
          }
      }
      // Except for textual conventions (flag 4), an OID that is still not root leaves no current
      // object. The definition's clauses are then dropped, and only a placeholder object is added
      // to the registry.
      if ((ni.getFlags() != 4) && (!oid.isRoot())) {
          currentObject = null;
      } else {
          // Each flag builds its own object kind from a fresh ObjectID of the dotted name, sets
          // the alias as its status, and registers it in both this repository and the registry;
          // flag 4 builds an object without an OID.
          switch (ni.getFlags()) {
              case 1:
                  currentObject =
                          new MIBObjectType(new ObjectID(ni.toDottedName(symbolTable)),
                          ni.
                          getOwner(), currentModule.getSequence());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
              case 2:
              case 3:
                  currentObject =
                          new MIBNotifyType(new ObjectID(ni.
                          toDottedName(symbolTable)),
                          ni.getOwner(), currentModule.getSequence(),
                          ni.getFlags());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
              case 4:
                  currentObject =
                          new MIBTextualConvention(ni.getOwner(),
                          currentModule.getSequence());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
              // Flag 5 updates the existing module object instead of creating one and leaves
              // currentObject unchanged. The shared block below then applies to whatever object is
              // current, such as the module after beginMib.
              case 5:
                  // module identity: update the module object
                  repository.updateObject(currentModule,
                          new ObjectID(ni.toDottedName(symbolTable)),
                          ni.getOwner());
                  currentModule.setStatus(ni.getAlias());
                  currentModule.setAsn1Comment(ni.source);
                  currentModule.setAsn1CommentInline(ni.label);
                  break;
              case 6:
              case 7:
                  currentObject =
                    new MIBGroup(new ObjectID(ni.toDottedName(symbolTable)),
                                 ni.getOwner(),
                                 currentModule.getSequence(), ni.getFlags());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  // keep groups for checking access later
                  groups.addElement(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
              case 8:
                  currentObject =
                          new MIBCompliance(new ObjectID(ni.
                          toDottedName(symbolTable)),
                          ni.getOwner(),
                          currentModule.getSequence());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
              case 9:
                  currentObject =
                          new MIBAgentCaps(new ObjectID(ni.toDottedName(symbolTable)),
                          ni.getOwner(),
                          currentModule.getSequence());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
              default:
                  currentObject =
                          new MIBObject(new ObjectID(ni.toDottedName(symbolTable)),
                          ni.getOwner(), currentModule.getSequence());
                  currentObject.setStatus(ni.getAlias());
                  repository.addObject(currentObject);
                  symbolTable.registerObject(currentObject);
                  break;
          }
          // Records the module id, the position within the module, local comments unless already
          // set, and the defining token in userData. Every later error report uses that token to
          // locate the object.
          if (currentObject != null) {
              currentObject.setModuleID(currentModule.getSequence());
              currentObject.setSequenceID(ni.order);
              // use local comments where appropriate
              if (!currentObject.hasAsn1Comment()) {
                  currentObject.setAsn1Comment(ni.source);
              }
              if (!currentObject.hasAsn1CommentInline()) {
                  currentObject.setAsn1CommentInline(ni.label);
              }
              currentObject.markReleased();
              // add user data as token for reporting
              currentObject.userData = ni.getToken();
              symbolTable.addObject(currentObject);
          } else {
              // With no current object, a token-less placeholder keeps the name known to the
              // registry.
              symbolTable.addObject(new MIBObject(new ObjectID(ni.toDottedName(symbolTable)),
                          ni.getOwner()));
          }
      }
  }

  /**
   * Checks a variation of an agent capabilities or compliance statement
   * against the object it refers to.
   *
   * @param moduleName the name of the module defining the object
   * @param var the variation
   * @param token the token to report errors at
   */
  protected void checkVariation(String moduleName, MIBVariation var, Token token)
  {
      // Finds the object the variation refers to. When moduleName names another module, it is
      // looked up in that module of the shared repository; otherwise by name in this repository.
      // Failing both, it is looked up through the current module's imports.
      MIBObject mo;
      if ((moduleName != null) && (moduleName.length() > 0) &&
              (!moduleName.equals(currentModule.getName()))) {
          mo = symbolTable.current.repository.getObject(moduleName, var.getVariation());
      } else {
          mo = repository.resolveName(var.getVariation());
      }
      if (mo == null) {
          String importedModule = currentModule.findImportModule(var.getVariation());
          if (importedModule != null) {
              MIBModule im = symbolTable.current.repository.getModuleByName(importedModule);
              if (im != null) {
                  mo = im.toQuotedString(var.getVariation());
              }
          }
      }
      // Conditional groups only need to be groups. The error arguments list the macro name, or
      // "undefined", before the group name.
      if (var instanceof MIBCondGroup) {
          if (!(mo instanceof MIBGroup)) {
              reportTokenErrorAt(token,
                      new Vector(Arrays.asList(new String[] {
                              (mo == null) ? "undefined" : mo.getMacroName(),
                              var.getVariation()})),
                      1601, -1, 0);
          }
      } else if (mo instanceof MIBNotifyType) {
          // notifications cannot be refined
          if (var.hasAccess() && !var.getAccess().equals(SMIUtil.ACCESS_NAMES[6])) {
              // Notifications accept no refinements. An access other than SMIUtil.ACCESS_NAMES[6],
              // a syntax, a write syntax, or a default value each gives 1050, at the first token
              // of kind 59, 63, 89 or 55 respectively.
              reportTokenErrorAt(token,
                      new Vector(Arrays.asList(new String[] {var.getVariation()})),
                      1050, 59, 0);
          }
          if ((var instanceof MIBException) && ((MIBException)var).hasAccess() &&
                  !var.getAccess().equals(SMIUtil.ACCESS_NAMES[6])) {
              reportTokenErrorAt(token,
                      new Vector(Arrays.asList(new String[] {var.getVariation()})),
                      1050, 59, 0);
          }
          if (var.hasSyntax()) {
              reportTokenErrorAt(token,
                      new Vector(Arrays.asList(new String[] {var.getVariation()})),
                      1050, 63, 0);
          }
          if (var.hasWriteSyntax()) {
              reportTokenErrorAt(token,
                      new Vector(Arrays.asList(new String[] {var.getVariation()})),
                      1050, 89, 0);
          }
          if (var.hasDefval()) {
              reportTokenErrorAt(token,
                      new Vector(Arrays.asList(new String[] {var.getVariation()})),
                      1050, 55, 0);
          }
      } else if (mo == null) {
          // An unknown object gives 1502, and an object of any other macro gives 1602.
          reportTokenErrorAt(token,
                  new Vector(Arrays.asList(new String[] {var.getVariation()})),
                  1502, -1, 0);
      } else if (!(mo instanceof MIBObjectType)) {
          reportTokenErrorAt(token,
                  new Vector(Arrays.asList(new String[] {var.getVariation(),
                          (mo == null) ? "unknown" : mo.getMacroName()})),
                  1602, -1, 0);
      } else {
          MIBObjectType mot = (MIBObjectType)mo;
          if (mot.getSyntax() != null) {
              // syntax starts as the object's resolved syntax and is replaced by the refined
              // syntax when the variation has one. Default values are parsed against whichever
              // applies.
              MIBSyntax syntax =
                      symbolTable.current.repository.resolveSyntax(mot.getSyntax()).getSyntax();
              if (var.hasSyntax()) {
                  syntax = symbolTable.current.repository.resolveSyntax(var.getSyntax()).getSyntax();
                  // A refined syntax must be compatible with the object's own syntax, or 4000 is
                  // reported. A counter refinement gives 3003 and skips the default value checks.
                  if (!mot.getSyntax().isCompatibleWith(symbolTable.current.repository,
                          var.getSyntax())) {
                      reportTokenErrorAt(token,
                              new Vector(Arrays.asList(new String[] {var.getVariation()})),
                              4000, 63, 1);
                  }
              }
              if (var.hasSyntax()) {
                  if (SMIUtil.isCounter(var.getSyntax().getName())) {
                      reportTokenErrorAt(token,
                              new Vector(Arrays.asList(new String[] {var.getVariation()})),
                              3003, 63, 1);
                  } else if (var.hasDefval()) {
                      // A refined default value is checked only when the object itself has one. It
                      // follows the same rules and codes as a module's own defaults in visit, but
                      // reports at the variation's token.
                      String defVal = var.getDefval();
                      if (mot.hasDefValue()) {
                          Object value = MIBObjectType.parseValue(
                                  symbolTable.current.repository, syntax, defVal);
                          if (value == null) {
                              reportTokenErrorAt(token,
                                      new Vector(Arrays.asList(mot.getTypeName())),
                                      3002, 55, 2);
                          }
                          MIBTextualConvention mtc =
                                  symbolTable.current.repository.resolveSyntax(syntax);
                          if (mtc.getSyntax() != null) {
                              if (SMIUtil.isCounter(mtc.getSyntax().getName())) {
                                  reportTokenErrorAt(token,
                                          new Vector(Arrays.asList(mot.getTypeName())),
                                          3003, 55, 2);
                              }
                              if (value instanceof Number) {
                                  long div = (Long)value;
                                  if (!mtc.getSyntax().inRange(div) ||
                                          (SMIUtil.isMetricType(mtc.getSyntax().getName()) &&
                                                  ((div < 0L) || (div > 4294967295L))) ||
                                          (SMIUtil.SYNTAX_NAMES[8].equals(mtc.getSyntax().getName()) &&
                                                  ((div < -2147483648L) || (div > 2147483647L)))) {
                                      reportTokenErrorAt(token,
                                              new Vector(Arrays.asList(mot.getTypeName())),
                                              3000, 55, 2);
                                  }
                              } else if (value instanceof byte[]) {
                                  long div = ((byte[])value).length;
                                  if ((mtc.getSyntax().getName().equals(SMIUtil.SYNTAX_NAMES[9]) &&
                                          div != 4L) ||
                                          !mtc.getSyntax().inRange(div)) {
                                      reportTokenErrorAt(token,
                                              new Vector(Arrays.asList(mot.getTypeName())),
                                              3000, 55, 2);
                                  }
                              } else if ((value instanceof ObjectID) &&
                                      (((ObjectID)value).getValue() > 128L)) {
                                  reportTokenErrorAt(token,
                                          new Vector(Arrays.asList(mot.getTypeName())),
                                          3000, 55, 2);
                              }
                          }
                      }
                  }
              }
              // For a write syntax, a counter type gives 3003 and an incompatible type gives 4000,
              // both one token after the first kind-89 token.
              if (var.hasWriteSyntax()) {
                  if (SMIUtil.isCounter(var.getWriteSyntax().getName())) {
                      reportTokenErrorAt(token,
                              new Vector(Arrays.asList(new String[] {var.getVariation()})),
                              3003, 89, 1);
                  }
                  if (!mot.getSyntax().isCompatibleWith(symbolTable.current.repository,
                          var.getWriteSyntax())) {
                      reportTokenErrorAt(token,
                              new Vector(Arrays.asList(new String[] {var.getVariation()})),
                              4000, 89, 1);
                  }
              }
              // Creation requirements apply only to objects with a name list, and give 1220
              // otherwise. Each required name that resolves to an object type must be columnar
              // with access SMIUtil.ACCESS_NAMES[3], or 1221 is reported, highlighting that name.
              // Names that resolve to nothing, or to other macros, are passed over.
              if (var.hasCreationRequires()) {
                  if (!mot.hasEntries()) {
                      reportTokenErrorAt(token,
                              new Vector(Arrays.asList(new String[] {var.getVariation()})),
                              1220, 100, 0);
                  } else {
                      for (Iterator it = var.getCreationRequires().iterator(); it.hasNext(); ) {
                          String required = (String)it.next();
                          MIBObject requiredObject;
                          if ((moduleName != null) && (moduleName.length() > 0) &&
                                  (!moduleName.equals(currentModule.getName()))) {
                              requiredObject =
                                      symbolTable.current.repository.getObject(moduleName, required);
                          } else {
                              requiredObject = repository.resolveName(required);
                          }
                          if (requiredObject instanceof MIBObjectType) {
                              MIBObjectType requiredType = (MIBObjectType)requiredObject;
                              if (requiredType.isColumnar() &&
                                      requiredType.getAccessName().equals(SMIUtil.ACCESS_NAMES[3])) {
                                  continue;
                              }
                              reportNamedTokenError(token,
                                      new Vector(Arrays.asList(new String[] {var.getVariation()})),
                                      1221, 100, required);
                          }
                      }
                  }
              }
          }
      }
  }

  /**
   * Sets the error list.
   *
   * @param errorList a List
   */
  public final void setErrorList(List errorList) {
    // Replaces the list, and onError keeps counting from its current size. A list that already
    // holds maxErrors entries makes the next added error throw.
    this.errorList = errorList;
  }

  /**
   * Return error list. The error list might be valid even when no exception
   * was thrown.
   *
   * @return List
   */
  public final List getErrorList() {
    // The same list that onError fills, including when the walk ended with a thrown exception.
    return errorList;
  }

  /** Throws the given exception without declaring it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so the compiler accepts throwing a
    // checked exception without declaring it. The cast is erased, and the original object is
    // thrown unchanged. The method never returns; its return type lets callers write throw
    // rethrow(e).
    throw (T)thrown;
  }

}
