/*
 * A tree node of kind -23 that carries an identifier's name as its text and the identifier's
 * token.
 */
package com.taldatec.smiparser;

public final class IdentifierNode extends NamedNode {
    public IdentifierNode(Identifier identifier) {
        super(-23, identifier.name);
        this.setToken(identifier.token);
    }
}
