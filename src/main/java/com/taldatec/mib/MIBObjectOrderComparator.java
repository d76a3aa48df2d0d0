/*
 * Orders MIBObject instances for output. When flag 0x80 is set and both objects have sequence IDs,
 * those IDs decide first. Textual conventions then come before all other objects and sort among
 * themselves by name. The rest sort by OID, grouped first by a per-type rank when flag 0x100 is
 * set.
 */
package com.taldatec.mib;

import java.util.Comparator;

public class MIBObjectOrderComparator
    implements Comparator {

    // sort rank per object type ID
    private final static int[] typeOrder =
        { 1, 1, 2, 2, 0, 1, 3, 4, 5, 6, 1 };

    private int sortFlags;

    @Override
    public int compare(Object o1, Object o2) {

        int result;

        if ((o1 instanceof MIBObject) && (o2 instanceof MIBObject)) {

            MIBObject m1 = (MIBObject) o1;
            MIBObject m2 = (MIBObject) o2;
            if (((sortFlags & 0x80) > 0) &&
                m1.hasSequenceID() && m2.hasSequenceID()) {
                result = m1.getSequenceID().compareTo(m2.getSequenceID());
                if (result != 0) {
                    return result;
                }
                // equal sequence IDs - compare the other properties
            }

            if ((m1 instanceof MIBTextualConvention)
                &&
                (m2 instanceof MIBTextualConvention)) {
                result = m1.getTypeName().compareTo(m2.getTypeName());
            } else if (m1 instanceof MIBTextualConvention) {
                result = -1; // textual conventions first
            } else if (m2 instanceof MIBTextualConvention) {
                result = 1;
            } else {
                if ((sortFlags & 0x100) > 0) {
                    // The rank is looked up by the type ID from getStatus(), so IDs outside 0..10
                    // throw. For example, type 4 has rank 0 and sorts before type 0, which has
                    // rank 1. Notification types 2 and 3 both have rank 2.
                    int t1 = typeOrder[m1.getStatus()];
                    int t2 = typeOrder[m2.getStatus()];
                    if (t1 < t2) {
                        result = -1;
                    } else if (t1 == t2) {
                        result = m1.getOid().compareTo(m2.getOid());
                    } else { // t1 > t2
                        result = 1;
                    }
                } else {
                    result = m1.getOid().compareTo(m2.getOid());
                }
            }
        } else { // not both MIBObjects
            // If either argument is not a MIBObject, the result is -1, whichever side it is.
            result = -1;
        }
        return result;
    }
}
