package com.taldatec.smiparser;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Utilites for all SMI operations
 */
public final class SMIUtil {
  public static final String[] ACCESS_NAMES = new String[]{
         "not-accessible",
         "read-only",
         "read-write",
         "read-create",
         "write-only",
         "accessible-for-notify",
         "not-implemented"};

  /**
   * Only four codes, while ACCESS_NAMES has seven entries, so indexes from indexOfAccess beyond 3
   * have no code here.
   */
  public static final int[] ACCESS_CODES = new int[] {
     0,
     1,
     2,
     4
  };

  /**
   * SNMPv2 MIB modules table
   */
  public static final String[] SNMPV2_MODULES = {
      "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF",
  };

  /**
   * SMIv1 MIB modules table
   */
  public static final String[] SMIV1_MODULES = {
      "RFC1155-SMI", "RFC-1212", "RFC-1215",
  };

  /**
   * Grouped SMI modules
   */
  public static final String[][] MODULE_GROUPS = {
      SMIV1_MODULES, SNMPV2_MODULES,
  };

  /**
   * Identifies known SMIv2 macro categories.
   */
  public static final String[][] MACRO_CATEGORIES = new String[][]{
      // Object definitions
      {"MODULE-IDENTITY", "OBJECT-IDENTITY", "OBJECT-TYPE",
         "NOTIFICATION-TYPE", "Counter32", "Counter64", "Gauge32",
         "Integer32", "IpAddress", "Opaque",
         "TimeTicks", "Unsigned32"},
      // Type definitions
      {"TEXTUAL-CONVENTION"},
      // Conformance specifications
      {"OBJECT-GROUP", "NOTIFICATION-GROUP",
         "MODULE-COMPLIANCE", "AGENT-CAPABILITIES"}
  };

  public static final String[][] V1_MACRO_CATEGORIES = new String[][]{
      // Object definitions
      {"OBJECT-IDENTITY", "Counter", "Gauge", "IpAddress", "Opaque", "TimeTicks", "NetworkAddress"},
      // objects
      {"OBJECT-TYPE"},
      // traps
      {"TRAP-TYPE"}
  };

  public static final String[][][] ALL_MACRO_CATEGORIES = {
      V1_MACRO_CATEGORIES, MACRO_CATEGORIES
  };

  /**
   * Primitive types normally required for compilation.
   */
  public static final String[] BASE_TYPES = new String[] {
     "INTEGER",
     "OCTET STRING",
     "BITS"
  };

  /**
   * The status field allowed values.
   */
  public static final String[] STATUS_VALUES = new String[] {
      "undefined",
      "mandatory",
      "optional",
      "obsolete",
      "deprecated",
      "current"
  };

  /**
   * Well-known root OID names.
   */
  public static final String[][] ROOT_OIDS = new String[][] {
      new String[]{"iso", "1"},
      new String[]{"ccitt", "0"},
      new String[]{"joint-iso-ccitt", "2"},
      new String[]{"org", "1.3"},
      new String[]{"dod", "1.3.6"},
      new String[]{"internet", "1.3.6.1"},
      new String[]{"mgmt", "1.3.6.1.2"},
      new String[]{"mib-2", "1.3.6.1.2.1"},
      new String[]{"mib", "1.3.6.1.2.1"},
      new String[]{"experimental", "1.3.6.1.3"},
      new String[]{"private", "1.3.6.1.4"},
      new String[]{"enterprises", "1.3.6.1.4.1"},
  };

  /**
   * Table of known macro names.
   */
  public final static String[] MACRO_NAMES = new String[]{
      "OBJECT-IDENTITY", "OBJECT-TYPE", "TRAP-TYPE",
      "NOTIFICATION-TYPE", "TEXTUAL-CONVENTION", "MODULE-IDENTITY",
      "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
      "AGENT-CAPABILITIES", "OBJECT IDENTIFIER"
  };

  public static final String[] TYPE_KINDS = {
      "simple", "application", "sequence", "textual convention",
  };


  public static final String[] TYPE_LABELS = {
      "Integer",
      "String",
      "Hex String",
      "Object ID",
      "Null",
      "IpAddress",
      "Counter",
      "Counter64",
      "Gauge",
      "TimeTicks",
      "Opaque"
  };

