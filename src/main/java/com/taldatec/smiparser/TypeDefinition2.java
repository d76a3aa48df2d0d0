/*
 * Tree node built with code -3 that keeps a type definition's syntax, description and reference
 * text behind plain accessors.
 */
package com.taldatec.smiparser;

public final class TypeDefinition2 extends AstNode {
    public String label;
    private String syntax, description, reference, identifier;

    public TypeDefinition2() {
        super(-3);
    }


    /**
     * Only this constructor sets identifier; the no-argument one leaves it and every text field
     * null until set.
     */
    public TypeDefinition2( String identifier ) {
        super(-3);
        this.identifier = identifier;
    }

    public final String getSyntax()
    { return syntax;
    }

    public final void setSyntax(String s)
    { syntax = s;
    }

    public final void setDescription(String d)
    { description = d;
    }

    public final String getDescription()
    { return description;
    }

    public final void setReference(String r)
    { reference = r;
    }

    public final String getReference()
    { return reference;
    }
}
