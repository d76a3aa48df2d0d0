package com.taldatec.mib;

import com.taldatec.smi.ext.SMIRange;
import com.taldatec.smiparser.SMIUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a range definition as defined by a range clause.
 */
public class MIBRange implements SMIRange, Serializable,
        Comparable {

    /**
     * To make sure deserialization is backward compatible.
     */
    public static final long serialVersionUID = 1000L;

    protected Long lower;

    protected Long upper;

    public MIBRange() {
        this.lower = null;
        this.upper = null;
    }

    /**
     * Creates a new instance of range
     */
    public MIBRange(long lower, long upper) {
        this.lower = new Long(lower);
        this.upper = new Long(upper);
    }

    public MIBRange(String lower, String upper) {
        this.lower = new Long(SMIUtil.parseNumber(lower));
        this.upper = new Long(SMIUtil.parseNumber(upper));
    }

    public final String format(int terseness) {
        StringBuffer buf = new StringBuffer();

        // A single value such as 5..5 is printed as "5". Any other range is printed as
        // "lower..upper".
        if (this.lower.equals(this.upper)) {
            MIBObject.appendLong(terseness, buf, this.upper.longValue());
        } else {
            MIBObject.appendLong(terseness, buf, this.lower.longValue());
            buf.append("..");
            MIBObject.appendLong(terseness, buf, this.upper.longValue());
        }
        return buf.toString();
    }

    /**
     * Returns the low value of the range.
     *
     * @return the lower bound
     */
    @Override
    public final Long getLow() {
        return lower;
    }

    /**
     * Returns the high value of the range.
     *
     * @return the upper bound
     */
    @Override
    public final Long getHigh() {
        return upper;
    }

    /**
     * Get the lower bound of the range.
     *
     * @return long
     */
    public final long getLowerValue() {
        // This unboxes without a check, so it throws on a range built with the no-argument
        // constructor.
        return ((Long) this.lower).longValue();
    }

    public final long getUpperValue() {
        return ((Long) this.upper).longValue();
    }

    @Override
    public int compareTo(Object o) {
        // Ranges are ordered by their lower bound, then by their upper bound.
        MIBRange other = (MIBRange) o;
        return ((this.lower.longValue() == other.lower.longValue()) ?
                ((this.upper.longValue() == other.upper.longValue()) ? 0 :
                ((this.upper.longValue() > other.upper.longValue()) ? 1 : -1)) :
                ((this.lower.longValue() > other.lower.longValue()) ? 1 : -1));
    }

    @Override
    public boolean equals(Object obj) {
        // This compares the boxed bounds and needs both bounds set. hashCode is overridden to
        // match.
        return (obj instanceof MIBRange) ?
                      ((this.lower.equals(((MIBRange) obj).lower)) &&
                      (this.upper.equals(((MIBRange) obj).upper))) :
                false;
    }

    @Override
    public int hashCode() {
        return ((this.lower == null) ? 0 : this.lower.hashCode()) * 31 +
                ((this.upper == null) ? 0 : this.upper.hashCode());
    }

    @Override
    public String toString() {
        return format(1);
    }

    /**
     * Merges the ranges of r1 into r2. Returns false if any range of r1
     * was contained in or overlapped a range of r2.
     */
    public static boolean mergeRanges(Vector r1, Vector r2) {
        boolean addRange = true;
        Enumeration en1 = r1.elements();
        // all elements in r1
        while (en1.hasMoreElements()) {
            MIBRange range1 = (MIBRange) en1.nextElement();
            Enumeration en2 = r2.elements();
            boolean unmatched = true;
            while (en2.hasMoreElements()) {
                MIBRange range2 = (MIBRange) en2.nextElement();
                // The comparisons here unbox the bounds. A range with no bounds set throws a
                // NullPointerException.
                if ((range2.lower > range1.lower) ||
                        (range2.upper < range1.upper)) {
                    // not fully contained
                    if ((range2.upper < range1.lower) ||
                            (range2.lower > range1.upper)) {
                        // no overlap
                        continue;
                    }
                    // overlapping: widen range2
                    range2.lower =
                            new Long(Math.min(range2.lower.longValue(),
                            range1.lower.longValue()));
                    // range2 is changed in place. With [1..5] in r2 and [4..9] from r1, the range
                    // becomes [1..9], and every range in r2 that it overlaps is widened the same
                    // way.
                    range2.upper =
                            new Long(Math.max(range2.upper.longValue(),
                            range1.upper.longValue()));
                }
                // contained or overlapping
                unmatched = false;

            }

            if (unmatched) {
                // Only a range that touches nothing in r2 is added, and it is added as a copy.
                // Ranges added this way are also checked against the later ranges of r1.
                r2.add(new MIBRange(range1.lower.longValue(), range1.upper.longValue()));
            } else {
                addRange = false;
            }
        }
        return addRange;
    }

    /**
     * Both lists are sorted in place, which reorders the caller's Vectors. An empty list ranks
     * after a non-empty one.
     */
    public static int compareRangeLists(Vector v1, Vector v2) {
        if ((v1.size() == 0) && (v2.size() > 0)) {
            return 1;
        } else if ((v1.size() > 0) && (v2.size() == 0)) {
            return -1;
        }
        Collections.sort(v1);
        Collections.sort(v2);
        for (int i = 0; i < Math.min(v1.size(), v2.size()); i++) {
            MIBRange r1 = (MIBRange) v1.get(i);
            MIBRange r2 = (MIBRange) v2.get(i);
            // The lower bound is compared in reverse: a higher lower bound returns -1, while a
            // higher upper bound returns 1.
            if (r1.lower > r2.lower) {
                return -1;
            }
            if (r1.lower < r2.lower) {
                return 1;
            }
            if (r1.upper > r2.upper) {
                return 1;
            }
            if (r1.upper < r2.upper) {
                return -1;
            }
        }
        // When one list is a prefix of the other, the longer list compares greater. For sizes 3
        // and 1 the result is 2.
        return v1.size() - v2.size();
    }

}
