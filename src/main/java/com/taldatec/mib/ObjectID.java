package com.taldatec.mib;

import com.taldatec.smi.IObjectID;
import com.taldatec.smi.ext.SMIObjectID;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**  This class provides a mechanism for storing and utilizing
 *   OBJECT IDENTIFIER values
 */

public class ObjectID implements SMIObjectID, Serializable, Comparable
{
        public static final long serialVersionUID = 1000L;

  /**
   * Dotted text is the primary form; subIDs is parsed from it lazily, and size and hash are caches
   * where -1 means not yet computed.
   */
  protected String oid;
  protected int hash = -1;
  protected int size = -1;
  protected long[] subIDs = null;


  public ObjectID()
  {
    oid = "";
    size = 0;
    hash = 0;
  }

        /**
         * If the source has never been parsed, size and hash keep -1 and are computed on demand.
         */
        public ObjectID (ObjectID coid)
        {
    oid  = coid.oid;
    if (coid.subIDs != null) {
      subIDs = new long[coid.subIDs.length];
      System.arraycopy(coid.subIDs, 0, subIDs, 0, coid.subIDs.length);
      size = subIDs.length;
      hash = coid.hash;
    }
        }

        public ObjectID (String str)
        {
                if (str == null)
                {
                        oid = "";
                }
                else
                {
                        oid = str;
                }

                // Caches the hash at once; a string that cannot be parsed gets hash 0, and since
                // the cache stays -1 it is recomputed on every call.
                hashCode();
    size = -1;
    subIDs = null;
        }

        public ObjectID (int[] p1)
        {
                subIDs = new long[p1.length];
                for (int i = 0; i < p1.length; i++) {
                  // Masking keeps negative ints as unsigned 32-bit values, for example -1 becomes
                  // 4294967295.
                  subIDs[i] = ((long) p1[i]) & 0x00000000FFFFFFFFL;
                }
                oid = joinSubIDs(subIDs);
    size = p1.length;
        }

        /**
         * Takes ownership of the array without copying, so callers must not change it afterwards.
         */
        private ObjectID (long[] subIDs)
        {
                this.subIDs = subIDs;
                oid = joinSubIDs(subIDs);
                size = subIDs.length;
        }

        public static ObjectID parentOf(ObjectID coid)
        {
                // Works on the text, so a name part is kept as is; an OID with no dot has an empty
                // parent.
                int index = coid.toString().lastIndexOf('.');
                if (index >= 0)
                {
                        StringBuffer s = new StringBuffer(coid.toString().substring(0, index));
                        return new ObjectID(s.toString());
                }
                return new ObjectID();
        }

        public static ObjectID fromBytes(byte[] oidval) {
          long[] subIDs = new long[oidval.length];
          for (int i = 0; i < oidval.length; i++) {
            // Masking makes each byte unsigned, for example (byte)0xFE becomes 254.
            subIDs[i] = ((long) oidval[i]) & 0xFF;
          }
          return new ObjectID(subIDs);
        }

  /**
   *    Joins an array of subIDs into a dotted string.
   */
  private static String joinSubIDs(long[] subIDs)
  {
    StringBuffer newStr = new StringBuffer(subIDs.length * 3);
    for (int i = 0; i < subIDs.length; i++)
    {
      newStr.append(subIDs[i]);
      if (i + 1 < subIDs.length)
      {
        newStr.append(".");
      }
    }
    return newStr.toString();
  }

        public static String joinStrings(String[] s)
        {
                StringBuffer newStr = new StringBuffer(64);
                for (int i = 0; i < s.length; i++)
                {
                        newStr.append(s[i]);
                        if (i + 1 < s.length)
                        {
                                newStr.append(".");
                        }
                }
                return newStr.toString();
        }

        public static String[] split(String Oid)
        {
                // Empty parts are skipped, so "1..2" splits into two tokens.
                StringTokenizer tok = new StringTokenizer(Oid, ".", false);
                String[] ret = new String[tok.countTokens()];
                for (int i = 0; i < ret.length; i++)
                {
                        ret[i] = tok.nextToken();
                }
                return ret;
        }

        public static String joinWithSpaces(String[] s)
        {
                StringBuffer newStr =  new StringBuffer();
                for (int i = 0; i < s.length; i++)
                {
                        newStr.append(s[i]);
                        if (i + 1 < s.length)
                        {
                                newStr.append(" ");
                        }
                }
                return newStr.toString();
        }

