/*
 * Tree node built with code -4 that keeps a name and the token it was read from; toString prints
 * the name alone, leaving label, alias and priority out.
 */
package com.taldatec.smiparser;

public final class Identifier2 extends AstNode {

    public String label;
    public String alias;
    public int    priority = 1;
    private String name;
    private Token  token;


    public Identifier2(String name, Token t ) {
        super(-4);
        this.name = name;
        this.token = t;
    }

    public final String getName()
    {
        return name;
    }

    @Override
    public final Token getToken()
    {
        return this.token;
    }

    @Override
    public final String toString()
    {
        return (name);
    }
}
