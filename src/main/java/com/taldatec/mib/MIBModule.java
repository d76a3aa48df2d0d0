/*
 * Represents one MIB module: its header texts, import clauses, revisions and a name-keyed map of
 * the objects it defines, which may include the module's own identity object. Callers fill it
 * through the add and set methods; lookups then go through the name map or the import list, and
 * renameReference rewrites names inside the contained objects. formatModule turns the module back
 * into text, using toMibString for the MODULE-IDENTITY part and each object's own toMibString, and
 * pulls same-OID objects from the repository. copy makes a partly deep copy in which the copy
 * replaces the original in its own object map.
 */
package com.taldatec.mib;

import com.taldatec.smi.IImport;
import com.taldatec.smi.IObject;
import com.taldatec.smi.ext.SMIModule;
import com.taldatec.smiparser.SMIUtil;
import com.taldatec.util.IteratorEnumeration;
import com.objectspace.jgl.OrderedMap;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MIBModule
  extends MIBObject
  implements SMIModule, Serializable
{
  private final static String[] builtinModules = {
    "SNMPv2-SMI",
    "SNMPv2-TC",
    "SNMPv2-CONF",
    "RFC1155-SMI",
    "RFC1215"
  };
  public final static long serialVersionUID = 1000L;
  /**
   * moduleName is what getName, toString and compareTo use, while the inherited name is this
   * object's key in objectMap and what toMibString prints.
   */
  protected String moduleName;
  protected String pathName = null;
  protected String organization;
  protected String contactInfo;
  protected String lastUpdated;
  protected String copyrightComment;
  protected String copyrightCommentEnd;
  /**
   * Both lists stay null until the first addRevision or addImport, so readers check for null or go
   * through hasImports and hasRevisions.
   */
  protected Vector revisions = null; 
  protected Vector imports = null; 
  protected Date lastChange = null;
  /**
   * Transient fields are skipped by default serialization, so a deserialized module has flags 0
   * and objectMap null until clearObjects assigns a new table.
   */
  protected transient int flags;
  protected int smiVersion = 1;
  /**
   * Keyed by each object's name, so adding a second object with the same name replaces the first.
   * Both public constructors use a Hashtable, which rejects null keys, while the copy constructor
   * uses a HashMap.
   */
  protected transient Map objectMap = null;

  protected int parseMode = 0;

  public MIBModule() {
    this.objectMap = new Hashtable();
  }

  public MIBModule(String moduleName, Integer moduleID) {
    this.objectMap = new Hashtable();
    this.moduleName = moduleName;
    this.moduleID = moduleID;
  }

  private boolean hasRevisions() {
    return (this.revisions != null) && (this.revisions.size() > 0);
  }
  public final String getPathName() {
    return this.pathName;
  }

  @Override
  public final String getName()
  {
    return this.moduleName;
  }
  public final void setPathName(String pathName) {
    this.pathName = pathName;
  }
  public final void addImport(MIBImport importEntry) {
    if (this.imports == null) {
      this.imports = new Vector(5);
    }
    this.imports.addElement(importEntry);
  }
  public final void setParseMode() {
    this.parseMode = 1;
  }
  public final Vector getImportVector() {
    return this.imports;
  }
  public final IImport[] getImports() {
    MIBImport[] result = null;
    if (this.imports == null) {
      result = null;
    }
    else {
      result = new MIBImport[this.imports.size()];
      this.imports.copyInto(result);
    }
    return result;
  }
  public final int getSmiVersion()
  {
    return this.smiVersion;
  }
  public final void setSmiVersion(int version) {
    this.smiVersion = version;
  }

  public final void addRevision(MIBRevision r) {
    if (this.revisions == null) {
      this.revisions = new Vector(2);
    }
    this.revisions.addElement(r);
  }

  public final void clearObjects() {
    this.objectMap = new Hashtable();
  }
  public final void addObject(MIBObject mibObject) {
    this.objectMap.put(mibObject.name, mibObject);
  }
  public final boolean removeObject(MIBObject mibObject) {
    return this.objectMap.remove(mibObject.name) != null;
  }
  public final boolean hasImports() {
    return (this.imports != null) && (this.imports.size() > 0);
  }
  /**
   * Scans the import clauses linearly for a matching module name; module must not be null, since
   * equals is called on it.
   */
  public final boolean hasImportModule(String module) {
    if (this.imports != null) {
      Enumeration e = this.imports.elements();
      while (e.hasMoreElements()) {
        MIBImport imp = (MIBImport)e.nextElement();
        if (module.equals(imp.getModuleName())) {
          return true;
        }
      }
    }
    return false;
  }
  /**
   * True only when one and the same import clause both lists the name and comes from the given
   * module.
   */
  public final boolean hasImportOf(String type, String module) {
    if (hasImports()) {
      Enumeration e = this.imports.elements();
      while (e.hasMoreElements()) {
        MIBImport imp = (MIBImport)e.nextElement();
        if ((imp.containsImport(type)) && 
          (imp.getModuleName().equals(module)))
        {
          return true;
        }
      }
    }
    return false;
  }
  /**
   * Returns the module of the first clause, in insertion order, that lists the name, or null when
   * none does.
   */
  public final String findImportModule(String importName)
  {
    if (hasImports()) {
      Enumeration e = this.imports.elements();
      while (e.hasMoreElements()) {
        MIBImport imp = (MIBImport)e.nextElement();
        if (imp.containsImport(importName)) {
          return imp.getModuleName();
        }
      }
    }
    return null;
  }

  /**
   * Unlike findImportModule, collects every importing module and returns an empty vector rather
   * than null; a module imported in two clauses appears twice.
   */
  public final Vector getImportsFrom(String importName) {
    Vector result = null;
    if (!hasImports()) {
      result = new Vector(1);
    } else {
      result = new Vector(2);
      Enumeration e = this.imports.elements();
      while (e.hasMoreElements()) {
        MIBImport imp = (MIBImport)e.nextElement();
        if (imp.containsImport(importName)) {
          result.add(imp.getModuleName());
        }
      }
    }
    return result;
  }

  /**
   * One entry per clause in insertion order, so repeated modules repeat; returns an empty array,
   * never null, when there are no imports.
   */
  public final String[] getImportModuleNames() {
    String[] result = null;
    if (this.imports == null) {
      result = new String[0];
    } else {
      result = new String[this.imports.size()];
      Enumeration e = this.imports.elements();
      for (int i = 0; e.hasMoreElements(); i++) {
        MIBImport imp = (MIBImport)e.nextElement();
        result[i] = imp.getModuleName();
      }
    }
    return result;
  }

  /**
   * Looks up a contained object by its name key and returns null when it is absent.
   */
  public final MIBObject toQuotedString(String objectName) {
    return (MIBObject)this.objectMap.get(objectName);
  }

  @Override
  public final String getMacroName() {
    return SMIUtil.MACRO_NAMES[5];
  }
  /**
   * Order follows the map's iteration, not definition order or OID.
   */
  public final Enumeration enumerateObjects() {
    return new IteratorEnumeration(this.objectMap.values().iterator());
  }
  public final void setContactInfo(String c) {
    this.contactInfo = c;
  }
  public final void setLastUpdated(String d) {
    this.lastUpdated = d;
  }
  public final void setOrganization(String o) {
    this.organization = o;
  }
  public final void setCopyrightComment(String comment) {
    this.copyrightComment = comment;
  }
  public final void setCopyrightCommentEnd(String comment) {
    this.copyrightCommentEnd = comment;
  }
  public final void setLastChange(Date d) {
    this.lastChange = d;
  }

  public final void setFlags(int f) {
    this.flags = f;
  }
  /**
   * Rewrites every exact reference to oldName held by objects of this module: group members,
   * notification variables, table entries and index names, agent-capability includes and
   * variations, and compliance mandatory groups and variations. Edits the live vectors in place;
   * the renamed object itself and its map key stay as they are, and other object kinds are not
   * touched.
   */
  public final void renameReference(String oldName, String newName)
  {
    for (Enumeration enum2 = enumerateObjects(); enum2.hasMoreElements(); ){
      MIBObject o = (MIBObject)enum2.nextElement();
      if ((o instanceof MIBGroup)) { MIBGroup g = (MIBGroup)o;
        for (int i = 0; i < g.getObjects().size(); i++) {
          if (g.getObjects().elementAt(i).equals(oldName)) {
            g.getObjects().setElementAt(newName, i);
          }
        }
      }
      else if ((o instanceof MIBNotifyType)) { MIBNotifyType n = (MIBNotifyType)o;
        if (n.hasVariables()) {
          for (int i = 0; i < n.getVariables().size(); i++) {
            if (n.getVariables().get(i).equals(oldName)) {
              n.getVariables().setElementAt(newName, i);
            }
          }
        }
      }
      else if ((o instanceof MIBObjectType)) { MIBObjectType t = (MIBObjectType)o;
        if (t.hasEntries()) {
          for (int i = 0; i < t.getEntries().size(); i++) {
            if (t.getEntries().get(i).equals(oldName)) {
              t.getEntries().setElementAt(newName, i);
            }
          }
        }
        if (t.hasIndexPart()) {
          for (int i = 0; 
            i < t.getIndexPart().getIndexVector().size(); i++) {
            if (t.getIndexPart().getIndexVector().get(i).equals(oldName))
            {
              t.getIndexPart().getIndexVector().setElementAt(newName, i);
            }
          }
        }
      }
      else
      {
        Enumeration e;
        if ((o instanceof MIBAgentCaps))
        {
          e = ((MIBAgentCaps)o).getModules().elements();
          while (e.hasMoreElements()) {
            MIBSupportedModule smod = (MIBSupportedModule)e.nextElement();
            for (int i = 0; i < smod.includes.size(); i++) {
              if (smod.includes.elementAt(i).equals(oldName)) {
                smod.includes.setElementAt(newName, i);
              }
            }
            if (smod.hasVariations()) {
              for (int i = 0; i < smod.getVariations().size(); i++) {
                MIBVariation var = (MIBVariation)smod.getVariations().elementAt(i);
                if (var.getVariation().equals(oldName)) {
                  var.setVariation(newName);
                }
              }
            }

          }
        }
        else if ((o instanceof MIBCompliance)) {
          e = ((MIBCompliance)o).getModules().elements();
          while (e.hasMoreElements()) {
            MIBComplianceModule comp = (MIBComplianceModule)e.nextElement();
            if (comp.hasMandatory()) {
              for (int i = 0; i < comp.getMandatory().size(); i++) {
                if (comp.getMandatory().elementAt(i).equals(oldName))
                {
                  comp.getMandatory().setElementAt(newName, i);
                }
              }
            }
            if (comp.hasVariations()) {
              for (int i = 0; i < comp.getVariations().size(); i++) {
                MIBVariation var = (MIBVariation)comp.getVariations().elementAt(i);
                if ((var.getVariation() != null) && 
                  (var.getVariation().equals(oldName))) {
                  var.setVariation(newName);
                }
              }
            }
          }
        } } 
    }
  }  private MIBModule(MIBModule objectToCopy) { super(objectToCopy);
    // The copy shares the revisions vector and the contained objects with the original, but gets
    // its own import clauses, its own Date and its own map.
    this.pathName = objectToCopy.pathName;
    this.moduleName = objectToCopy.moduleName;
    this.revisions = objectToCopy.revisions;
    if (objectToCopy.hasImports()) {
      Enumeration e = objectToCopy.imports.elements();
      while (e.hasMoreElements()) {
        addImport(new MIBImport((MIBImport)e.nextElement()));
      }
    }

    this.organization = objectToCopy.organization;
    this.lastChange = (objectToCopy.lastChange == null) ? null :
      new Date(objectToCopy.lastChange.getTime());
    this.lastUpdated = objectToCopy.lastUpdated;
    this.contactInfo = objectToCopy.contactInfo;
    this.smiVersion = objectToCopy.smiVersion;
    this.moduleID = objectToCopy.moduleID;
    this.copyrightComment = objectToCopy.copyrightComment;
    this.copyrightCommentEnd = objectToCopy.copyrightCommentEnd;
    // A new HashMap holds the same object references, so adding or removing entries on one module
    // does not change the other's map.
    this.objectMap = new HashMap(objectToCopy.objectMap);
    // the copy registers itself instead of the original module object
    if (this.objectMap.containsKey(objectToCopy.name)) {
      this.objectMap.remove(objectToCopy.name);
      addObject(this);
    }
  }
  @Override
  public final MIBObject copy() { return new MIBModule((MIBModule)this); }

  /**
   * Builds a fresh snapshot vector on each call, in map iteration order.
   */
  @Override
  public final Vector getObjects() {
    Vector result = 
      new Vector(this.objectMap.size());
    result.addAll(this.objectMap.values());
    return result;
  }
  public final MIBObject[] getObjectArray() {
    Vector objects = getObjects();
    MIBObject[] array = new MIBObject[objects.size()];
    objects.copyInto(array);
    return array;
  }

  /**
   * Modules order by moduleName; any other object falls back to MIBObject's ordering.
   */
  @Override
  public int compareTo(Object o) {
    MIBObject obj = (MIBObject)o;
    if ((obj instanceof MIBModule)) {
      return this.moduleName.
        compareTo(((MIBModule)obj).moduleName);
    }
    return super.compareTo(o);
  }

  @Override
  public final int getObjectCount() {
    return this.objectMap.size();
  }
  /**
   * Builds a new name-keyed map, ordered by LexicographicPredicate, on each call.
   */
  public final OrderedMap lexicallySortedObjects() {
    Iterator it = this.objectMap.values().iterator();
    OrderedMap result = 
      new OrderedMap(new LexicographicPredicate());
    while (it.hasNext()) {
      MIBObject o = (MIBObject)it.next();
      result.put(o.name, o);
    }
    return result;
  }
  /**
   * Orders contained objects by OID through ObjectIDPredicate; objects with an empty OID are left
   * out, so formatModule's OID pass never writes them.
   */
  private OrderedMap sortedObjectsByOid() {
    Iterator it = this.objectMap.values().iterator();
    OrderedMap result = 
      new OrderedMap(ObjectIDPredicate.INSTANCE, false);

    while (it.hasNext()) {
      MIBObject o = (MIBObject)it.next();
      if (!o.getOid().isEmpty()) {
        result.put(o.getOid(), o);
      }
    }
    return result;
  }
  /**
   * Performs the same name lookup as toQuotedString.
   */
  public final IObject trimTrailing(String name) {
    return toQuotedString(name);
  }
  @Override
  public final String toMibString(int smiversion, MIBRepository repository, String lineSep)
  {
    // previousModule stays null here, so each appendChangedBlock gets null as the earlier value
    // and every revision is rendered with rev2 null.
    MIBModule previousModule = null;
    StringBuffer result = new StringBuffer();
    if (hasAsn1Comment()) {
      appendHighlighted(1, result, this.asn1Comment, lineSep);
      result.append(lineSep);
    }

    // MODULE-IDENTITY is written only for SMI version 2 or higher with a positive OID value; for
    // example, with smiVersion 1 only the ASN.1 comment text is returned.
    if ((this.smiVersion <= 1) || 
      (this.oid.getValue() <= 0)) return result.toString();

    String name = this.name;
    if (previousModule != null) {
      name = previousModule.name;
    }
    result.append(name);
    appendStrong(1, result, " MODULE-IDENTITY");
    result.append(lineSep);
    
    result.append("\t");
    appendStrong(1, result, "LAST-UPDATED ");
    appendChangedBlock(lineSep, 1, result, this.lastUpdated,
      previousModule == null ? null : 
      previousModule.lastUpdated);
    result.append(lineSep);
    
    result.append("\t");
    appendStrong(1, result,"ORGANIZATION ");
    appendChangedBlock(lineSep, 1, result, this.organization,
      previousModule == null ? null : 
      previousModule.organization);
    result.append(lineSep);
    
    result.append("\t");
    appendStrong(1, result,"CONTACT-INFO");
    result.append(lineSep);
    // Multi-line texts get two tabs at the start of each line before being appended.
    appendChangedBlock(lineSep, 1, result, 
      indentLines("\t\t", this.contactInfo), 
      previousModule == null ? null : 
      indentLines("\t\t", previousModule.contactInfo));
    result.append(lineSep);
    
    result.append("\t");
    appendStrong(1, result,"DESCRIPTION");
    result.append(lineSep);
    
    appendChangedBlock(lineSep, 1, result, 
      indentLines("\t\t", this.descr),
      previousModule == null ? null : 
      indentLines("\t\t", previousModule.descr));
    result.append(lineSep);
    
    if (hasRevisions()) {
      Enumeration revEnum2;
      if (previousModule != null) {
        if (!previousModule.hasRevisions()) {
          revEnum2 = new Vector().elements();
        }
        else
          revEnum2 = previousModule.revisions.elements();
      }
      else {
        revEnum2 = null;
      }
      for (Enumeration revEnum1 = this.revisions.elements(); 
        revEnum1.hasMoreElements(); ) {
        MIBRevision rev2 = null;
        if (revEnum2 != null)
          rev2 = revEnum2.hasMoreElements() ? 
            (MIBRevision)revEnum2.nextElement() : 
            new MIBRevision("","");
        else {
          rev2 = null;
        }
        result.append(((MIBRevision)revEnum1.nextElement())
          .toMibText(rev2, lineSep));
      }
    }
    result.append(formatOidAssignment(repository,
      this.asn1CommentInline,
      lineSep));
    result.append(lineSep);
    return result.toString();
  }

  public final String formatModule(MIBRepository repository, String lineSep)
  {
    int defaultSmiVersion = 1;

    // Initial capacity only; the buffer grows past it as needed.
    StringBuffer result = new StringBuffer(65535);
    boolean hasCopyright = (this.copyrightComment != null) && 
      (this.copyrightComment.length() > 0);

    if (hasCopyright) {
      appendHighlighted(defaultSmiVersion, 
        result, this.copyrightComment, lineSep);
      result.append(lineSep);
    }

    result.append(this.moduleName);
    appendStrong(defaultSmiVersion, result," DEFINITIONS ::= BEGIN");
    result.append(lineSep);
    result.append(lineSep);
    if (hasImports()) {
      appendStrong(defaultSmiVersion, result,"IMPORTS");
      Enumeration e = this.imports.elements();
      while (e.hasMoreElements()) {
        result.append(lineSep);
        MIBImport imp = (MIBImport)e.nextElement();
        result.append(imp.format(repository, lineSep));
        // After the last import, a clause that has a comment gets an extra line break before the
        // closing semicolon.
        if (!e.hasMoreElements() && imp.hasComment()) {
          result.append(lineSep);
        }
      }
      result.append(";");
      result.append(lineSep);
      result.append(lineSep);
    }
    result.append(toMibString(this.smiVersion, repository, lineSep));

    // Textual conventions are written first, in map iteration order, before the OID-sorted pass.
    for (Enumeration enum1 = enumerateObjects(); 
      enum1.hasMoreElements(); ) {
      MIBObject obj = (MIBObject)enum1.nextElement();
      if ((obj instanceof MIBTextualConvention)) {
        result.append(lineSep);
        result.append(obj.toMibString(
          this.smiVersion, repository, lineSep));
      }
    }
    Enumeration sortedEnum = sortedObjectsByOid().elements();
    while (sortedEnum.hasMoreElements()) {
      MIBObject obj = (MIBObject)sortedEnum.nextElement();
      // The OID pass skips modules and textual conventions, since the conventions were already
      // written above. A module entry is written only in SMI version 1 with a root OID, rendered
      // through MIBObject's toMibString for this module.
      if (((obj instanceof MIBModule)) || 
        ((obj instanceof MIBTextualConvention))) {
        if (((obj instanceof MIBModule)) && 
          (this.smiVersion == 1)) {
          if (obj.getOid().isRoot()) {
            result.append(lineSep);
            result.append(super.toMibString(
              this.smiVersion, repository, lineSep));
          }
        }
      } else {
        result.append(lineSep);
        result.append(obj.toMibString(
          this.smiVersion, repository, lineSep));

        // Other objects that the repository holds under the same OID and with the same moduleID
        // follow right after; obj itself is excluded by reference identity.
        MIBObject[] instances = 
          repository.getObjectsById(obj.getOid());

        for (int i = 0; i < instances.length; i++) {
          if ((obj != instances[i]) && 
            (obj.moduleID.equals(instances[i].moduleID)))
          {
            result.append(lineSep);
            result.append(instances[i].toMibString(
              this.smiVersion, repository, lineSep));
          }
        }
      }
    }
    result.append(lineSep);
    appendStrong(defaultSmiVersion, result,"END");
    result.append(lineSep);
    // The flag is reused for the closing comment, which is written after END only when it is
    // non-empty.
    hasCopyright = (this.copyrightCommentEnd != null) && 
      (this.copyrightCommentEnd.length() > 0);

    if (hasCopyright) {
      appendHighlighted(defaultSmiVersion, result, 
        this.copyrightCommentEnd, lineSep);
      result.append(lineSep);
    }

    return result.toString();
  }

  @Override
  public String toString() {
    return this.moduleName;
  }
  /**
   * Hashes on moduleID, which must be non-null; the two-argument constructor sets it, while
   * compareTo orders by moduleName instead.
   */
  @Override
  public int hashCode() {
    return this.moduleID.hashCode();
  }
}
