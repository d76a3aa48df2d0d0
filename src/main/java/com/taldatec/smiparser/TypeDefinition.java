/*
 * A node of kind -22 for a type definition, holding a name, label, text and a public MIBSyntax.
 * ModuleBuilder reads its text and syntax to complete a textual convention.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBSyntax;

public final class TypeDefinition extends AstNode {
    private String name = null;
    private String label = null;
    private String text = null;
    public MIBSyntax syntax = null;

    public final String getText() {
        return this.text;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public TypeDefinition() {
        super(-22);
        // The text starts as an empty string, so getText returns null only after setText(null).
        this.text = "";
    }
}
