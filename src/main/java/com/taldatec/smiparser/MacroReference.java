/*
 * Tree node built with code -2 that pairs a macro name with an optional argument and, through the
 * three-argument constructor, the token it was read from.
 */
package com.taldatec.smiparser;

public final class MacroReference extends AstNode {

    private String macroName, argument;
    private Token token;

    public MacroReference() {
        super(-2);
    }

    public MacroReference( String macroName, String argument) {
        super(-2);
        this.macroName = macroName;
        this.argument  = argument;
    }

    public MacroReference( String macroName, String argument, Token t ) {
        this( macroName, argument );
        this.token = t;
    }

    public final Token getReferenceToken() {
        return this.token;
    }

    public final String getMacroName() {
        return macroName;
    }

    public final String getArgument() {
        return argument;
    }

    @Override
    public final String toString()   {
        StringBuffer buf = new StringBuffer();
        // With a name the text is name or name(argument), e.g. TC with X gives TC(X); without a
        // name only the argument is printed.
        if ( this.macroName != null ) {
            buf.append( this.macroName );
            if ( this.argument != null )
                buf.append( "(" + argument + ")" );
        }
        else
            buf.append( this.argument );
        return (buf.toString());
    }
}
