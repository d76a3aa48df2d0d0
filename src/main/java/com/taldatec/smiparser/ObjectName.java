/*
 * Tree node built with code -1 that holds a named object's label, alias, owner, flags, source and
 * order, and prints its OID as a dotted string through a module registry.
 */
package com.taldatec.smiparser;

public final class ObjectName extends AstNode {
    public String label;
    private String alias  = null;
    private String owner;
    private int flags  = 0;
    public String source = null;
    public Integer order = null;

    public ObjectName() {
        super(-1);
    }

    public final  int getFlags()
    {
        return this.flags;
    }

    public final  String toDottedName( ModuleRegistry reg )
    {
        String[] ID = new String[ 0 ];
        // Only the first OidValue child is used; when none exists ID stays empty and the result is
        // an empty string.
        for ( int i = 0, n = getChildCount(); i<n; i++ )
            if ( getChild(i) instanceof OidValue )
            {
                ID = ( (OidValue) getChild(i) ).getNames( reg );
                break;
            }

        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < ID.length; i++) {
            buf.append( ID[ i ] );
            // Dots go only between parts, e.g. parts a, b, c give a.b.c.
            if ( i+1 < ID.length )
                buf.append( "." );
        }
        return buf.toString();
    }


    public final void setFlags( int flags )
    {
        this.flags = flags;
    }

    public final void setAlias( String v )
    {
        alias = v;
    }

    public final void setOwner( String v )
    {
        owner = v;
    }

    public final String getAlias()
    {
        return alias;
    }

    public final String getOwner()
    {
        return owner;
    }
}
