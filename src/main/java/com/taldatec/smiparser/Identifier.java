/*
 * A name paired with the token where it appeared; comparison, equality and hashing use only the
 * name.
 */
package com.taldatec.smiparser;

public final class Identifier implements Comparable {
    public String name;
    public Token token;

    @Override
    public final int compareTo(Object other) {
        // Compares with the other object's toString, so Identifiers and plain Strings can be
        // ordered together.
        return this.name.compareTo(other.toString());
    }

    @Override
    public final boolean equals(Object other) {
        // Equal to a String with the same text or to an Identifier with the same name, whatever
        // their tokens.
        return other instanceof String ? this.name.equals(other) : (other instanceof Identifier ? this.name.equals(((Identifier)other).name) : false);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public Identifier(String name, Token token) {
        this.name = name;
        this.token = token;
    }
}