        /**
         *    Parses a dotted OID string into a long array. Every 'quoted'
         *    part is expanded into the codes of its characters.
         */
  private static long[] parseSubIDs(String p1) throws ObjectIDFormatException
  {
    long[] vec;
    int count = 0;
    // Dots are returned as tokens, so the initial array is oversized and trimmed at the end; dots
    // inside quotes are kept because they are appended to the quoted text.
    StringTokenizer st = new StringTokenizer(p1,".",true);
    vec = new long[st.countTokens()];
    StringBuffer quoted = null;

    while (st.hasMoreTokens())
    {
      String n = st.nextToken();
      if (quoted == null) {
        if (n.startsWith("'")) {
          quoted = new StringBuffer();
          n = n.substring(1);
        }
      }
      // A single token can both open and close a quote, as in 'ab', after the opening quote is
      // stripped.
      if ((quoted != null) && (n.endsWith("'"))) {
        quoted.append(n.substring(0, n.length() -1));
        ObjectID charOid = fromChars(quoted.toString());
        // Grows the array to hold the character codes plus the remaining tokens; the old capacity
        // is kept as well, so the array is trimmed at the end.
        long[] newVec = new long[st.countTokens() + vec.length + charOid.getValue()];
        System.arraycopy(vec, 0, newVec, 0, count);
        System.arraycopy(charOid.parsedSubIDs(), 0,
                         newVec, count, charOid.getValue());
        count+=charOid.getValue();
        quoted = null;
        vec = newVec;
      }
      else {
        if (quoted != null) {
          quoted.append(n);
        }
        else {
          // A non-numeric part outside quotes, such as a name, makes the whole OID fail to parse.
          if (!".".equals(n)) {
                try
                {
                  vec[count++] = Long.parseLong(n);
                }
                catch(NumberFormatException e)
                {
                  throw new ObjectIDFormatException();
                }
          }
        }
      }
    }

    // An unclosed quote is silently dropped, so its characters never reach the result.
    if (count < vec.length) {
      long[] newVec = new long[count];
      System.arraycopy(vec, 0, newVec, 0, count);
      vec = newVec;
    }
        return vec;
  }

        private static String dotsToZeros(String in)
        {
                return new String(in).replace('.','0');
        }

        /**
         * Treats the OID as a decimal number with dots read as zeros, reduced mod
         * Integer.MAX_VALUE, for example "1.3" gives 103; the result is never negative, so -1
         * stays free as the "not cached" marker.
         */
        private static int computeHash(String in) throws ObjectIDFormatException
        {
                if (dotsToZeros(in).length() == 0)
                {
                        return 0;
                }
                else
                {
                        BigInteger hash;
                        try
                        {
                            hash = new BigInteger(dotsToZeros(in));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new ObjectIDFormatException();
                        }
                        return hash.mod(BigInteger.valueOf((long) Integer.MAX_VALUE)).intValue();
                }
        }

        private static ObjectID fromChars(String s)
        {
          long[] subIDs = new long[s.length()];
          for (int i = 0; i < s.length(); i++) {
            // Only the low 8 bits of each character are kept.
            subIDs[i] = (int) s.charAt(i) & 0xFF;
          }
          return new ObjectID(subIDs);
        }

        private void ensureParsed()
          throws ObjectIDFormatException
        {
          if (subIDs == null) {
            subIDs = parseSubIDs(oid);
            size = subIDs.length;
          }
        }

        /**
         * Returns null when parsing fails; callers use it only after a successful parse.
         */
        private long[] parsedSubIDs() {
          long[] result = null;
          try {
            result = parseSubIDs(oid);
          }
          catch (ObjectIDFormatException e) { ; }
          return result;
        }

        /**
         *    returns the number of elements in this list
         *
         *@return    The size value
         */
        @Override
        public final int getValue()
        {
          // Counts dotted tokens without parsing, so "1.'ab'" counts as 2 here even though it
          // parses to 3 subIDs.
          if (size == -1) {
                StringTokenizer st = new StringTokenizer(oid, ".", false);
                return size = st.countTokens();
          }
          return size;
        }

        /**
         *    Return a OID containing the first n elements of this OID. ie
         *    Object id "1.2.3" with n=2 will return the object id "1.2".
         *    An empty object id is returned for n <= 0.
         */
  public final ObjectID prefix(int n) throws ObjectIDFormatException
  {
    if (n <= 0)
    {
      return (new ObjectID());
    }
        else
    {
                ensureParsed();
                // If n is greater than the length, arraycopy throws IndexOutOfBoundsException.
                long[] vec = new long[n];
                System.arraycopy(subIDs, 0, vec, 0, vec.length);
                return new ObjectID(vec);
        }
  }