  /**
   * Table of known valid syntax names.
   */
  public static final String[] SYNTAX_NAMES = new String[]{
      "INTEGER",      // 0
      "OCTET STRING", // 1
      "OBJECT IDENTIFIER", // 2
      "Counter",      // 3
      "Gauge",        // 4
      "Counter32",    // 5
      "Counter64",    // 6
      "Gauge32",      // 7
      "Integer32",    // 8
      "IpAddress",    // 9
      "Opaque",       // 10
      "TimeTicks",     // 11
      "BITS",
      "Unsigned32",
      "NULL",
      "NetworkAddress" // 15
  };

  public static final int[] TAG_CODES = new int[]{
      0x00,
      0x01,
      0x02,
      0x03,
      0x04,
      0x09,
      0x0A,
      0x0B,
      0x0E,
      0x0F
} ;

  /**
   * The SNMP syntax codes of the simple syntax types at indices
   * in <code>SYNTAX_NAMES</code>.
   */
  public static final int[] SYNTAX_CODES = new int[] {
          0, // INTEGER 0x0
          1, // OCTET STRING
          3, // OBJECT IDENTIFIER
          6, // Counter
          8, // Gauge
          6, // Counter32
          7, // Counter64
          8, // Gauge32
          0, // Integer32
          5, // IpAddress
          10, // Opaque
          9, // TimeTicks
          1, // BITS
          8, // Unsigned32
          4, // NULL
          5 // NetworkAddress
  };

  /**
   * Sorts and holds the reserved words.
   */
  private static final String[][] RESERVED_PARTS =
  {
      STATUS_VALUES, ACCESS_NAMES, SYNTAX_NAMES};
  /**
   * Holds all reserved words in one sorted array so canonicalKeyword can use binary search.
   */
  private static final String[] RESERVED_WORDS = new String[RESERVED_PARTS[0].
      length +
      RESERVED_PARTS[1].length + RESERVED_PARTS[2].length];

  static {
    System.arraycopy(RESERVED_PARTS[0], 0, RESERVED_WORDS, 0,
                     RESERVED_PARTS[0].length);
    System.arraycopy(RESERVED_PARTS[1], 0, RESERVED_WORDS,
                     RESERVED_PARTS[0].length,
                     RESERVED_PARTS[1].length);
    System.arraycopy(RESERVED_PARTS[2], 0, RESERVED_WORDS,
         RESERVED_PARTS[0].length + RESERVED_PARTS[1].length,
         RESERVED_PARTS[2].length);

    // Sorting is required because canonicalKeyword relies on binarySearch.
    Arrays.sort(RESERVED_WORDS);
  }

  /*----------------------- public static methods ----------------------------*/

  /**
   * Determines the table index of the macro category
   * according to the value of the SMI module version.
   * @param moduleVersionIndex index of SMI module table
   * @param categoryName the macro identifier
   * @return the macro category index
   */
  public static int indexOfMacroGroup(int moduleVersionIndex, String categoryName) {
    int index = -1;
    // Only index 1 selects the SMIv1 categories; any other value selects SMIv2.
    String[][] categories =
        (moduleVersionIndex ==
         1) ?
        V1_MACRO_CATEGORIES : MACRO_CATEGORIES;
    for (int i = 0; i < categories.length; i++) {
      for (int j = 0; j < categories[i].length; j++) {
        if (categories[i][j].equals(categoryName)) {
          return i;
        }
      }
    }
    return index;
  } // indexOfMacroGroup()

  public final static int indexOfAccess(String accessName) {
    int result = -1;
    if (accessName != null) {
      for (int i=0; i<ACCESS_NAMES.length; i++) {
        if (accessName.equals(ACCESS_NAMES[i])) {
          result = i;
          break;
        }
      } // for
    }
    return result;
  }  // indexOfAccess()

  public static final String canonicalKeyword(String name) {
    if (name == null) {
      name = null;
    } // if
    else {
      // The binary search is case-sensitive, so the returned word equals the input whenever it is
      // found.
      int index = Arrays.binarySearch(RESERVED_WORDS, name);
      if (index >= 0) {
        name = RESERVED_WORDS[index];
      }
    }
    return name;
  }

  public static boolean isBaseType(String typeName) {
    boolean result = false;
    for (int i=0; i<BASE_TYPES.length; i++) {
      if (BASE_TYPES[i].equals(typeName)) {
          result = true;
          break;
        }
    }
    return result;
  }  // isBaseType()


