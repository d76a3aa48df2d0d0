/*
 * A tree node whose string form is the text fixed at construction, instead of a lookup by kind.
 */
package com.taldatec.smiparser;

public class NamedNode extends AstNode {
    private String text;

    @Override
    public String toString() {
        return this.text;
    }

    public NamedNode(int kind, String text) {
        super(kind);
        this.text = text;
    }
}
