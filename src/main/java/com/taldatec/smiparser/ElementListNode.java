package com.taldatec.smiparser;

import java.util.Vector;

/**
 * Node holding an ordered list of identifiers. Adding an element through
 * {@link #addElementSetMode} switches the mode from 1 to 2.
 *
 * @see     AstNode
 */
public final class ElementListNode extends AstNode {

    private boolean closed  = false;
    private int     mode    = 1;
    private Vector elements = new Vector();

    /**
     * The kind passed to AstNode is always -14. A new list starts open, in mode 1 and empty.
     */
    public ElementListNode() {
        super(-14);
    }

    public final  Vector getElements()
    {
        return elements;
    }

    public final  void addElement( Identifier id )
    {
        elements.addElement( id );
    }

    /**
     * Closing only sets a flag; elements can still be added afterwards.
     */
    public final void close()
    {
        closed = true;
    }

    /**
     * The mode becomes 2 and stays 2; no method sets it back to 1, even for later plain additions.
     */
    public final void addElementSetMode( Identifier id )
    {
        mode = 2;
        elements.addElement( id );
    }

    public final boolean isClosed()
    {
        return closed;
    }

    public final int getMode()
    {
        return mode;
    }
}
