/*
 * Turns the OID parts of a table row index into SNMP4J variables, choosing the variable type from
 * each part's index description, and joins converted values into a dotted index string. Both
 * public methods walk their arrays side by side and stop at the shortest one.
 */
package com.taldatec.snmp;

import com.taldatec.mib.IndexStruct;
import com.taldatec.mib.ObjectID;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class IndexConverter {

   public static String convertIndex(ValueConverter[] converters,
                                     IndexStruct[] indexStructs,
                                     ObjectID[] suffixes) {
      StringBuffer idx = new StringBuffer();
      // Extra entries in the longer arrays are ignored.
      for (int i=0; (i < indexStructs.length) && (i < suffixes.length) &&
                    (i < converters.length); i++) {
         Object value = converters[i].toJavaValue(
               IndexConverter.toVariable(indexStructs[i], suffixes[i]),true);
         // A null converted value prints as ?, e.g. values 3 and eth0 give 3.eth0.
         idx.append( value == null ? "?" : value.toString());
         // A dot is added only when a next part exists in all three arrays.
         if ((i + 1 < indexStructs.length) && (i + 1 < suffixes.length) &&
             (i + 1 < converters.length)) {
            idx.append(".");
         }
      }
      return idx.toString();
   }

   private static Variable toVariable(IndexStruct indexStruct,
                                      ObjectID oid) {
      try {
         // The default label sits before case 5, but cases 5, 12, 9 and 0 still match their own
         // labels; any other base type becomes an OID.
         switch (indexStruct.baseType) {
         case 1:
            if ((indexStruct.impliedLength) ||
                (indexStruct.minLength == indexStruct.maxLength)) {
               return new OctetString(oid.getBytes());
            }
            else {
               ObjectID v = oid.suffix(oid.getValue() -1);
               return new OctetString(v.getBytes());
            }

         default:
            if ((indexStruct.impliedLength) ||
                (indexStruct.minLength == indexStruct.maxLength)) {
               return new OID(oid.toString());
            }
            else {
               ObjectID v = oid.suffix(oid.getValue() -1);
               return new OID(v.toString());
            }

         case 5:
            return new IpAddress(oid.toString());

         case 12:
            // skip the first sub-identifier before the address
            String a = oid.toString();
            return new IpAddress(a.substring(a.indexOf(".") + 1));

         case 9:
            return new TimeTicks(oid.getLastSubID());

         case 0:
            return new Integer32((int)(oid.getLastSubID() & 0xFFFFFFFF));
         }
      } catch (Exception ex) {
         // Any failure while building a variable falls back to an OID from the part's text.
         return new OID(oid.toString());
      }
   }

   public static Variable[] toVariables(IndexStruct[] indexStruct,
                                         ObjectID[] oids) {
      // Unmatched entries in the longer array are dropped.
      int len = Math.min(indexStruct.length, oids.length);
      Variable[] var = new Variable[len];
      for (int i=0; i<len; i++) {
         var[i] = IndexConverter.toVariable(indexStruct[i], oids[i]);
      }
      return var;
   }
}
