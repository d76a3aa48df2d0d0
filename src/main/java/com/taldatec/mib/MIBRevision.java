package com.taldatec.mib;

import com.taldatec.smi.ext.SMIRevision;

import java.io.Serializable;

/**
 * The MIBRevision class represents a revision clause in the revision
 * history of a module.
 */

public class MIBRevision
    implements SMIRevision, Serializable
{

  /**
  * Serial version ID.<BR>
  */
  public static final long serialVersionUID = 1000L;

  protected String        revision;
  protected String        description;


  public MIBRevision()
  {
      revision    = null;
      description = null;
  }

 /**
  * Constructs a new instance of this class with the specified
  * revision string and description string.
  *
  * @param       revision   the string of the revision.
  * @param       description the description string associated with the
  *              revision.
  */
  public MIBRevision(String revision, String description)
  {
    this.revision       = revision;
    this.description    = description;
  }

  /**
   * Each clause is rendered against the matching clause of the previous revision, so changes can
   * be highlighted; a null previous renders without a diff.
   */
  public final String toMibText(MIBRevision previous, String lineSeparator)
  {
    StringBuffer buf = new StringBuffer("\t");
    MIBObject.appendStrong(1, buf, "REVISION ");
    MIBObject.appendChangedBlock(lineSeparator, 1, buf, revision, previous == null ? null : previous.revision);
    buf.append(lineSeparator);

    buf.append("\t");
    MIBObject.appendStrong(1, buf, "DESCRIPTION");
    buf.append(lineSeparator);
    MIBObject.appendChangedBlock(lineSeparator, 1, buf,
                                 MIBObject.indentLines("\t\t", description),
                                 previous != null ? MIBObject.indentLines("\t\t", previous.description) : null);
    buf.append(lineSeparator);
    return buf.toString();
  }

  /**
   * Only the revision string takes part in equality; a null revision on the other object throws
   * NullPointerException.
   */
  public boolean equals(Object obj)
  {
    if(obj instanceof MIBRevision)
        return ((MIBRevision)obj).revision.equals(revision);
    return false;
  }


  public String toString()
  {
    return revision;
  }


}
