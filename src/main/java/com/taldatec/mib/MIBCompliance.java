package com.taldatec.mib;

import com.taldatec.smi.ext.SMIComplianceStatement;
import com.taldatec.smiparser.SMIUtil;

import java.util.Enumeration;

/**
 * This class represents an SNMPv2 module compliance object.
 */
public class MIBCompliance extends MIBObject
    implements SMIComplianceStatement, java.io.Serializable {

  public final static long serialVersionUID = 1000L;


  /**
   * A vector of required modules. Each entry is an object of class MIBComplianceModule.
   */
  protected java.util.Vector modules = new java.util.Vector();


  /**
   * Constructs a new instance of this class.
   */
  public MIBCompliance() {
  }


  /**
   * Create a detached copy of this object.
   *
   * @param otherModules the compliance object to copy.
   */
  private MIBCompliance(MIBCompliance otherModules) {
    // Deep copy: each compliance module is cloned through its copy constructor.
    super(otherModules);
    Enumeration e = otherModules.modules.elements();
    while (e.hasMoreElements()) {
      modules.addElement(
          new MIBComplianceModule((MIBComplianceModule)e.nextElement()));
    }
  }


  /**
   * Creates a new <code>MIBCompliance</code> object with a specified
   * object id, name and parent node.
   *
   * @param oid    the object identifier of the object.
   * @param name   the name of the object.
   * @param parent the parent node of the object
   */
  public MIBCompliance(ObjectID oid, String name, Integer parent) {
    super(oid, name, parent);
  }


  /**
   * Creates a copy of this object.
   *
   * @return a copy of this object.
   */
  @Override
  public final MIBObject copy() {
    return new MIBCompliance(this);
  }


  /**
   * Returns a string representation of the object in MIB SMI notation.
   *
   * @param indentLevel the level of detail; only values above 1 produce output.
   * @param repository  the MIB repository.
   * @param nl          the new line string
   * @return a string representation of the object in standard SMI notation.
   */
  @Override
  public final String toMibString(int indentLevel, MIBRepository repository,
                                  String nl) {
    String result = "";

    if (indentLevel > 1) {

      // no reference object to compare with
      MIBCompliance otherModules = (MIBCompliance)null;
      StringBuffer buf = new StringBuffer(nl);
      if (hasAsn1Comment()) {
        appendHighlighted(1, buf, asn1Comment, nl);
        buf.append(nl);
      }
      String myName = name;
      String otherName = null;
      if (otherModules != null) {
        otherName = otherModules.name;
      }
      buf.append(myName);
      appendStrong(1, buf, " MODULE-COMPLIANCE");
      buf.append(nl);
      buf.append(formatClauses(nl));
      Enumeration supportedModules1 = null;
      if (otherModules != null) {
        supportedModules1 = otherModules.modules.elements();
      }

      Enumeration supportedModules2 = modules.elements();
      while (supportedModules2.hasMoreElements()) {
        MIBComplianceModule supportedModule1 = null;
        if (supportedModules1 != null) {
          if (supportedModules1.hasMoreElements()) {
            supportedModule1 = (MIBComplianceModule)supportedModules1.nextElement();
          }
          else {
            // A placeholder named "" stands in for missing reference entries, so surplus modules
            // show as changed.
            supportedModule1 = new MIBComplianceModule("");
          }
        }
        Object supportedModule2 = supportedModules2.nextElement();
        // Entries that are not MIBComplianceModule are written with toString rather than failing,
        // since setModules accepts any vector.
        if (supportedModule2 instanceof MIBComplianceModule) {
          buf.append(((MIBComplianceModule)supportedModule2).format(repository,
              supportedModule1, nl));
        }
        else {
          buf.append(supportedModule2.toString());
        }
      }
      buf.append(nl);
      buf.append(formatOidAssignment(repository, asn1CommentInline, nl));
      result = buf.toString();
    }
    return result;
  }


  /**
   * Sets a vector of required modules.
   *
   * @param objects the new vector of required modules.
   */
  public final void setModules(java.util.Vector objects) {
    modules = objects;
  }


  /**
   * Returns a string describing the type of object. In this case the string "MODULE-COMPLIANCE" is allways returned.
   *
   * @return a constant string "MODULE-COMPLIANCE".
   */
  @Override
  public final String getMacroName() {
    // Index 8 must agree with getMacroType.
    return SMIUtil.MACRO_NAMES[8];
  }


  /**
   * Returns the type of macro.
   *
   * @return the type of macro.
   */
  @Override
  public final int getMacroType() {
    return 8;
  }


  /**
   * Returns the type ID, which is the type of macro.
   *
   * @return the type of macro.
   */
  @Override
  public final int getStatus() {
    return getMacroType();
  }


  /**
   * Returns the vector of modules.
   *
   * @return the vector of modules.
   */
  public final java.util.Vector getModules() {
    return modules;
  }


  /**
   * This method clears user data (such as warnings provoked during
   * parsing) from this object.
   */
  @Override
  public final void clearUserData() {
    super.clearUserData();
    Enumeration e = modules.elements();
    while (e.hasMoreElements()) {
      MIBComplianceModule m = (MIBComplianceModule)e.nextElement();
      // Every element must be a MIBComplianceModule, or the cast throws ClassCastException.
      m.release();
    }
  }


  /**
   * Determine, whether the supplied object
   * is equal to this instance.
   *
   * @param o the object to compare to.
   * @return true if the supplied object is equal as a <code>MIBObject</code>
   * and its modules are equal to those of
   * this object.
   * @see #getModules
   * @see com.taldatec.smi.ext.SMIComplianceStatement
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if ((o instanceof MIBCompliance) && (super.equals(o))) {
      MIBCompliance oc = (MIBCompliance)o;
      // Module order counts because Vector equality is positional.
      result = equalOrNull(modules, oc.modules);
    }
    return result;
  }
}
