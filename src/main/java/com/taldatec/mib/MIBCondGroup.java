package com.taldatec.mib;

import com.taldatec.smi.ext.SMIConditionalGroup;

/**
 * This class represents an object that can be used to visualize a condgroup.
 *
 * @see com.taldatec.mib.MIBVariation
 */
public class MIBCondGroup extends MIBVariation
    implements SMIConditionalGroup, java.io.Serializable {

  public final static long serialVersionUID = 1000L;


  /**
   * Constructs a new <code>MIBCondGroup</code> object.
   */
  public MIBCondGroup() {
  }


  /**
   * Create a detached copy of this object.
   */
  public MIBCondGroup(MIBCondGroup other) {
    super(other);
  }


  /**
   * Constructs a new <code>MIBCondGroup</code> object with name and description.
   *
   * @param name full qualified name of the object.
   * @param desc the description of the object.
   */
  public MIBCondGroup(String name, String desc) {
    super();
    setVariation(name);
    setDescription(desc);
  }


  /**
   * Dumps the content of this object in MIB SMI syntax.
   *
   * @param indentLevel  Number of tabs to indent
   * @param repository   the MIB Object base
   * @param changes      An optional MIBVariation object to be used to determine the influence of changed variables
   * @param nl           New line string to use.
   * @return A string representing the <code>MIBCondGroup</code> object.
   */
  @Override
  public final String toText(int indentLevel, MIBRepository repository,
                             MIBVariation changes, String nl) {
    StringBuffer buf = new StringBuffer(nl);
    buf.append("\t");

    MIBObject.appendStrong(1, buf, "GROUP ");
    // With no reference, null is passed so the value is written without change marking.
    MIBObject.appendChangedValue(1, buf, getVariation(),
                                 changes == null ? null : changes.getVariation());
    buf.append(nl);
    buf.append("\t  ");
    MIBObject.appendStrong(1, buf, "DESCRIPTION");
    if (getDescription() != null) {
      buf.append(nl);
      String otherDescription = null;
      if (changes != null) {
        if (changes.getDescription() != null) {
          otherDescription = changes.getDescription();
        }
        else {
          // A reference without a description compares against "", which marks this description as
          // new.
          otherDescription = "";
        }
      }
      MIBObject.appendChangedBlock(nl, 1, buf,
                                   MIBObject.indentLines("\t\t", getDescription()),
                                   changes == null ? null :
                                   MIBObject.indentLines("\t\t", otherDescription));
    }
    else {
      // With no description an empty quoted string is written, because DESCRIPTION needs a value.
      MIBObject.appendTextBlock(nl, 1, buf, "\"\"");
    }
    return buf.toString();
  }
}
