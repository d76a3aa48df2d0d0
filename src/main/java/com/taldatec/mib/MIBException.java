package com.taldatec.mib;

import com.taldatec.smi.ext.SMIException;

/**
 * Represents an OBJECT refinement inside a compliance module, with optional SYNTAX, WRITE-SYNTAX
 * and MIN-ACCESS clauses.
 */
public class MIBException extends MIBVariation
    implements SMIException, java.io.Serializable {

  public final static long serialVersionUID = 1000l;


  /**
   * Constructor.
   */
  public MIBException() {
  }


  /**
   * Create a detached copy of this object.
   */
  public MIBException(MIBException other) {
    super(other);
  }


  /**
   * MIBException constructor.
   *
   * @param name full qualified name of the object.
   * @param desc the description of the object.
   */
  public MIBException(String name, String desc) {
    super();
    setVariation(name);
    setDescription(desc);
  }


  /**
   * Dumps this object's contents in MIB SMI syntax.
   *
   * @param indentLevel  number of tabs to indent
   * @param repositories the MIB repository.
   * @param changes      An optional MIBVariation object to be used to determine the influence of changed variables
   * @param nl           New line string
   * @return A string representing the <code>MIBException</code> object.
   */
  @Override
  public final String toText(int indentLevel, MIBRepository repositories,
                             MIBVariation changes, String nl) {
    StringBuffer buf = new StringBuffer();
    buf.append(nl);
    buf.append("\t");
    MIBObject.appendStrong(1, buf, "OBJECT ");
    MIBObject.appendChangedValue(1, buf, getVariation(),
                                 changes == null ? null : changes.getVariation());
    buf.append(nl);
    if (getSyntax() != null) {
      buf.append("\t  ");
      MIBObject.appendStrong(1, buf, "SYNTAX ");
      MIBSyntax otherSyntax = null;
      if (changes != null) {
        if (changes.getSyntax() != null) {
          otherSyntax = changes.getSyntax();
        }
        else {
          // A missing reference syntax becomes an empty MIBSyntax, so this syntax shows as
          // changed.
          otherSyntax = new MIBSyntax();
        }
      }
      buf.append(getSyntax().toMibText(1, repositories, otherSyntax, nl));
    }
    if (getWriteSyntax() != null) {
      buf.append("\t  ");
      MIBObject.appendStrong(1, buf, "WRITE-SYNTAX ");
      MIBSyntax otherSyntax = null;
      if (changes != null) {
        if (changes.getWriteSyntax() != null) {
          otherSyntax = changes.getWriteSyntax();
        }
        else {
          otherSyntax = new MIBSyntax();
        }
      }
      buf.append(getWriteSyntax().toMibText(1, repositories, otherSyntax, nl));
    }
    if (getAccess() != null) {
      buf.append("\t  ");
      MIBObject.appendStrong(1, buf, "MIN-ACCESS ");
      String otherAccess = null;
      if (changes != null) {
        // A reference without access compares as "", which marks MIN-ACCESS as changed.
        otherAccess = changes.getAccess() != null ? changes.getAccess() : "";
      }
      MIBObject.appendChangedValue(1, buf, getAccess(), otherAccess);
      buf.append(nl);
    }
    buf.append("\t  ");
    MIBObject.appendStrong(1, buf, "DESCRIPTION ");
    buf.append(nl);
    // Unlike MIBCondGroup, DESCRIPTION is always printed here, even when the description is null.
    MIBObject.appendChangedBlock(nl, 1, buf,
                                 MIBObject.indentLines("\t\t", getDescription()),
                                 changes == null ? null :
                                 MIBObject.indentLines("\t\t",
        changes.getDescription()));

    return buf.toString();
  }

}
