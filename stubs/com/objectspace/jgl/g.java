/*
 * Stand-in for the JGL (ObjectSpace Generic Library) range of two cursors, which no package
 * registry serves. The project's callers use it under the one-letter name and fields below.
 */
package com.objectspace.jgl;

/**
 * The entries of an OrderedMap between two cursors: a, the first, and b, the one past the last.
 */
public class g {

    public e a;
    public e b;

    g(e a, e b) {
        this.a = a;
        this.b = b;
    }
}
