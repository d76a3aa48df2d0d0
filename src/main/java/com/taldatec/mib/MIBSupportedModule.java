/*
 * Models one supported-module clause of an implementation spec: the supported module name, a
 * vector of included names and a vector of MIBVariation objects. It renders them as MIB text,
 * optionally against a previous version so that changes can be marked. The copy constructor
 * duplicates the contents, and reset drops the transient attachment and clears the references held
 * by each variation.
 */
package com.taldatec.mib;

import com.taldatec.smi.ext.SMIImplementationSpec;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class MIBSupportedModule
  implements SMIImplementationSpec, Serializable
{
  
  /**
  * Serial version ID.<BR>
  */
  public static final long serialVersionUID = 1000L;
  
  protected String        supports = null;
  protected Vector        includes = new Vector();
  protected transient Object  attached;
  protected Vector        variations = new Vector();

  /**
   * Creates a new instance of this class without values.
   */
  public MIBSupportedModule()
  {
  }

  /**
   * Builds new String and MIBVariation objects, so the copy shares no element objects with
   * previous; previous itself must not be null.
   */
  public MIBSupportedModule(MIBSupportedModule previous)
  {
    if (previous.supports != null)
      supports = new String(previous.supports);
    Enumeration en = previous.includes.elements();
    while (en.hasMoreElements())
      includes.addElement(new String(en.nextElement().toString()));
    en = previous.variations.elements();
    while (en.hasMoreElements())
      variations.addElement(new MIBVariation((MIBVariation)en.nextElement()));
  }

  public final String getSupports()
  {
    return supports;
  }

  /**
   * Pass a null previous for plain output; with a non-null previous, supports, the formatted
   * includes list and each variation are compared with their counterparts.
   */
  public final String toMibText(MIBRepository repository, MIBSupportedModule previous, String lineSeparator)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(lineSeparator);
    buf.append(lineSeparator);
    buf.append("\t");
    MIBObject.appendStrong(1, buf, "SUPPORTS ");
    MIBObject.appendChangedValue(1, buf, supports, previous == null ? null : previous.supports);
    buf.append(lineSeparator);
    buf.append("\t");
    MIBObject.appendStrong(1, buf, "INCLUDES");
    buf.append(" {");
    buf.append(lineSeparator);
    MIBObject.appendChangedValue(1, buf, MIBObject.formatList(1, "\t\t", includes.elements(), lineSeparator),
                                 previous == null ? null : MIBObject.formatList(1, "\t\t", previous.includes.elements(), lineSeparator));
    buf.append(" }");
    buf.append(lineSeparator);
    if (variations.size() > 0) {
      // en2 stays null when previous is null, which makes every variation render without a diff;
      // otherwise an empty previous list yields an empty enumeration.
      Enumeration en2 = previous == null ? null : previous.variations != null && previous.variations.size() > 0 ? previous.variations.elements() :
                        new Vector().elements();
      Enumeration en = variations.elements();
      while (en.hasMoreElements()) {
        // Variations are paired by position; once previous runs out, a new MIBVariation is
        // compared against. For example, three variations against a previous holding one pair the
        // first with it and the other two with empty variations.
        buf.append(((MIBVariation)en.nextElement()).toText(1, repository,
                                                           en2 == null ? null : en2.hasMoreElements() ? (MIBVariation)en2.nextElement() : new MIBVariation(),
                                                           lineSeparator));
      }
    }
    return buf.toString();
  }

  public final void setAttached(Object attachment)
  {
    attached = attachment;
  }

  public final void setSupports(String s)
  {
    supports = s;
  }

  /**
   * Stores the given vector itself, so later changes by the caller show up here.
   */
  public final void setIncludes(Vector v)
  {
    includes = v;
  }


  public final Vector getIncludes()
  {
    return includes;
  }

  public final boolean hasVariations()
  {
    return variations.size() > 0;
  }

  public final Vector getVariations()
  {
    return variations;
  }

  public final Object getAttached()
  {
    return attached;
  }

  public boolean equals(Object obj)
  {
    boolean eq = false;
    if (obj instanceof MIBSupportedModule) {
      MIBSupportedModule rhs = (MIBSupportedModule)obj;
      eq = MIBObject.equalOrNull(supports, rhs.supports) &&
           MIBObject.equalOrNull(includes, rhs.includes) &&
           MIBObject.equalOrNull(variations, rhs.variations);
    }
    return eq;
  }

  /**
   * Only the attachment and the variations' references are cleared; supports, includes and the
   * variation list stay as they are.
   */
  public final void reset()
  {
    attached = null;
    Enumeration en = variations.elements();
    while (en.hasMoreElements()) {
      MIBVariation vari = (MIBVariation)en.nextElement();
      vari.clearReferences();
    }
  }

  public String toString()
  {
    return supports;
  }
}
