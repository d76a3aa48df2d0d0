package com.taldatec.mib;

import com.taldatec.smi.ext.SMIRequirementsSpec;

import java.util.Enumeration;

/**
 * This class represents an object that can be used to visualize a compliance module.
 *
 */
public class MIBComplianceModule implements SMIRequirementsSpec, java.io.Serializable {

  public final static long serialVersionUID = 1000L;


  /**
   * Name of module.
   */
  protected String moduleName = null;


  /**
   * Vector of mandatory groups. The elements in the vector are strings.
   */
  protected java.util.Vector mandatory = null; // optional vector of mandatory group names


  /**
   * Vector of variations. Entries can be either MIBCondGroup or MIBException.
   */
  protected java.util.Vector variations = new java.util.Vector(); // optional vector of conditional and exceptional groups


  /**
   * An opaque object that can be used to attach information to this object.
   */
  protected transient Object attachment = null;


  /**
   * Constructs a new <code>MIBComplianceModule</code> object.
   */
  public MIBComplianceModule() {
    super();
  }


  /**
   * Create a detached copy of this object.
   *
   * @param otherModule the compliance module to clone.
   */
  public MIBComplianceModule(MIBComplianceModule otherModule) {
    super();
    if (otherModule.moduleName != null) {
      // The name and the mandatory group names are copied as new strings. Variations are cloned by
      // their concrete type.
      moduleName = new String(otherModule.moduleName);
    }
    if (otherModule.hasMandatory()) {
      mandatory = new java.util.Vector();
      Enumeration e = otherModule.mandatory.elements();
      while (e.hasMoreElements()) {
        // Group names are copied through toString, so non-String entries become strings in the
        // copy.
        mandatory.addElement(new String(e.nextElement().toString()));
      }
    }
    if (otherModule.hasVariations()) {
      Enumeration e = otherModule.variations.elements();
      while (e.hasMoreElements()) {
        Object o = e.nextElement();
        // Only MIBCondGroup and MIBException entries are kept; a variation of any other type is
        // dropped from the copy.
        if (o instanceof MIBCondGroup) {
          variations.addElement(new MIBCondGroup((MIBCondGroup)o));
        }
        if (o instanceof MIBException) {
          variations.addElement(new MIBException((MIBException)o));
        }
      }
    }
  }


  /**
   * Constructs a new <code>MIBComplianceModule</code> object.
   *
   * @param name name of the module.
   */
  public MIBComplianceModule(String name) {
    super();
    moduleName = name;
  }


  /**
   * Determines whether a not-null, not empty module name exists.
   *
   * @return true if the module name is not null and not empty.
   */
  private boolean hasModuleName() {
    // An empty name counts as absent, so format prints "MODULE" without a name.
    return ((moduleName != null) && (moduleName.length() > 0));
  }


  /**
   * Dumps this object's contents in MIB SMI syntax.
   *
   * @param repository   the MIB object repository.
   * @param nl           New line string to use.
   * @param otherModule  Another MIBComplianceModule object to be used to determine the influence of changed variables
   * @return The string representation of this <code>MIBComplianceModule</code> object.
   */
  public final String format(MIBRepository repository,
                             MIBComplianceModule otherModule, String nl) {
    // Every block starts with a new line and a tab so that consecutive modules stack under the
    // compliance header.
    StringBuffer buf = new StringBuffer(nl + "\t");
    MIBObject.appendStrong(1, buf, "MODULE ");
    if (hasModuleName()) {
      String otherModuleName = null;
      if (otherModule != null) {
        if (otherModule.hasModuleName()) {
          otherModuleName = otherModule.moduleName;
        }
        else {
          // A reference without a name compares as "", so this name is shown as changed. A null
          // reference means no comparison is made.
          otherModuleName = "";
        }
      }
      MIBObject.appendChangedValue(1, buf, moduleName, otherModuleName);
    }
    buf.append(nl);
    if (hasMandatory()) {
      buf.append('\t');
      MIBObject.appendStrong(1, buf, "MANDATORY-GROUPS");
      buf.append(" {");
      buf.append(nl);
      String otherMandatory = null;
      if (otherModule != null) {
        if (otherModule.hasMandatory()) {
          otherMandatory = MIBObject.formatList(1, "\t\t\t",
              otherModule.mandatory.elements(), nl);
        }
        else {
          // As with the name, missing reference groups become "" so the whole list shows as
          // changed.
          otherMandatory = "";
        }
      }
      MIBObject.appendChangedValue(1, buf,
                                   MIBObject.formatList(1, "\t\t\t", mandatory.elements(), nl), otherMandatory);
      buf.append(" }");
      buf.append(nl);
    }
    // A null or empty vector set via setVariations omits the variations, as hasVariations does.
    if (hasVariations()) {
      Enumeration e = null;
      if (otherModule != null) {
        if ((otherModule.variations != null) &&
            (otherModule.variations.size() > 0)) {
          e = otherModule.variations.elements();
        }
        else {
          // An empty enumeration makes every variation pair with a blank MIBVariation, marking it
          // as new.
          e = new java.util.Vector().elements();
        }
      }
      Enumeration variations1 = variations.elements();
      while (variations1.hasMoreElements()) {
        // Entries must be MIBVariation subclasses; toText dispatches to the GROUP or OBJECT form.
        MIBVariation variation = (MIBVariation)variations1.nextElement();
        MIBVariation otherVariation = null;
        if (e != null) {
          if (e.hasMoreElements()) {
            otherVariation = (MIBVariation)e.nextElement();
          }
          else {
            otherVariation = new MIBVariation();
          }
        }
        buf.append(variation.toText(1, repository, otherVariation, nl));
      }
    }
    return buf.toString();
  }


