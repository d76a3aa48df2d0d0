/*
 * Tree node built with code -13 that gathers strings in the order addItem receives them, beside
 * one separate value and public token and text fields.
 */
package com.taldatec.smiparser;

import java.util.Vector;

/**
 * The <code>StringList</code> node refers to a list of strings.
 *
 * @see     AstNode
 */
public final class StringListNode extends AstNode {
    public Token token;
    public String text;
    private String value;
    /**
     * getItems hands out this same list, so callers see and can change it.
     */
    private Vector items  = new Vector();


    public StringListNode() {
        super(-13);
    }

    public final String getValue()
    {
        return value;
    }

    public final void   setValue( String value )
    {
        this.value = value;
    }

    public final Vector getItems()
    {
        return items;
    }

    public final void   addItem( String name)
    {
        items.addElement( name );
    }

}