  /**
   * Checks whether the named type is a known, standard type. Such types are
   * either base types, or defined in the SMI MIB modules.
   * @param typeName Designates named types.
   * @return boolean
   */
  public final static boolean isKnownType(String typeName) {
    // Passing 2 selects the SMIv2 table and 1 the SMIv1 table.
    return isBaseType(typeName) ||
        (indexOfMacroGroup(2, typeName) >= 0) ||
        (indexOfMacroGroup(1, typeName) >= 0);
  }  // isKnownType()

  /**
   * Checks whether the given access name value allows writing.
   * @param accessValueName the access value name
   * @return boolean
   */
  public final static boolean isWritable(final String accessValueName) {
    // Indexes 2 to 4 count: read-write, read-create and write-only. Unknown names give -1 and are
    // not writable.
    int index = indexOfAccess(accessValueName);
    return ((index >= 2) && (index <= 4));
  } // isWritable()

  /**
   * Checks whether the given access name value allows reading.
   * @param accessValueName the access value name
   * @return boolean
   */
  public final static boolean isReadable(final String accessValueName) {
    int index = indexOfAccess(accessValueName);
    // Indexes 1 to 3 count: read-only, read-write, read-create.
    return ((index > 0) &&
            (index < 4));
  } // isReadable()

  /**
   * Getter for status enumeration value.
   * @param statusName String status name
   * @return int
   */
  public final static int statusIndex(String statusName) {
    // Unknown or null names map to 0, the same as undefined.
    int result = 0;
    if (statusName != null) {
      for (int i=0; i<STATUS_VALUES.length; i++) {
        if (statusName.equals(STATUS_VALUES[i])) {
          result = i;
          break;
        }
      }
    }
    return result;
  } // statusIndex()

  /**
   * Finds the index of a syntax type name, ignoring case.
   * @param syntaxName String the name of a syntax type.
   * @return int index into static <code>SYNTAX_NAMES</code>, or -1
   */
  public final static int syntaxIndex(String syntaxName) {
    if (syntaxName != null) {
      for (int i = 0; i < SYNTAX_NAMES.length; i++) {
        if (syntaxName.equalsIgnoreCase(SYNTAX_NAMES[i])) {
          return i;
        }
      }
    }
    return -1;
  } // syntaxIndex()

  /**
   * Decides by name whether the type corresponds to an SNMP syntax
   * primitive.
   * @param typeName String a type label
   * @return boolean true if the type is a primitive supported SNMP data syntax
   */
  public static boolean isSimpleType(String typeName) {
    int index = syntaxCategory(typeName);
    // Codes 0, 6, 7, 8 and 9 count, e.g. INTEGER, Counter32, Counter64, Gauge32 and TimeTicks.
    // syntaxCategory fails on a null name.
    return ((index == 0) || (index == 6) || (index == 8) ||
            (index == 7) || (index == 9));
  }

  /**
   * Checks a syntax name whether it is a counter.
   * @param syntaxName the name of the syntax type.
   * @return true if the type is a counter
   */
  public static boolean isCounter(String syntaxName) {
    int index = syntaxCategory(syntaxName);
    return ((index == 6) || (index == 7));
  }

  /**
   * Checks whether a syntax type is a metric and can be used with
   * arithmetics and statistics.
   * @param syntaxName the type name
   * @return boolean
   */
  public static boolean isMetricType(String syntaxName) {
    int index = syntaxCategory(syntaxName);
    return ((index == 6) || (index == 8) ||
            (index == 7) || (index == 9));
  }  // isMetricType()

