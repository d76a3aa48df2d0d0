/*
 * Holds the parts of an SNMPv2 VARIATION clause (name, syntax, write syntax, access, creation
 * requirements, default value and description) and writes them back as indented MIB text. toText
 * emits each present part in a fixed order, and when given another variation it passes that one's
 * matching part to the MIBObject change helpers for comparison. The user object is transient and
 * is not carried over by the copy constructor. clearReferences drops the user object together with
 * the userData of both syntaxes.
 */
package com.taldatec.mib;

import com.taldatec.smi.ext.SMIVariation;
import com.taldatec.smiparser.SMIUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *    The class Variation acts as a data structure to hold and manage the
 *    internal definition of an SNMPv2 VARIATION extension
 *
 *@see SMIVariation
 */
public class MIBVariation implements SMIVariation, Serializable
{
        public static final long serialVersionUID = 1000L;
  private MIBSyntax syntax;
  private MIBSyntax writeSyntax;
  private String variation;
  private String access;
  /**
   * Starts as an empty Vector, but setCreationRequires may replace it with null, so readers check
   * for null or call hasCreationRequires first.
   */
  private Vector creationRequires = new Vector();
  private String defval;
  private String description;
  /**
   * Caller-attached object; being transient, it is null after deserialization.
   */
  private transient Object userObject;

  public MIBVariation()
  {
    syntax = null;
    writeSyntax = null;
    variation = null;
    access = null;
    defval = null;
    description = null;

    userObject = null;
  }

        /**
         * Each syntax is rebuilt as a new MIBSyntax, and access and default value become new
         * String instances. Creation-requires elements are appended to this object's own vector,
         * so the vector is separate but its elements are shared. A null or empty source vector
         * leaves the fresh vector empty, and the user object is not copied.
         */
        public MIBVariation(MIBVariation v)
        {
                variation = v.variation;

                if (v.hasSyntax())
                {
                        syntax = new MIBSyntax(v.syntax);
                }

                if (v.hasWriteSyntax())
                {
                        writeSyntax = new MIBSyntax(v.writeSyntax);
                }

                if (v.hasAccess())
                {
                        access = new String(v.access);
                }

                if (v.hasDefval())
                {
                        defval = new String(v.defval);
                }

                if (v.hasCreationRequires())
                {
                        Enumeration elements = v.creationRequires.elements();
                        while (elements.hasMoreElements())
                        {
                                creationRequires.addElement(elements.nextElement());
                        }
                }

                description = v.description;
        }


        private void readObject(ObjectInputStream p1) throws IOException, ClassNotFoundException {
          // defaultReadObject must run first so that access holds the stream value before it is
          // normalized.
          p1.defaultReadObject();
          // normalize the access keyword read from the stream
          access = SMIUtil.canonicalKeyword(access);
        }

  public final MIBSyntax getSyntax()
  {
    return syntax;

  }


