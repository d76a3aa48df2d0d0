package com.taldatec.mib;

import com.taldatec.smi.ext.SMIAgentCapabilities;
import com.taldatec.smiparser.SMIUtil;

import java.util.Enumeration;

/**
 * This class represents an object that can be used to visualize a agent capabilities SMI macro.
 *
 * @see com.taldatec.mib.MIBObject
 * @see com.taldatec.mib.MIBSupportedModule
 */
public class MIBAgentCaps extends MIBObject
    implements SMIAgentCapabilities, java.io.Serializable {

  public final static long serialVersionUID = 1000L;


  /**
   * Product release string.
   */
  protected String productRelease = null;


  /**
   * Vector of supported modules. Each element is an object of class MIBSupportedModule
   *
   * @see com.taldatec.mib.MIBSupportedModule
   */
  protected java.util.Vector modules = new java.util.Vector();


  /**
   * Constructs a new <code>MIBAgentCaps</code> object.
   */
  public MIBAgentCaps() {
  }


  /**
   * Generate a detached copy of this object.
   *
   * @param otherModules the agent capabilities object to copy.
   */
  private MIBAgentCaps(MIBAgentCaps otherModules) {
    // Each supported module is copied here, so changing the copy's module list leaves the source
    // untouched; the release string is shared.
    super(otherModules);
    this.productRelease = otherModules.productRelease;
    Enumeration e = otherModules.modules.elements();
    while (e.hasMoreElements()) {
      modules.addElement(
          new MIBSupportedModule((MIBSupportedModule)e.nextElement()));
    }
  }


  /**
   * Creates a new <code>MIBAgentCaps</code> object with a specified
   * object id, name and parent node.
   *
   * @param oid    the object identifier of the object.
   * @param name   the name of the object.
   * @param parent the parent node of the object
   */
  public MIBAgentCaps(ObjectID oid, String name, Integer parent) {
    super(oid, name, parent);
  }


  /**
   * Creates a copy of this object.
   *
   * @return a copy of this object.
   */
  @Override
  public final MIBObject copy() {
    return new MIBAgentCaps(this);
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

    // Levels of 1 or lower produce an empty string instead of a macro text.
    if (indentLevel > 1) {
      // no reference object to compare with
      MIBAgentCaps otherModules = (MIBAgentCaps)null;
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
      appendStrong(1, buf, " AGENT-CAPABILITIES");
      buf.append(nl);
      buf.append(nl);
      buf.append("\t");
      appendStrong(1, buf, "PRODUCT-RELEASE");
      buf.append(nl);
      appendChangedBlock(nl, 1, buf, indentLines("\t\t", productRelease),
                         otherModules == null ? null :
                         indentLines("\t\t", otherModules.productRelease));
      buf.append(nl);
      buf.append(formatClauses(nl));
      Enumeration supportedModules1 = null;
      if ((otherModules != null) && (otherModules.modules != null)) {
        supportedModules1 = otherModules.modules.elements();
      }

      // When a reference list exists but is shorter, an empty MIBSupportedModule is the
      // counterpart, so the extra entries show as changed.
      Enumeration supportedModules2 = modules.elements();
      while (supportedModules2.hasMoreElements()) {
        MIBSupportedModule supportedModule1 = null;
        if (supportedModules1 != null) {
          if (supportedModules1.hasMoreElements()) {
            supportedModule1 = (MIBSupportedModule)supportedModules1.nextElement();
          }
          else {
            supportedModule1 = new MIBSupportedModule();
          }
        }
        MIBSupportedModule supportedModule2 =
            (MIBSupportedModule)supportedModules2.nextElement();
        buf.append(supportedModule2.toMibText(repository, supportedModule1,
                                              nl));
      }
      buf.append(nl);
      buf.append(formatOidAssignment(repository, asn1CommentInline, nl));
      result = buf.toString();
    }
    return result;
  }


  /**
   * Assign a product release string
   *
   * @param productRelease the product release string
   */
  public final void setProductRelease(String productRelease) {
    this.productRelease = productRelease;
  }


  /**
   * Sets a vector of allowed modules/variations.
   *
   * @param objects the new vector of allowed modules.
   */
  public final void setModules(java.util.Vector objects) {
    // Keeps the caller's vector itself, so later changes by the caller show through. Passing null
    // makes copying, formatting and clearUserData throw.
    modules = objects;
  }


  /**
   * Returns a string describing the type of object. In this case the string "AGENT-CAPABILITIES" is allways returned.
   *
   * @return a constant string "AGENT-CAPABILITIES".
   */
  @Override
  public final String getMacroName() {
    // Index 9 must match the value returned by getMacroType.
    return SMIUtil.MACRO_NAMES[9];
  }


  /**
   * Returns the type of macro.
   *
   * @return the type of macro.
   */
  @Override
  public final int getMacroType() {
    return 9;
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
   * Returns the vector of modules including variations.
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
    // Resets each supported module too, since the super call clears only this object's own data.
    Enumeration e = modules.elements();
    while (e.hasMoreElements()) {
      MIBSupportedModule m = (MIBSupportedModule)e.nextElement();
      m.reset();
    }
  }


  /**
   * Determine, whether the supplied object
   * is equal to this instance.
   *
   * @param o the object to compare to.
   * @return true if the supplied object is equal as a <code>MIBObject</code>
   *         and its product release and modules are equal to those of
   *         this object.
   * @see #getModules
   * @see com.taldatec.smi.ext.SMIAgentCapabilities
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if ((o instanceof MIBAgentCaps) && (super.equals(o))) {
      MIBAgentCaps oc = (MIBAgentCaps)o;
      // Comparing vectors depends on the equals of MIBSupportedModule. The order of the entries
      // counts.
      result = (equalOrNull(productRelease, oc.productRelease) &&
                equalOrNull(modules, oc.modules));
    }
    return result;
  }
}
