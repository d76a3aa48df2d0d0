/*
 * Tree node built with code -15 for a type's name and kind, plus a mapped name that can be set and
 * read later.
 */
package com.taldatec.smiparser;

public final class TypeSpec2 extends AstNode {
    /**
     * Null until setMappedName is called.
     */
    private String mappedName       = null;
    private String alias            = null;
    private String name;
    private int kind;

    public TypeSpec2(String name, int kind) {
        super(-15);
        this.name = name;
        // any kind other than 2 is stored as 3
        this.kind = kind==2?2:3;
    }

    public final String getMappedName()
    {
        return mappedName;
    }

    public final void setMappedName( String name )
    {
        mappedName = name;
    }
}
