/*
 * A node of kind -19 holding a fixed name and value; ModuleBuilder passes it to addRevision.
 */
package com.taldatec.smiparser;

public final class NamePair extends AstNode {
    private String name;
    private String value;

    public final String getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }

    public NamePair(String name, String value) {
        super(-19);
        this.name = name;
        this.value = value;
    }
}
