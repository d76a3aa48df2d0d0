/*
 * Holds a table entry's INDEX or AUGMENTS clause: the index object names, a type code, and whether
 * the last index is IMPLIED. getIndexStructs resolves each name through a MIBRepository and
 * follows AUGMENTS to the augmented entry's own index part. It turns each index syntax into an
 * IndexStruct with a kind code, an implied flag and a minimum and maximum length, while bitpos
 * counts the positions used so far against a total of 128. format renders the clause as MIB text,
 * and toString calls it with a newline separator.
 */
package com.taldatec.mib;

import com.taldatec.smi.ext.SMIIndexPart;

import java.io.Serializable;
import java.util.Vector;

public class MIBIndexPart
  implements SMIIndexPart, Serializable
{
  public final static long serialVersionUID = 1000L;
  /**
   * Index object names as strings, in clause order; for AUGMENTS the first name is the augmented
   * entry. getIndexVector hands out this live vector, so MIBModule.renameReference edits names
   * here in place.
   */
  protected Vector indecies = new Vector(1);
  /**
   * 1 means INDEX and 2 means AUGMENTS, as isAugments and format read it; the no-argument
   * constructor also sets 1.
   */
  protected int type = 1;
  /**
   * Applies only to the last index name: format prints that name after IMPLIED, and
   * getIndexStructs passes the flag only to the final struct.
   */
  protected boolean implied = false;

  public final boolean isAugments() {
    return this.type == 2;
  }

  /**
   * Stores the given vector itself, not a copy; a null vector makes getIndexNames return null.
   */
  public MIBIndexPart(int type, Vector indecies)
  {
    this.type = type;
    this.indecies = indecies;
  }
  public final void setImplied(boolean implied) {
    this.implied = implied;
  }

  public final String[] getIndexNames() {
    String[] result = null; if (this.indecies == null) {
      result = null;
    }
    else {
      result = new String[this.indecies.size()];
      this.indecies.copyInto(result);
    }
    return result;
  }
  /**
   * Rebuilds the name list from the array that getIndexNames returns, so the copy does not hold
   * the original's vector object.
   */
  public MIBIndexPart(MIBIndexPart clone) {
    this.indecies = MIBRepository.toVector(clone.getIndexNames());
    this.implied = clone.implied;
    this.type = clone.type;
  }
  public MIBIndexPart() {
    this.type = 1;
  }

  public final Vector getIndexVector() {
    return this.indecies;
  }
  public final boolean isImplied() {
    return this.implied;
  }
  @Override
  public String toString() {
    return format("\n");
  }

  /**
   * Returns null as a whole when any index name fails to resolve to an object type that has a
   * syntax. Otherwise each slot gets a struct, or stays null for a syntax no branch handles.
   */
  public final IndexStruct[] getIndexStructs(MIBRepository repository)
  {
    boolean implied = this.implied;

    String[] indexNames = getIndexNames();

    // AUGMENTS: take the index of the augmented entry
    if (this.type == 2) {
      MIBObjectType entry =
        (MIBObjectType)repository.resolveName(
        indexNames[0]);
      // Uses the augmented entry's names and implied flag instead of this part's; the cast expects
      // indexNames[0] to resolve to an MIBObjectType.
      indexNames = entry.getIndexPart().getIndexNames();
      implied = entry.getIndexPart().implied;

    }
    IndexStruct[] structs = new IndexStruct[indexNames.length];
    int bitpos = 0;
    for (int i = 0; i < indexNames.length; i++) {
      MIBObjectType type =
        (MIBObjectType)repository.resolveName(indexNames[i]);

      if ((type == null) || (type.getSyntax() == null)) {
        structs = null;
        break; }
      // Resolves a textual convention to its underlying syntax; when that gives null, the object's
      // declared syntax is used.
      MIBSyntax syntax =
        repository.resolveSyntax(type.getSyntax()).getSyntax();

      if (syntax == null) {
        syntax = type.getSyntax();
      }
      // Integer-like syntaxes fall through to the else branch and take one fixed position each.
      if ((!syntax.getName().equals("INTEGER")) && 
        (!syntax.getName().equals("TruthValue")) &&
        (!syntax.getName().equals("Integer32")) &&
        (!syntax.getName().equals("Counter")) &&
        (!syntax.getName().equals("Counter32")) &&
        (!syntax.getName().equals("UInteger32")) &&
        (!syntax.getName().equals("Unsigned32")) &&
        (!syntax.getName().equals("Gauge")) &&
        (!syntax.getName().equals("Gauge32")) &&
        (!syntax.getName().equals("TimeTicks")) &&
        (!syntax.getName().equals("TimeStamp"))) 
      {
        if (syntax.getName().equals("IpAddress")) {
          structs[i] = new IndexStruct(indexNames[i],
            5, 
            false, 4, 4);
          // Takes four fixed positions; for example INTEGER then IpAddress leaves bitpos at 5.
          bitpos += 4;
        }
        else if (syntax.getName().equals("NetworkAddress")) {
          structs[i] = new IndexStruct(indexNames[i],
            12, 
            false, 5, 5);
          bitpos += 5;
        } else {
          if (syntax.getName().startsWith("OBJECT IDENTIFIER"))
          {
            int len = 128 - bitpos;
            structs[i] =
              new IndexStruct(indexNames[i],
              3, 
              implied && (i + 1 == indexNames.length), 
              2, 
              len);
          } else if ((syntax.getName().startsWith("OCTET")) || 
            (syntax.getName().startsWith("BITS")) ||
            (syntax.getName().startsWith("Opaque"))) 
          {
            if ((syntax.isEnumerated()) && 
              (syntax.getRanges().length == 1)) {
              try
              {
                int min =
                  syntax.getRanges()[0].getLow().intValue();

                int max =
                  syntax.getRanges()[0].getHigh().intValue();

                // The minimum size is added before the limit is computed: with bitpos 1 and SIZE
                // (4..8), bitpos becomes 5 and the max is min(8, 123) = 8.
                bitpos += min;
                if (implied && (i + 1 == indexNames.length)) {
                  structs[i] =
                    new IndexStruct(indexNames[i],
                    1, 
                    true, 
                    min,
                    Math.min(max, 128 - bitpos));
                }
                else
                  structs[i] =
                    new IndexStruct(indexNames[i],
                    1, 
                    false, 
                    min,
                    Math.min(max, 128 - bitpos));
              }
              catch (NumberFormatException e)
              {
                // A bound that cannot be read as an int leaves only this slot null while the loop
                // goes on.
                structs[i] = null;
              }
            } else {
              // Without a single size range the length is open: after INTEGER and IpAddress,
              // bitpos 5 gives a range of 0 to 123.
              int len = 128 - bitpos;
              structs[i] = 
                new IndexStruct(indexNames[i],
                1,
                implied && (i + 1 == indexNames.length), 
                0,
                len);
            }
          }
          else if (syntax.getName().equals("Counter64"));
        }
      }
      else {
        structs[i] = 
          new IndexStruct(indexNames[i],
          0, false, 1, 1);
        bitpos++;
      }
    }
    return structs;
  }
  public final String format(String lineSep) {
    StringBuffer result = new StringBuffer();
    if (this.type == 1) {
      MIBObject.appendStrong(1, result, "INDEX ");
    } else {
      MIBObject.appendStrong(1, result, "AUGMENTS ");
    }
    result.append("{");
    result.append(lineSep);
    getIndexNames();
    // Works on a clone, so dropping the implied last name for the plain list leaves the stored
    // vector intact.
    Vector v = (Vector)this.indecies.clone();
    if (this.implied) {
      v.removeElementAt(v.size() - 1);
    }
    result.append(MIBObject.formatList(1,"\t\t", 
      v.elements(), lineSep));

    // The implied name comes last: for [a, b] with implied set, a is listed, then a comma, a line
    // break and IMPLIED b; with a single name, a space comes before IMPLIED instead.
    if (this.implied) {
      if (v.size() > 0) {
        result.append(",");
        result.append(lineSep);
      } else {
        result.append(" ");
      }
      result.append("\t\t");
      MIBObject.appendStrong(1, result, "IMPLIED ");
      result.append(this.indecies.elementAt(this.indecies.size() - 1).toString());
    }
    result.append(" }");
    return result.append(lineSep).toString();
  }
}
