package com.taldatec.mib;

import com.taldatec.smi.IEnum;
import com.taldatec.smi.IRange;
import com.taldatec.smi.ISyntax;
import com.taldatec.smi.ext.SMISyntax;
import com.taldatec.smiparser.SMIUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The MIBSyntax class represents the syntax of an MIB object.
 */
public class MIBSyntax
  implements SMISyntax, Serializable
{
  
  /**
  * Serial version ID.<BR>
  */
  public static final long serialVersionUID = 1000L;
  
  /**
   * The userData field can be used by subclasses of this class to hold
   * application specific data.
   */
  public transient Object userData;

  /**
   * The name of the syntax type.
   */
  protected String syntax;
  /**
   * A Vector filled with MIBEnum objects.
   */
  protected Vector       enums;
  /**
   * A Vector containing the value ranges.
   */
  protected Vector       ranges;
  /**
   * The base type of this MIBSyntax object.
   */
  protected int        type;

  /**
   * Constructs a new instance of this class without values.
   */
  public MIBSyntax()
  {
    ranges = null;
    enums = null;
    syntax = null;
    type = 0;
  }

  public MIBSyntax(ISyntax info)
  {
    syntax = new String(info.getName());
    type = info.getBaseType();
    // Enums are copied only when the source has named bits, and ranges only when it is enumerated,
    // so empty lists stay null here.
    if(info.isBitsType()) {
      setEnums((MIBEnum[])info.getEnums());
    }
    if(info.isEnumerated()) {
      setRanges((MIBRange[])info.getRanges());
    }
  }

  /**
   * Constructs a new instance of this class with the specified values.
   * @param syntax the name/OID of the syntax.
   * @param type the type of the syntax.
   */
  public MIBSyntax(String syntax, int type)
  {
    this.syntax = syntax;
    this.type = type;
  }

  /**
   * Returns Long.MIN_VALUE when there are no named bits, so encodeBits then starts from an empty
   * buffer.
   */
  private long maxEnumValue()
  {
    long max = Long.MIN_VALUE;
    if (isBitsType()) {
      Enumeration en = enums.elements();
      while (en.hasMoreElements()) {
        MIBEnum e = (MIBEnum)en.nextElement();
        max = (e.getNumericValue() > max) ? e.getNumericValue() : max;
      }
    }
    return max;
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // Normalizes the keyword after deserialization, so lookups by syntax name agree with freshly
    // parsed objects.
    syntax = SMIUtil.canonicalKeyword(syntax);
  }

  /* (non-Javadoc)
   * @see com.taldatec.smi.ext.SMISyntax#getName()
   */
  public final String getName()
  {
    return syntax;
  }

  /**
   * Converts the MIBSyntax to MIB text and returns it as a string. In
   * the text diff context two syntax objects can be applied to the
   * this method for highlighting their differences.
   * @param context the context used for formatting the output text.
   * @param parent optional repository used for name
   * resolution. Can be null.
   * @param previous the previous version of this MIBSyntax object or
   * null if no diff should be presented.
   * @param lineSeparator the line separator to use.
   * @return the MIB text representation of this MIB Object.
   */
  public final String toMibText(int context, MIBRepository parent,
                                MIBSyntax previous, String lineSeparator)
  {
    StringBuffer sb = new StringBuffer();
    switch (type) {
      case 0:
      case 1:
      case 3:
        // Context 8 maps a few syntax names to alternative names, and plain SYNTAX_NAMES[0] is
        // mapped only when it has no named bits.
        if (context == 8) {
          sb.append(syntax.equals(SMIUtil.SYNTAX_NAMES[0]) && !isBitsType() ?
                    SMIUtil.SYNTAX_NAMES[8] : syntax.equals(SMIUtil.SYNTAX_NAMES[3]) ?
                    SMIUtil.SYNTAX_NAMES[5] : syntax.equals(SMIUtil.SYNTAX_NAMES[4]) ?
                    SMIUtil.SYNTAX_NAMES[7] : syntax);
        }
        else if (parent != null) {
          if (parent.resolveName(syntax) != null)
            MIBObject.appendLinkedValue(context, sb, syntax, previous == null ? null : previous.syntax);
          else
            MIBObject.appendChangedValue(context, sb, syntax, previous == null ? null : previous.syntax);
        }
        else
          MIBObject.appendChangedValue(context, sb, syntax, previous == null ? null : previous.syntax);
        // Ranges are written only for the context bits 1 or 2; SIZE wrapping is added when the
        // resolved base syntax is SYNTAX_NAMES[1] or SYNTAX_NAMES[12].
        if (((context & 1) > 0 || (context & 2) > 0) && isEnumerated()) {
          MIBSyntax type = null;
          if (parent != null) type = parent.getSyntax(syntax);
          if (type == null) type = this;
          if (type.syntax.equals(SMIUtil.SYNTAX_NAMES[1]) || type.syntax.equals(SMIUtil.SYNTAX_NAMES[12])) {
            sb.append(" (");
            MIBObject.appendStrong(context, sb, "SIZE");
          }

          sb.append(" (");
          // When the previous syntax has fewer ranges, the extra current ranges are compared
          // against an empty range (0..-1), so they show up as changed.
          Enumeration en = (Enumeration)(previous == null ? null : previous.isEnumerated() ? previous.ranges.elements() :
                                          new Vector().elements());
          Enumeration thisen = ranges.elements();
          while (thisen.hasMoreElements()) {
            MIBRange r = (MIBRange)(en == null ? null : en.hasMoreElements() ? (MIBRange)en.nextElement() : new MIBRange(0L, -1L));
            MIBRange nr = (MIBRange)thisen.nextElement();
            MIBObject.appendChangedValue(context, sb, nr.format(context), r == null ? null : r.format(context));
            if (thisen.hasMoreElements())
              sb.append(" | ");
          }
          sb.append(")");
          if (type.syntax.equals(SMIUtil.SYNTAX_NAMES[1]) || type.syntax.equals(SMIUtil.SYNTAX_NAMES[12])) {
            sb.append(")");
          }
        }
        break;
      case 2:
        MIBObject.appendStrong(context, sb, "SEQUENCE OF ");
        MIBObject.appendChangedValue(context, sb, syntax, previous == null ? null : previous.syntax);
        break;
    }
    if (isBitsType()) {
      sb.append(" {");
      sb.append(lineSeparator);
      sb.append("\t\t\t");
      Enumeration en = previous == null ? null : previous.isBitsType() ? previous.enums.elements() : new Vector().elements();
      int maxLength = MIBObject.maxLength(enums.elements());
      Enumeration thisen = enums.elements();
      while (thisen.hasMoreElements()) {
        // Extra current enums are diffed against an empty placeholder enum when the previous
        // syntax has fewer of them.
        MIBEnum r = (MIBEnum)(en == null ? null : en.hasMoreElements() ? (MIBEnum)en.nextElement() : new MIBEnum("", "0"));
        MIBEnum nr = (MIBEnum)thisen.nextElement();
        MIBObject.appendChangedValue(context, sb, nr.format(context), r == null ? null : r.format(context));
        if (nr.hasComment()) {
          if (thisen.hasMoreElements()) sb.append(",");
          // Pads after the label so that comments line up in one column across all enums.
          sb.append(MIBObject.spaces(maxLength - nr.toString().length() + 1));
          String comment = nr.getComment();
          String firstLine = nr.getComment();
          int index = comment.indexOf("\n");
          String subLines = null;
          if (index < 0) {
            firstLine = comment;
          }
          else {
            firstLine = comment.substring(0, index);
            subLines = comment.substring(index);
          }
          MIBObject.appendHighlighted(context, sb, "\t" + firstLine, lineSeparator);
          if (subLines != null) {
            StringTokenizer st = new StringTokenizer(subLines, "\n", true);
            while (st.hasMoreTokens()) {
              String token = st.nextToken();
              // Tokens are returned with their delimiters, so newline tokens are skipped here and
              // each text line starts on a new indented line.
              if ("\n".indexOf(token) < 0) {
                // Context bit 2 forces a bare newline instead of the given line separator inside
                // multi-line comments.
                if ((context & 2) > 0)
                  sb.append("\n");
                else
                  sb.append(lineSeparator);
                sb.append("\t\t\t\t" + MIBObject.spaces(maxLength));
                MIBObject.appendHighlighted(context, sb, token, lineSeparator);
              }
            }
          }
          sb.append(lineSeparator);
          sb.append("\t\t\t");
        }
        else {
          if (thisen.hasMoreElements()) {
            sb.append(",");
            sb.append(lineSeparator);
            sb.append("\t\t\t");
          }
          else
            sb.append(' ');
        }
      }
      sb.append("}");
    }
    sb.append(lineSeparator);
    return sb.toString();
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  public final void addEnum(MIBEnum e)
  {
    if (enums == null)
      enums = new Vector(5);
    enums.addElement(e);
  }

  public final void addRange(MIBRange r)
  {
    if (ranges == null)
      ranges = new Vector(5);
    ranges.addElement(r);
  }

  public final void setSyntax(String syntax)
  {
    this.syntax = syntax;
  }

  public final void setRanges(Vector r)
  {
    ranges = r;
  }

  public final void setEnums(MIBEnum[] e)
  {
    enums = MIBRepository.toVector(e);
  }

  public final void setRanges(MIBRange[] r)
  {
    ranges = MIBRepository.toVector(r);
  }

  public final boolean inRange(long value)
  {
    if (isEnumerated()) {
      for (int i=0; i<ranges.size(); i++) {
        MIBRange range = (MIBRange)ranges.get(i);
        if (value >= range.getLowerValue() && value <= range.getUpperValue()) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Checks if this MIBSyntax object is compatible with the textual
   * convention it refers to in the specified repository. A syntax that
   * is not a textual convention is always compatible. Otherwise the
   * ranges of this syntax must lie within the ranges of the textual
   * convention (if it defines any) and the named numbers of this syntax
   * must be a subset of those of the textual convention (if it defines
   * any).
   *
   * @param module the repository used to resolve the textual convention.
   *
   * @return true if this MIBSyntax object meets the above
   * requirements, else false.
   */
  public final boolean isCompatible(MIBRepository module)
  {
    // Only base type 3 is checked against its textual convention; every other type is treated as
    // compatible.
    if (type != 3)
      return true;
    MIBObject tcObj = module.resolveName(syntax);
    if (!(tcObj instanceof MIBTextualConvention))
      return false;
    MIBTextualConvention tc = (MIBTextualConvention)tcObj;
    if (isEnumerated()) {
      boolean ok = false;
      MIBSyntax syntax = tc.getSyntax();
      Vector ranges = this.ranges;
      if (!syntax.isEnumerated()) ok = true;
      else if (ranges != null) {
        // Both range lists are merged into normalized forms before comparison; a non-negative
        // result means this syntax's ranges fit within those of the convention.
        Vector syntaxRanges = (Vector)syntax.ranges.clone();
        Vector result = new Vector(syntaxRanges.size()+1);
        Vector from = new Vector(ranges.size()+1);
        MIBRange.mergeRanges(syntaxRanges, result);
        MIBRange.mergeRanges(ranges, from);
        int rc = MIBRange.compareRangeLists(result, from);
        if (rc >= 0) ok = true;
      }
      if (!ok)
        return false;
    }

    if (isBitsType() && tc.getSyntax().isBitsType()) {
      // check if bits are subset of tcs
      if (enums.size() > tc.getSyntax().enums.size())
        return false;
      Iterator en = enums.iterator();
      MIBEnum e;
      while (en.hasNext()) {
        e = (MIBEnum)en.next();
        if (tc.getSyntax().findEnum(e.getNumericValue()) == null)
          return false;
      }
    }
    return true;
  }

  /**
   * Checks if this MIBSyntax is compatible with the specified
   * syntax, both resolved to their textual conventions in the
   * specified repository.<P>
   * A textual convention is type compatible with another, if the
   * type specification of one convention is a subset of
   * another syntax.
   *
   * @param module the repository used to resolve the syntaxes.
   * @param tc the syntax to check.
   *
   * @return true if the type of the specified syntax is
   * compatible, otherwise false.
   *
   * @see com.taldatec.mib.MIBTextualConvention
   * @see com.taldatec.mib.MIBRepository
   *
   */
  public final boolean isCompatibleWith(MIBRepository module,
                                        MIBSyntax tc)
  {
    boolean compatible = false;
    MIBTextualConvention parent = module.resolveSyntax(this);
    MIBTextualConvention other = module.resolveSyntax(tc);

    // Base names must match, and this syntax may add enumeration or bits only where the parent
    // convention does not define them.
    if (other.getSyntax().syntax.equals(parent.getSyntax().syntax) &&
        (other.getSyntax().isBitsType() ==
         parent.getSyntax().isBitsType() ||
         !parent.getSyntax().isBitsType()) &&
        (other.getSyntax().isEnumerated() ==
         parent.getSyntax().isEnumerated() ||
         !parent.getSyntax().isEnumerated())
        ) {
      compatible = true;
      // check enums and bits and ranges
      if (tc.isEnumerated()) {
          for (int i=0; i<tc.ranges.size(); i++) {
              MIBRange range = (MIBRange)tc.ranges.get(i);
              if (!parent.getSyntax().coversRange(range))
                  return false;
          }
          // Once the ranges are checked, the result is decided and the bits check is skipped.
          return true;
      }
      if (tc.isBitsType()) {
        if (!parent.getSyntax().isBitsType()) {
          compatible = false;
        }
        else if (tc.enums.size() <= parent.getSyntax().enums.size()) {
          Iterator en = tc.enums.iterator();
          MIBEnum e;
          while (en.hasNext()) {
            e = (MIBEnum)en.next();
            if (parent.getSyntax().findEnum(e.getNumericValue()) == null) {
              compatible = false;
              break;
            }
          }
        }
        else {
          compatible = false;
        }
      }
    }
    return compatible;
  }

  /**
   * Returns the base type of this MIBSyntax object.
   *
   * @return the base type.
   */
  public final int getBaseType()
  {
    return type;
  }

  public final MIBEnum findEnum(long value)
  {
    // Assumes enums is not null; callers must check isBitsType first.
    Enumeration en = enums.elements();
    while (en.hasMoreElements()) {
      MIBEnum e = (MIBEnum)en.nextElement();
      if (e.getNumericValue() == value)
        return e;
    }
    return null;
  }

  public final void setEnums(Vector enums)
  {
    this.enums = enums;
  }

  public final boolean hasRange(MIBRange r)
  {
    if (!isEnumerated())
      return false;
    return ranges.contains(r);
  }

  public final byte[] encodeBits(String bitsValue)
  {
    StringTokenizer st = new StringTokenizer(bitsValue, "{}, ");
    long maxValb = maxEnumValue();
    // The buffer holds enough bytes for the highest named bit, e.g. a highest bit of 9 gives 9/8+1
    // = 2 bytes; it grows later if a parsed bit lies beyond it.
    byte[] bitsBuf = new byte[maxValb >= 0 ? (int)(maxValb/8) + 1 : 0];
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      Enumeration en = enums.elements();
      boolean found = false;
      while (en.hasMoreElements()) {
        MIBEnum e = (MIBEnum)en.nextElement();
        if (e.getLabel().equals(token)) {
          int bit = 0;
          try {
            bit = (int)Long.parseLong(e.getValue());
            if (bit / 8 >= bitsBuf.length) {
              byte[] b = new byte[bit / 8 + 1];
              System.arraycopy(bitsBuf, 0, b, 0, bitsBuf.length);
              bitsBuf = b;
            }
            // Bits are numbered from the most significant bit of each byte: bit 0 sets 0x80 of
            // byte 0, and bit 9 sets 0x40 of byte 1.
            bitsBuf[bit / 8] |= (byte)(1 << (7 - (bit % 8)));
          }
          catch (NumberFormatException ex) {
            found = true;
            break;
          }
          found = true;
          break;
        }
      }
      // An unknown label makes the whole value unencodable, so the result is null rather than a
      // partial encoding.
      if (!found) return null;
    }
    return bitsBuf;
  }

  public final int getEnumValue(String enumToken)
  {
    Enumeration en = enums.elements();
    while (en.hasMoreElements()) {
      MIBEnum e = (MIBEnum)en.nextElement();
      if (e.getLabel().equals(enumToken) || e.toString().equals(enumToken)) {
        // Throws NumberFormatException if a matching enum's value is not an integer;
        // Integer.MIN_VALUE means no label matched.
        return Integer.parseInt(e.getValue());
      }
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Tells whether values of this syntax are chosen from named numbers.
   */
  public final boolean hasValueChoices()
  {
    return isBitsType();
  }

  /**
   * Returns the labels of the named numbers, or an empty array.
   */
  public final String[] getValueChoices()
  {
    String[] labels = new String[hasValueChoices() ? enums.size() : 0];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = ((MIBEnum)enums.elementAt(i)).getLabel();
    }
    return labels;
  }

  public final boolean isEnumerated()
  {
    return (ranges != null && ranges.size() > 0);
  }

   /**
     * This function checks whether the specified MIBRange is covered
     * by this MIBSyntax. If this is the case, it returns true, false
     * otherwise.
     *
     * @param range the range to check.
     *
     * @return true if the range is covered, otherwise false.
     *
     * @see com.taldatec.mib.MIBSyntax
     *
     */
   public final boolean coversRange(MIBRange range)
   {
     if (!isEnumerated()) return true;
     Enumeration en = ranges.elements();
     long min = Long.MAX_VALUE;
     long max = Long.MIN_VALUE;
     while (en.hasMoreElements()) {
       MIBRange r1 = (MIBRange)en.nextElement();
       if (r1.getLowerValue() <= range.getLowerValue() &&
           r1.getUpperValue() >= range.getUpperValue()) return true;
       min = r1.getLowerValue() < min ? r1.getLowerValue() : min;
       max = r1.getUpperValue() > max ? r1.getUpperValue() : max;
     }
     // If no single range holds the given range, this returns true only when its lower bound is
     // not below the overall minimum and its upper bound is not above the overall maximum.
     return range.getLowerValue() >= min && range.getUpperValue() <= max;
   }

  public final String displayValue(String value)
  {
    // Values of syntax SYNTAX_NAMES[12] are shown as an escaped hex octet string, e.g. bits 0 and
    // 9 give \x80\x40; other syntaxes map a label to its number.
    if (syntax.equals(SMIUtil.SYNTAX_NAMES[12])) {
      byte[] b = encodeBits(value);
      if (b == null)
        return null;
      StringBuffer enc = new StringBuffer();
      for (int i=0; i<b.length; i++) {
        String hex = Integer.toHexString(b[i]&0xFF);
        for (int j=0; j<2-hex.length(); j++)
          hex = "0" + hex;
        enc.append("\\x" + hex);
      }
      return enc.toString();
    }
    else {
      Enumeration en = enums.elements();
      while (en.hasMoreElements()) {
        MIBEnum e = (MIBEnum)en.nextElement();
        if (e.getLabel().equals(value)) {
          return e.getValue();
        }
      }
      return null;
    }
  }

  public final IRange[] getRanges()
  {
    if (ranges == null)
      return null;
    IRange[] rc = new MIBRange[ranges.size()];
    ranges.copyInto(rc);
    return rc;
  }

  public final Vector getRanges2()
  {
    return ranges;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof MIBSyntax) {
      MIBSyntax mibsyn = (MIBSyntax)obj;
      return MIBObject.equalOrNull(syntax, mibsyn.syntax) &&
             type == mibsyn.type &&
             MIBObject.equalOrNull(enums, mibsyn.enums) &&
             MIBObject.equalOrNull(ranges, mibsyn.ranges);
    }
    return false;
  }

  public final long minEnumValue()
  {
    if (!isBitsType())
      return Long.MIN_VALUE;
    long min = Long.MAX_VALUE;
    Enumeration en = enums.elements();
    while (en.hasMoreElements()) {
      MIBEnum e = (MIBEnum)en.nextElement();
      min = (e.getNumericValue() < min) ? e.getNumericValue() : min;
    }
    return min;
  }

  public final long minRangeValue()
  {
    if (!isEnumerated())
      return Long.MIN_VALUE;
    long min = Long.MAX_VALUE;
    Enumeration en = ranges.elements();
    while (en.hasMoreElements()) {
      MIBRange r = (MIBRange)en.nextElement();
      min = (r.getLowerValue() < min) ? r.getLowerValue() : min;
    }
    return min;
  }

  public final boolean isBitsType()
  {
    return (enums != null && enums.size() > 0);
  }

  public int hashCode()
  {
    // Hashes the name only, so it stays consistent with equals, which compares the name together
    // with other fields; a null name hashes to 0.
    return syntax == null ? 0 : syntax.hashCode();
  }

  public final IEnum[] getEnums()
  {
    if (enums == null)
      return null;
    IEnum[] rc = new MIBEnum[enums.size()];
    enums.copyInto(rc);
    return rc;
  }

  public final Vector getEnums2()
  {
    return enums;
  }

}
