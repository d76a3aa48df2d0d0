/*
 * Stand-in for the JGL (ObjectSpace Generic Library) interface of the same name, which no package
 * registry serves. Written from the project's callers: only what they call.
 */
package com.objectspace.jgl;

/**
 * An ordering of two objects: execute answers whether the first sorts before the second.
 */
public interface BinaryPredicate {

    boolean execute(Object first, Object second);
}
