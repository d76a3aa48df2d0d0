package com.taldatec.mib;

import java.io.Serializable;

/**
 * Instances of this class describe one index component of an SNMPv2 conceptual
 * table row.
 */

public class IndexStruct implements Serializable {

  /**
   * Fixed serial version so that serialized index descriptions stay readable while the field
   * layout is unchanged.
   */
  private static final long serialVersionUID = 1L;


  /**
   * Type of index component.
   */
  public int baseType;


  /**
   * Flag indicates whether this component has an implied length.
   */
  public boolean impliedLength;


  /**
   * Minimum byte length of index component.
   */
  public int minLength;


  /**
   * Maximum byte length of index component.
   */
  public int maxLength;


  /**
   * Name of index component.
   */
  public String name;


  /**
   * Construct a new IndexStruct object.
   *
   * @param containedType  the type of index component.
   * @param implLength     whether the component has an implied length.
   * @param min            the minimum byte length.
   * @param max            the maximum byte length.
   * @param name           the name of the component
   * @see  #name
   */
  public IndexStruct(String name, int containedType, boolean implLength,
                     int min, int max) {
    // Stores the values as given; nothing checks that min does not exceed max or that the lengths
    // are non-negative.
    baseType = containedType;
    impliedLength = implLength;
    minLength = min;
    maxLength = max;
    this.name = name;
  }


  /**
   * Returns a String representation of this IndexStruct instance.
   *
   * @return  a string containing this instance's members.
   */
  @Override
  public String toString() {
    // The output starts with the fully qualified class name followed by the fields in brackets,
    // for example "...IndexStruct[name=ifIndex,baseType=2,...]".
    StringBuffer buf = new StringBuffer(IndexStruct.class.getName());
    buf.append("[name=").append(name);
    buf.append(",baseType=").append(baseType);
    buf.append(",impliedLength=").append(impliedLength);
    buf.append(",minLength=").append(minLength);
    buf.append(",maxLength=").append(maxLength).append(']');
    return buf.toString();

  }
}
