/*
 * Stand-in for the JGL (ObjectSpace Generic Library) cursor over an OrderedMap, which no package
 * registry serves. The project's callers use it under the one-letter name and members below.
 */
package com.objectspace.jgl;

import java.util.Enumeration;

/**
 * A cursor over the entries (Pairs) of an OrderedMap, in key order. It stays valid until the map
 * is changed.
 */
public class e implements Enumeration {

    final OrderedMap map;
    int index;

    e(OrderedMap map, int index) {
        this.map = map;
        this.index = index;
    }

    /** Advances to the next entry. */
    public void a() {
        index++;
    }

    /** True when the cursor stands past the last entry. */
    public boolean b() {
        return index >= map.entries.size();
    }

    /** The entry (a Pair) at the cursor, or null outside the map. */
    public Object c() {
        return (index < 0 || b()) ? null : map.entries.get(index);
    }

    /** True when the cursor was stepped back before the first entry. */
    public boolean e() {
        return index < 0;
    }

    /** Steps back to the previous entry. */
    public void f() {
        index--;
    }

    @Override
    public boolean hasMoreElements() {
        return !b();
    }

    /** The entry (a Pair) at the cursor; the cursor then advances. */
    @Override
    public Object nextElement() {
        if (index < 0 || b()) {
            throw new java.util.NoSuchElementException();
        }
        return map.entries.get(index++);
    }
}