        /**
         *    Formats this OID as a braced value relative to the given object,
         *    optionally qualified by the given prefix, followed by the
         *    remaining subIDs.
         */
        public final String format(MIBRepository repository, int indentLevel, MIBObject obj, String linePrefix)
        {
          try {
                ensureParsed();
                StringBuffer p = new StringBuffer();
                // n is how many subIDs this OID has beyond obj's OID; each of them is printed
                // after obj's name.
                int n = size - obj.getOid().getValue();
                p.append("{").append(" ");

                if (linePrefix != null)
                {
                        MIBObject.appendValue(indentLevel, p, linePrefix + "." + obj.getTypeName());
                } else
                {
                        MIBObject.appendValue(indentLevel, p, obj.getTypeName());
                }

                p.append(" ");

                for (int i = size - n; i < size; i++)
                {
                        if ((i + 1) < size)
                        {
                                // The name that is looked up is discarded and never added to the
                                // output.
                                repository.getName(prefix(i + 1));
                        }
                        p.append(subIDs[i]).append(" ");
                }

                p.append("}");

                return p.toString();
          }
          catch (ObjectIDFormatException oidf) {
            return "{ " + oid + " }";
          }
        }

        /**
         *    Returns true if this oid sorts before the specified object id
         *    in lexicographic order
         */
        @Override
        public final boolean isAncestorOf(IObjectID id)
        {
                try {
                        ObjectID p1 = (ObjectID) id;
                        ensureParsed();
                        p1.ensureParsed();
                        int max = (subIDs.length > p1.subIDs.length)?(p1.subIDs.length):(subIDs.length);
                        for (int i = 0; i < max; i++)
                        {
                                if (subIDs[i] != p1.subIDs[i])
                                {
                                        return subIDs[i] < p1.subIDs[i];
                                }
                        }
                        return subIDs.length < p1.subIDs.length;
                }
           catch (Exception e)
           {
                        return false;
           }
        }

        /**
         *    Return a OID containing the suffixing elements of this OID. i.e
         *    Object id "1.2.3" with n=2 will return the object id "2.3". If
         *    total size of this object id is not greater than n, then an
         *    empty object id is returned
         */
  public final ObjectID suffix(int n) throws ObjectIDFormatException
  {
    ensureParsed();
    // When n is at least the length, an empty OID is returned rather than a copy of the whole.
    if (subIDs.length - n <= 0)
    {
      return (new ObjectID());
    }else {
      long[] vec = new long[n];
      System.arraycopy(subIDs, (subIDs.length - n), vec, 0, vec.length);
      return new ObjectID(vec);
    }
  }

        /**
         *    Get this objects parent. ie an object with value 1.3.6.1 has
         *    parent 1.3.6, and so on
         *
         * @return    The parent value
         */
        public final IObjectID getParent()
        {
                return parentOf(this);
        }

        /**
         *    is this oid an ancestor of the specified object id
         */
        @Override
        public final boolean isDescendantOf(IObjectID id)
        {
                // A plain text prefix test, so names and numbers must be spelled the same way in
                // both OIDs.
                return id.toString().startsWith(this.oid + ".");
        }

        /**
         *    returns the last subID in this object id
         */
        public final long getLastSubID() throws ObjectIDFormatException
        {
          ensureParsed();
          return subIDs[subIDs.length-1];
        }

        /**
         *    get the token at the nth location or null if none found
         */
        public final String getToken(int n)
        {
                int i = 0;
                StringTokenizer st = new StringTokenizer(oid, ".", false);
                if (n >= st.countTokens())
                {
                        return null;
                }
                while (i < n)
                {
                        st.nextToken();
                        i++;
                }
                return st.nextToken();

        }

        /**
         *    is this object just one level below the specified object. i.e
         *    1.2.3.4.5 is a child of 1.2.3.4 - but not of 1.2.3. 1.2.3.4 is a
         *    child of 1.2.3 , etc
         */
        public final boolean isChildOf(IObjectID id)
        {
          // The size check uses token counts, so it can disagree with the parsed subIDs when
          // quotes are present.
          return ((id.getValue() + 1) == getValue()) &&
            oid.startsWith(id.toString() + ".");
        }