  /**
   * Appends VARIATION, SYNTAX, WRITE-SYNTAX, ACCESS, CREATION-REQUIRES, DEFVAL and DESCRIPTION in
   * that order, each on its own line indented by a tab and two spaces. Absent parts are left out,
   * except DESCRIPTION. diffObj may be null.
   */
  public String toText(int flags, MIBRepository repository, MIBVariation diffObj,
                       String lineSeparator)
  {
    String thatDescription = null;

    // The clause begins with a line break and a tab rather than ending with one.
    StringBuffer s =  new StringBuffer(lineSeparator + '\t');
    MIBObject.appendStrong(1, s, "VARIATION ");
    MIBObject.appendChangedValue(1, s, variation, (diffObj == null) ? null : diffObj.variation);
    if (syntax !=null) {
      s.append(lineSeparator);
      s.append("\t  ");
      MIBObject.appendStrong(1, s, "SYNTAX   ");
      // If the other variation lacks a syntax, an empty MIBSyntax is passed so the comparison is
      // against an empty value; null is passed only when there is no other variation.
      s.append(syntax.toMibText(1, repository, (diffObj != null)
                    ? ((diffObj.syntax != null) ? diffObj.syntax : new MIBSyntax())
                    : null, lineSeparator));
    }
    if (writeSyntax != null) {
      s.append(lineSeparator);
      s.append("\t  ");
      MIBObject.appendStrong(1, s, "WRITE-SYNTAX ");
      s.append(writeSyntax.toMibText(1, repository, (diffObj != null)
                    ? ((diffObj.writeSyntax != null) ? diffObj.writeSyntax : new MIBSyntax())
                    : null, lineSeparator));
    }
    if (access != null) {
      s.append(lineSeparator);
      s.append("\t  ");
      MIBObject.appendStrong(1, s, "ACCESS ");
      // Same rule: null means no comparison, and an empty string means the other variation has no
      // access.
      MIBObject.appendChangedValue(1, s, access,
        (diffObj == null) ? null :
          ((diffObj.access != null) ? diffObj.access : ""));
    }
    if ((creationRequires != null) &&
        (creationRequires.size() > 0)) {
      s.append(lineSeparator);
      s.append("\t  ");
      MIBObject.appendStrong(1, s, "CREATION-REQUIRES");
      s.append(" {");
      s.append(lineSeparator);
      // Both lists are rendered by formatList with three tabs before being compared, so the
      // comparison works on text; a null or empty list on the other side compares as an empty
      // string.
      MIBObject.appendChangedValue(1, s, MIBObject.formatList(1,"\t\t\t", creationRequires.elements(),
                                     lineSeparator),
            (diffObj == null) ? null :
              ((diffObj.creationRequires != null) &&
               (diffObj.creationRequires.size() > 0))
               ? MIBObject.formatList(1,"\t\t\t", diffObj.creationRequires.elements(),
                                     lineSeparator) : "");
      s.append(" }");
    }
    if (defval != null) {
      s.append(lineSeparator);
      s.append("\t  ");
      MIBObject.appendStrong(1, s, "DEFVAL");
      s.append(" { ");
      MIBObject.appendChangedValue(1, s, defval,
                (diffObj == null) ? null :
                  ((diffObj.defval != null) ? diffObj.defval : ""));
      s.append(" }");
    }
    // DESCRIPTION is always written; a null description yields an empty quoted text block.
    s.append(lineSeparator);
    s.append("\t  ");
    MIBObject.appendStrong(1, s, "DESCRIPTION");
    if (description != null) {
      s.append(lineSeparator);
      // Both sides are indented by two tabs first; an empty description on the other side counts
      // as absent and compares as an empty string.
      thatDescription =
                  (diffObj == null) ? null :
                    ((diffObj.description != null) &&
                     (diffObj.description.length() > 0))
                    ? MIBObject.indentLines("\t\t", diffObj.description) : "";
      MIBObject.appendChangedBlock(lineSeparator, 1, s,
                         MIBObject.indentLines("\t\t", description),
                         thatDescription);
    }
    else {
      MIBObject.appendTextBlock(lineSeparator, 1, s, "\"\"");
    }
    return s.toString();
  }

  public final void setSyntax(MIBSyntax obj)
  {
    syntax = obj;
  }

  public final void setUserObject(Object obj) {
    userObject = obj;
  }

  public final void setVariation(String str)
  {
    variation = str;
  }

  public final void setCreationRequires(Vector vec)
  {
    creationRequires = vec;
  }

  public final void setWriteSyntax(MIBSyntax obj)
  {
    writeSyntax = obj;
  }

  public final void setAccess(String str)
  {
    access = str;
  }

  public final boolean hasSyntax()
  {
    return syntax != null;
  }

  public final void setDefval(String str)
  {
    defval = str;
  }

  public final boolean hasWriteSyntax()
  {
    return writeSyntax != null;
  }

  public final void setDescription(String str)
  {
    description = str;
  }

  public final boolean hasAccess()
  {
    return access != null;
  }

  public final boolean hasDefval()
  {
    return defval != null;
  }


  /**
   * Compares all seven data fields with equalOrNull; the user object is ignored.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof MIBVariation) {
      MIBVariation var = (MIBVariation) obj;
      return MIBObject.equalOrNull(syntax, var.syntax) &&
             MIBObject.equalOrNull(writeSyntax, var.writeSyntax) &&
             MIBObject.equalOrNull(variation, var.variation) &&
             MIBObject.equalOrNull(access, var.access) &&
             MIBObject.equalOrNull(creationRequires, var.creationRequires) &&
             MIBObject.equalOrNull(defval, var.defval) &&
             MIBObject.equalOrNull(description, var.description);
    }
    return false;
  }

  /**
   * Uses only the variation name, which equals also compares, so equal variations hash alike; a
   * null name hashes to 0.
   */
  @Override
  public int hashCode() {
    return (variation == null) ? 0 : variation.hashCode();
  }

  public final MIBSyntax getWriteSyntax()
  {
    return writeSyntax;
  }


  public final String getVariation()
  {
    return variation;
  }

  public final String getAccess()
  {
    return access;
  }

  /**
   * True only for a non-null, non-empty vector.
   */
  public final boolean hasCreationRequires()
  {
    return (creationRequires != null) &&
        (creationRequires.size() > 0);
  }

  public final Vector getCreationRequires()
  {
    return creationRequires;
  }

  public final String getDefval()
  {
    return defval;
  }

  public final String getDescription()
  {
    return description;
  }

  public final Object getUserObject()
  {
    return userObject;
  }

  /**
   * Drops references only; the syntax and write syntax objects themselves are kept.
   */
  public final void clearReferences() {
    userObject = null;
    if (hasSyntax()) {
      syntax.userData = null;
    }
    if (hasWriteSyntax()) {
      writeSyntax.userData = null;
    }
  }

  /**
   * Returns null when no variation name has been set.
   */
  @Override
  public String toString() {
    return variation;
  }
}
