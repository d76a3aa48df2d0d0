/*
 * Stand-in for the JGL (ObjectSpace Generic Library) class of the same name, which no package
 * registry serves. Written from the project's callers: only what they call.
 */
package com.objectspace.jgl;

import java.io.Serializable;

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
}
