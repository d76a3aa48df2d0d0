/*
 * Stand-in for the JGL (ObjectSpace Generic Library) class of the same name, which no package
 * registry serves. Written from the project's callers: only what they call.
 */
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two objects held together; the entries of an OrderedMap (key first, value second).
 */
public class Pair implements Serializable {

    private static final long serialVersionUID = 1L;

    public Object first;
    public Object second;

    public Pair() {
    }

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        return Objects.equals(first, p.first) && Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "Pair(" + first + ", " + second + ")";
    }
}
