package com.taldatec.mib;

import com.taldatec.smi.ext.SMIEnum;
import com.taldatec.smiparser.SMIUtil;

/**
 * This class represents an enumeration or BITS label.
 *
 * @see com.taldatec.mib.MIBSyntax
 */
public class MIBEnum implements SMIEnum, java.io.Serializable {

  public final static long serialVersionUID = 1000l;


  /**
   * The label.
   */
  protected String label = null;


  /**
   * The value of this label.
   */
  protected String value = null;


  /**
   * An optional ASN.1 comment that is be placed
   * behind the value. It is not included in the object\u2019s equals method.
   *
   * @see #equals
   */
  protected String comment = null;


  /**
   * Constructs a new empty <code>MIBEnum</code> object.
   */
  public MIBEnum() {
    super();
    label = null;
    value = null;
  }


  /**
   * Constructs a new <code>MIBEnum</code> object which is a copy of
   * the supplied object.
   *
   * @param toClone the object to clone.
   */
  public MIBEnum(MIBEnum toClone) {
    super();
    label = toClone.label;
    value = toClone.value;
    comment = toClone.comment;
  }


  /**
   * Constructs a new <code>MIBEnum</code> object with name and value.
   *
   * @param name  the name of the label.
   * @param value the value of the label.
   */
  public MIBEnum(String name, String value) {
    super();
    label = name;
    this.value = value;
  }


  /**
   * Constructs a new <code>MIBEnum</code> object with name, value and an optional ASN.1 comment.
   *
   * @param name     the name of the label.
   * @param value    the value of the label
   * @param asn1Text the ASN.1 comment
   */
  public MIBEnum(String name, String value, String asn1Text) {
    super();
    label = name;
    this.value = value;
    comment = asn1Text;
  }


  /**
   * Returns the label name.
   *
   * @return the descriptive label.
   */
  public final String getLabel() {
    return label;
  }


  /**
   * Formats the enum list item as label(value).
   *
   * @param valueStyle the style of the value to be included in the string.
   * @return a string containing label and value.
   */
  public final String format(int valueStyle) {
    // A null label would make the StringBuffer constructor throw NullPointerException.
    StringBuffer result = new StringBuffer(label);
    result.append('(');
    MIBObject.appendMuted(valueStyle, result, value);
    result.append(')');
    return result.toString();
  }


  /**
   * Set the textual description of the meaning of the item in the ASN.1 specification.
   *
   * @param text comment
   */
  public final void setComment(String text) {
    this.comment = text;
  }


  /**
   * Returns the constant value of the named item.
   *
   * @return a string representation of the value.
   */
  public final String getValue() {
    return value;
  }


  /**
   * Returns the numeric value of this enumeration or BITS label. In case
   * the label is not numeric, Long.MIN_VALUE is returned.
   *
   * @return the numeric value of the corresponding label. In case
   * of an error, Long.MIN_VALUE is returned.
   */
  public final long getNumericValue() {
    // The MIN_VALUE sentinel means that all labels with non-numeric values compare equal to each
    // other in equals.
    long result = Long.MIN_VALUE;
    try {
      result = SMIUtil.parseNumber(value);
    }
    catch (Exception ex) {
      // set result to Long.MIN_VALUE
    }
    return result;
  }


  /**
   * Returns true if this item has a comment.
   *
   * @return true if this item has a comment, false otherwise.
   */
  public final boolean hasComment() {
    return (comment != null);
  }


  /**
   * Returns the textual description of the meaning of the item in the ASN.1 specification.
   *
   * @return a comment
   */
  public final String getComment() {
    return comment;
  }


  /**
   * Returns true if the supplied object is equal to this instance, false otherwise. The method return value is calculated from
   * the output of {@link #getNumericValue}.
   *
   * @param o the object to compare this instance with.
   * @return true if the numeric values of both objects are equal.
   */
  @Override
  public boolean equals(Object o) {
    // Only numeric values are compared: "a(1)" equals "b(1)", and the label and comment are
    // ignored.
    return ((o instanceof MIBEnum) && (this.getNumericValue() ==
                                       ((MIBEnum)o).getNumericValue()));
  }


  /**
   * Returns int containing the numeric value of this enumeration.
   *
   * @return the numeric value from {@link #getNumericValue}.
   */
  @Override
  public int hashCode() {
    // The long is narrowed to int, so values differing by 2^32 get the same hash; that still
    // agrees with equals.
    return (int)this.getNumericValue();
  }


  /**
   * Returns a formatted string representation of this object.
   *
   * @return A string, that contains the label and its constant value enclosed in parantheses.
   */
  @Override
  public String toString() {
    return (label + "(" + value + ")");
  }
}