  /**
   * Use an attachment to associate this object with an object of some sort that can be accessed by calling {@link #getAttachment}.
   */
  public final void setAttachment(Object object) {
    attachment = object;
  }


  /**
   * Sets the module name.
   */
  public final void setModuleName(String string) {
    moduleName = string;
  }


  /**
   * Sets the vector of mandatory groups.
   */
  public final void setMandatory(java.util.Vector varBinds) {
    mandatory = varBinds;
  }


  /**
   * Returns whether this object has a vector of mandatory groups.
   *
   * @return true if this object has a vector of mandatory groups.
   */
  public final boolean hasMandatory() {
    // An empty vector counts as no mandatory groups, so the MANDATORY-GROUPS clause is left out.
    return ((mandatory != null) && (mandatory.size() > 0));
  }


  /**
   * Returns the mandatory groups. The elements in the vector are strings.
   *
   * @return the vector of mandatory groups or null.
   */
  public final java.util.Vector getMandatory() {
    return mandatory;
  }


  /**
   * Assign a value to the optional vector of variations. The entries can be of class <code>MIBCondGroup</code> or class <code>MIBException</code>.
   *
   * @param varBinds the list of condgroups and exceptions.
   */
  public final void setVariations(java.util.Vector varBinds) {
    variations = varBinds;
  }


  /**
   * Returns whether this object has a vector of variations.
   *
   * @return true if this object has a vector of variations.
   */
  public final boolean hasVariations() {
    return ((variations != null) && (variations.size() > 0));
  }


  /**
   * Returns the variations.
   *
   * @return the vector of variations or null.
   */
  public final java.util.Vector getVariations() {
    return variations;
  }


  /**
   * Returns the module name.
   *
   * @return the name of the module.
   */
  public final String getModuleName() {
    return moduleName;
  }


  /**
   * Determine, whether the supplied object
   * is equal to this instance.
   *
   * @param o the object to compare to.
   * @return true if the mandatory groups, module name and variations
   * of the supplied object are equal to the
   * corresponding properties of
   * this object.
   */
  @Override
  public boolean equals(Object o) {
    // The matching hashCode is based on the module name, which equal modules share.
    boolean result = false;
    if (o instanceof MIBComplianceModule) {
      MIBComplianceModule oc = (MIBComplianceModule)o;
      result = (MIBObject.equalOrNull(mandatory, oc.mandatory) &&
                MIBObject.equalOrNull(moduleName, oc.moduleName) &&
                MIBObject.equalOrNull(variations, oc.variations));
    }
    return result;
  }


  /**
   * Returns a hash code consistent with {@link #equals}.
   *
   * @return the hash code of the module name, or 0 if there is none.
   */
  @Override
  public int hashCode() {
    return (moduleName == null) ? 0 : moduleName.hashCode();
  }


  /**
   * Retrieve the attachment that was set by {@link #setAttachment}.
   *
   * @return the attachment object or null
   * @see #setAttachment
   */
  public final Object getAttachment() {
    return attachment;
  }


  /**
   * This method removes some references to help a garbage collector (i.e. <code>attachment</code>=null and on <code>variations</code>.clearReferences ())
   */
  public final void release() {
    // Only the attachment and the variation references are cleared; the name and groups remain.
    attachment = null;
    if (hasVariations()) {
      Enumeration e = variations.elements();
      while (e.hasMoreElements()) {
        MIBVariation o = (MIBVariation)e.nextElement();
        o.clearReferences();
      }
    }
  }


  /**
   * Returns the module name via {@link #getModuleName}.
   *
   * @return a string description of this
   */
  @Override
  public String toString() {
    // May return null when no name was set.
    return moduleName;
  }
}