  /**
   * Parses a number integer literal by SMI syntax.
   * @param numberLiteral String
   * @return long
   */
  public final static long parseNumber(String numberLiteral) {
    long n = 0;

    // Value could be hexadecimal
    if ((numberLiteral.endsWith("h")) ||
        (numberLiteral.endsWith("H"))) {
      // Only the first token before a quote is parsed, so 'FF'H yields 255; a literal like FFh
      // without quotes fails in parseLong.
      StringTokenizer st = new StringTokenizer(numberLiteral, "'");
      // Really strip it
      if (st.hasMoreTokens()) {
        n = Long.parseLong(st.nextToken(), 16);
      }
      else {
        throw new NumberFormatException("Hex string must be enclosed in '.");
      }

      // Value could be octal
    }
    else if ((numberLiteral.endsWith("o")) ||
             (numberLiteral.endsWith("O"))) {
      StringTokenizer st = new StringTokenizer(numberLiteral, "'");
      // Really strip it
      if (st.hasMoreTokens()) {
        n = Long.parseLong(st.nextToken(), 8);
      }
      else {
        throw new NumberFormatException("Octal string must be enclosed in '.");
      }

      // Value could be binary
    }
    else if ((numberLiteral.endsWith("b")) ||
             (numberLiteral.endsWith("B"))) {
      StringTokenizer st = new StringTokenizer(numberLiteral, "'");
      // Really strip it
      if (st.hasMoreTokens()) {
        n = Long.parseLong(st.nextToken(), 2);
      }
      else {
        throw new NumberFormatException("Binary string must be enclosed in '.");
      } // else

      // Just regular
    }
    else {
      // Plain decimal; anything else, including overflow beyond long, throws
      // NumberFormatException.
      n = Long.parseLong(numberLiteral, 10);
    }

    return n;
  } // parseNumber()

  /**
   * Decodes the representation of an <code>SMIStringLiteral</code> by
   * SMI string syntax.
   * @param smiStringLiteral String a string shall be SMI compliant surrounded
   * by the <code>"</code> character, or it is a binary encoded quoted
   * value style string ('014243'H) where H denotes hex encoding.
   * @return byte[] the decoded string literal, or null if it cannot be decoded
   */
  public final static byte[] parseStringLiteral(String smiStringLiteral) {
    byte[] rawString = null;

    // In SMI Strings are either enclosed in double quotes
    if (smiStringLiteral.startsWith("\"") && smiStringLiteral.endsWith("\"") &&
        smiStringLiteral.length() >= 2) {
      // Case #1 string
      rawString = smiStringLiteral.substring(1, smiStringLiteral.length() - 1).
          getBytes();

      // Or it is a binary sequence
    }
    else if (smiStringLiteral.startsWith("'")) {
      // Without a suffix the digits are read as decimal in groups of three. Hex groups two digits
      // per byte, octal four and binary eight, e.g. '0142'H gives bytes 1 and 66.
      int valSize = 3;
      int radix = 10;
      if ( (smiStringLiteral.endsWith("h")) || (smiStringLiteral.endsWith("H"))) {
        valSize = 2;
        radix = 16;
      }
      else if ( (smiStringLiteral.endsWith("o")) ||
               (smiStringLiteral.endsWith("O"))) {
        valSize = 4;
        radix = 8;
      }
      else if ( (smiStringLiteral.endsWith("b")) ||
               (smiStringLiteral.endsWith("B"))) {
        valSize = 8;
        radix = 2;
      }

      try {
        // Drops the leading quote and the closing quote with its suffix letter.
        String sub = smiStringLiteral.substring(1, //skip the quote sign
                                                smiStringLiteral.length() - 2);

        if (sub.length() == 0) {
          rawString = new byte[0];
        }

        else {
          // A digit count not divisible by the group size makes the last substring run past the
          // end and yields null through the catch.
          rawString = new byte[sub.length() / valSize];

          for (int i = 0; (i < sub.length()); i += valSize) {
            // Values above 127 wrap when cast to byte; out-of-range digits throw
            // NumberFormatException, which yields null through the catch.
            rawString[i / valSize] = (byte) Integer.parseInt(sub.substring(i,
                i + valSize), radix);
          } // for
        } // else
      } // try
      catch (StringIndexOutOfBoundsException ex) {
        rawString = null;
      } // catch
      catch (NumberFormatException ex) {
        rawString = null;
      } // catch
    } // else if

    return rawString;
  } // parseStringLiteral()

  /*--------------------------- private static methods -----------------------*/

  /**
   * Identifies the simple syntax categories by SMI syntax name.
   * @param syntaxName String the syntax type name
   * @return int the value from static <code>SYNTAX_CODES</code> when found, otherwise -1.
   */
  private static int syntaxCategory(String syntaxName) {
    int index = -1;
    for (int i = 0; i < SYNTAX_NAMES.length; i++) {
      if (syntaxName.equalsIgnoreCase(SYNTAX_NAMES[i])) {
        index = SYNTAX_CODES[i];
        break;
      }
    }
    return index;
  }

} // SMIUtil