        /**
         *    Compare this ObjectID to another
         *
         * @return     0 if the specified ObjectID is equal to this ObjectID
         */
        @Override
        public int compareTo(Object o)
        {
          if (o instanceof ObjectID) {
                if (oid.equals(((ObjectID)o).oid))
                {
                        return 0;
                }
                // Equal text returns 0; otherwise ordering comes from isAncestorOf, so OIDs that
                // differ only in text form, such as names, can each sort after the other.
                return ObjectIDPredicate.INSTANCE.execute(this, o) ? -1 : 1;
          }else {
            return -1;
          }
        }

        /**
         *    returns the value of the specified subID
         *
         *@param    sub               position (from left to right)  of the
         *                      subID sought from 0... n
         *
         * @return                    The subID value
         */
        public final long getSubID(int sub) throws ObjectIDFormatException
        {
          ensureParsed();
          return subIDs[sub];
        }


  public final boolean isEmpty()
  {
    // A single "." is treated as empty.
    return oid.length() == 0 || oid.equals(".");
  }

        /**
         *    return if this is a root OID or not. Only those object identifiers
         *    whose value is a sequence of integers separated with dots, or
         *    that contain parseable quoted parts, are considered as root OIDs
         */
        @Override
        public boolean isRoot()
        {
                // Plain digits and dots make it a root without parsing; any other character
                // requires a quote and a successful parse.
                if (oid != null && oid.trim().length() != 0)
                {
                        for (int i = 0; i < oid.length(); i++)
                        {
                                if (!Character.isDigit(oid.charAt(i)) && oid.charAt(i) != '.')
                                {
                                  if (oid.indexOf('\'') >= 0) {
                                    try {
                                      ensureParsed();
                                      return true;
                                    }
                                    catch (ObjectIDFormatException oidf) {
                                      return false;
                                    }
                                  }
                                  else return false;
                                }
                        }
                }
                else
                {
                        return false;
                }
                return true;
        }

        /**
         *    Overrides the default equals method
         */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ObjectID) {
      ObjectID id = (ObjectID) obj;
      return oid.equals(id.oid);
    }else {
      return false;
    }
  }

  public final String getFirstName()
  {
    StringTokenizer st = new StringTokenizer(oid, ".", false);
    while(st.hasMoreTokens()) {
      String n = st.nextToken();
      // Returns the first token that does not start with a digit, which is the symbolic name part.
      if ((n.length() > 0) && (!Character.isDigit(n.charAt(0)))) {
        return n;
      }
        }
        return null;
  }

        public final String toBracedString()
        {
          StringBuffer s = new StringBuffer("{");
          StringTokenizer st = new StringTokenizer(oid, ".", false);
          while (st.hasMoreTokens())
          {
                  s.append(" " + st.nextToken() + " ");
          }
          s.append("}");
          return s.toString();
        }

        public final String getAsciiString() throws ObjectIDFormatException
        {
          ensureParsed();
          StringBuffer s = new StringBuffer();
          for (int i = 0; i < subIDs.length; i++) {
            s.append( (char) subIDs[i] );
          }
          return s.toString();
        }

  /** This method returns the hash code for this object Id,
   *  so that it can be used as a fast key in hash tables.
   *
   *     @return    The hash value
   */
  @Override
  public int hashCode()
  {
    if (hash >= 0)
    {
      return hash;
    }else {
      try {
        hash = computeHash(oid);
        return hash;
      }
      catch (ObjectIDFormatException oidf) {
        return 0;
      }
    }
  }

  public final byte[] getBytes() throws ObjectIDFormatException {
          ensureParsed();
          byte[] oidNumeric = new byte[subIDs.length];
          for (int i = 0; i < subIDs.length; i++) {
            // Cast keeps only the low 8 bits, so subIDs above 255 wrap.
            oidNumeric[i] = (byte) subIDs[i];
          }
          return oidNumeric;
  }

  public final int[] getInts() throws ObjectIDFormatException {
          ensureParsed();
          int[] oidNumeric = new int[subIDs.length];
          for (int i = 0; i < subIDs.length; i++) {
            // The mask is an int literal with value -1, so it changes nothing; the cast alone
            // keeps the low 32 bits.
            oidNumeric[i] = (int) (subIDs[i] &0x00000000FFFFFFFF);
          }
          return oidNumeric;
  }
        /**
         *    Converts this object to a string representation
         */
        @Override
        public String toString()
        {
                return oid;
        }
}
