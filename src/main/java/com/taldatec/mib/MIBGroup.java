package com.taldatec.mib;

import com.taldatec.smi.ext.SMIGroup;
import com.taldatec.smiparser.SMIUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents an object group or notification group.
 *
 * @see com.taldatec.mib.MIBObject
 */
public class MIBGroup extends MIBObject implements SMIGroup, java.io.Serializable {

  public final static long serialVersionUID = 1000l;

  /**
   * The names of the objects or notifications in this group.
   */
  protected Vector objects = new Vector();

  /**
   * Flag that indicates the type of group.
   */
  protected int groupType = 6;


  /**
   * Constructs a new <code>MIBGroup</code> object.
   */
  public MIBGroup() {
    groupType = 6;
  }

  /**
   * Create a detached copy of this object.
   */
  private MIBGroup(MIBGroup otherGroup) {
      // Names are shared strings, but the vector is new, so the copy can be changed on its own.
      super(otherGroup);
      this.groupType = otherGroup.groupType;
      if (otherGroup.objects != null) {
          Enumeration e = otherGroup.objects.elements();
          while (e.hasMoreElements()) {
              Object obj = e.nextElement();
              objects.addElement(obj);
          }
      }
  }

  /**
   * Creates a new <code>MIBGroup</code> object with object id, name, parent node and the type of group.
   *
   * @param oid       the object identifier of the object.
   * @param name      the name of the object.
   * @param parent    the parent node in the OID tree.
   * @param type      the type of group; any value other than the object
   *                  group type yields a notification group.
   * @see #groupType
   */
  public MIBGroup(ObjectID oid, String name, Integer parent, int type) {
    super(oid, name, parent);
    // Any type other than 6 becomes 7, so a notification group is the fallback.
    groupType = type != 6 ? 7 : 6;
  }


  /**
   * Creates a copy of this object.
   *
   * @return a copy of this object.
   */
  @Override
  public final MIBObject copy() {
      return new MIBGroup(this);
  }


  /**
   * Returns a string representation of the object in form of a MIB module
   * object definition.
   *
   * @param indentLevel  the level of detail (not used).
   * @param repositories all objects that are known to the parser/manager.
   * @param nl           New line string
   * @return a string representation of the object.
   * @see com.taldatec.mib.MIBSyntax
   */
  @Override
  public final String toMibString(int indentLevel,
                                  MIBRepository repositories,
                                  String nl) {
    String result;
    // Always null, so the objects list is written without change marking.
    MIBGroup changedGroup = (MIBGroup)null;
    StringBuffer buf = new StringBuffer();
    if (hasAsn1Comment()) {
      appendHighlighted(1, buf, asn1Comment, nl);
      buf.append(nl);
    }
    appendRaw(null, buf, name);
    buf.append(' ');
    appendStrong(1, buf, SMIUtil.MACRO_NAMES[groupType]);
    buf.append(nl);
    if (groupType == 7) {
      buf.append('\t');
      appendStrong(1, buf, "NOTIFICATIONS");
      buf.append(" {");
      buf.append(nl);
    } else {
      buf.append('\t');
      appendStrong(1, buf, "OBJECTS");
      buf.append(" {");
      buf.append(nl);
    }
    appendChangedValue(1, buf,
                         formatList(1, "\t\t", objects.elements(), nl),
                         changedGroup == null ? null :
                         formatList(1, "\t\t", changedGroup.objects.elements(),
                                    nl));
    // An empty list closes with a tabbed brace on its own line; otherwise the brace follows the
    // last name.
    if (objects.size() == 0) {
      buf.append("\t}");
    } else {
      buf.append(" }");
    }
    buf.append(nl);
    buf.append(formatClauses(nl));
    buf.append(formatOidAssignment(repositories, asn1CommentInline, nl));
    result = buf.toString();
    return result;
  }


  /**
   * Assigns the vector of group entries. Each entry is a string representing the name of the object.
   *
   * @param objects the new vector of group entries.
   */
  public final void setObjects(Vector objects) {
      this.objects = objects;
  }


  /**
   * Tells whether this group contains the supplied object.
   *
   * @param name the object's name to check for.
   * @return true if this group contains the supplied object.
   */
  public final boolean containsObject(String name) {
    // Matches exact, case-sensitive names only.
    return objects.contains(name);
  }


  /**
   * Returns a string describing the type of object, which is the macro name of this group's type.
   *
   * @return the macro name of the group type.
   */
  @Override
  public final String getMacroName() {
    return SMIUtil.MACRO_NAMES[groupType];
  }


  /**
   * Appends the supplied <code>String</code> object's content to this group's object vector.
   *
   * @param s the string to append to the vector of objects.
   */
  public final void addObject(String s) {
      if (objects == null) {
        // Created lazily because setObjects may have set null.
        objects = new Vector(5);
      }
      objects.addElement(s);
  }


  /**
   * Returns the type of group.
   *
   * @return the type of group.
   */
  @Override
  public final int getMacroType() {
    return groupType;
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
   * Returns a vector of names of objects that belong to this object group.
   *
   * @return the vector of object names.
   */
  public final Vector getObjects() {
    return objects;
  }


  /**
   * Determine, whether the supplied object
   * is equal to this instance.
   *
   * @param o the object to compare to.
   * @return true if the supplied object is equal as a <code>MIBObject</code>
   *         and its group type and objects are equal to
   *         those of
   *         this instance.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if ((o instanceof MIBGroup) && (super.equals(o))) {
      MIBGroup go = (MIBGroup)o;
      result = ((this.groupType == go.groupType) &&
                equalOrNull(objects, go.objects));
    }
    return result;
  }

}
