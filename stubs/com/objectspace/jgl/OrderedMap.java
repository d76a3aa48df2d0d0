/*
 * Stand-in for the JGL (ObjectSpace Generic Library) OrderedMap, which no package registry serves.
 * Written from the project's callers: only the members they call, under the (partly one-letter)
 * names they call. A list of Pairs kept sorted by key does the work.
 */
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A map whose entries are kept sorted by key, by a BinaryPredicate ("less than") or else by the
 * keys' natural order. When duplicates are allowed, a key may be held more than once; entries
 * with equal keys keep the order in which they were added.
 */
public class OrderedMap implements Cloneable {

    private final BinaryPredicate predicate;
    private final boolean allowDuplicates;
    ArrayList entries = new ArrayList();

    public OrderedMap() {
        this(null, false);
    }

    public OrderedMap(BinaryPredicate predicate) {
        this(predicate, false);
    }

    public OrderedMap(BinaryPredicate predicate, boolean allowDuplicates) {
        this.predicate = predicate;
        this.allowDuplicates = allowDuplicates;
    }

    private boolean less(Object x, Object y) {
        if (predicate != null) {
            return predicate.execute(x, y);
        }
        return ((Comparable) x).compareTo(y) < 0;
    }

    private Object keyAt(int i) {
        return ((Pair) entries.get(i)).first;
    }

    /** Index of the first entry whose key is not less than key. */
    private int lowerBound(Object key) {
        int lo = 0;
        int hi = entries.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (less(keyAt(mid), key)) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    /** Index of the first entry whose key is greater than key. */
    private int upperBound(Object key) {
        int lo = 0;
        int hi = entries.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (less(key, keyAt(mid))) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return lo;
    }

    private boolean hasKeyAt(int i, Object key) {
        return i < entries.size() && !less(key, keyAt(i));
    }

    public int size() {
        return entries.size();
    }

    /** The value of the first entry with the key, or null. */
    public Object get(Object key) {
        int i = lowerBound(key);
        return hasKeyAt(i, key) ? ((Pair) entries.get(i)).second : null;
    }

    /** Sets the value of the first entry with the key, or adds an entry; returns the old value. */
    public Object put(Object key, Object value) {
        int i = lowerBound(key);
        if (hasKeyAt(i, key)) {
            Pair p = (Pair) entries.get(i);
            Object old = p.second;
            p.second = value;
            return old;
        }
        entries.add(i, new Pair(key, value));
        return null;
    }

    /**
     * Adds an entry after those with an equal key. Without duplicates, an existing key is left as
     * it is and its value returned; otherwise null is returned.
     */
    public Object a(Object key, Object value) {
        int i = upperBound(key);
        if (!allowDuplicates && i > 0 && !less(keyAt(i - 1), key)) {
            return ((Pair) entries.get(i - 1)).second;
        }
        entries.add(i, new Pair(key, value));
        return null;
    }

    /** Removes the entry at the cursor. */
    public void a(e cursor) {
        if (cursor.index >= 0 && cursor.index < entries.size()) {
            entries.remove(cursor.index);
        }
    }

    /** A cursor at the first entry with the key, or past the last entry when there is none. */
    public e a(Object key) {
        int i = lowerBound(key);
        return new e(this, hasKeyAt(i, key) ? i : entries.size());
    }

    /** A cursor at the first entry. */
    public e b() {
        return new e(this, 0);
    }

    /** The number of entries with the key. */
    public int b(Object key) {
        return upperBound(key) - lowerBound(key);
    }

    /** A cursor at the first entry whose key is not less than key. */
    public e c(Object key) {
        return new e(this, lowerBound(key));
    }

    /** The range of the entries with the key. */
    public g d(Object key) {
        return new g(new e(this, lowerBound(key)), new e(this, upperBound(key)));
    }

    /** The values in key order. */
    public Enumeration elements() {
        return new Enumeration() {
            private int index = 0;

            @Override
            public boolean hasMoreElements() {
                return index < entries.size();
            }

            @Override
            public Object nextElement() {
                if (index >= entries.size()) {
                    throw new NoSuchElementException();
                }
                return ((Pair) entries.get(index++)).second;
            }
        };
    }

    /** A copy holding its own entries, with the same keys and values. */
    @Override
    public Object clone() {
        try {
            OrderedMap copy = (OrderedMap) super.clone();
            copy.entries = new ArrayList(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                Pair p = (Pair) entries.get(i);
                copy.entries.add(new Pair(p.first, p.second));
            }
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex);
        }
    }
}
