/*
 * A node of kind -21 that describes a syntax with a sub-kind and an optional Identifier;
 * ModuleBuilder passes it to handleSyntax. The sub-kind is 3 when built from an existing
 * Identifier and 2 when built from a name and token.
 */
package com.taldatec.smiparser;

public final class SyntaxNode extends AstNode {
    private int kind2;
    private Identifier symbol;

    public final int getKind2() {
        return this.kind2;
    }

    /**
     * Leaves sub-kind 0 and no symbol until setSymbol is called.
     */
    public SyntaxNode() {
        super(-21);
    }

    public SyntaxNode(int kind2) {
        super(-21);
        this.kind2 = kind2;
    }

    public SyntaxNode(Identifier symbol) {
        super(-21);
        this.kind2 = 3;
        this.symbol = symbol;
    }

    public SyntaxNode(String name, Token token) {
        super(-21);
        this.kind2 = 2;
        // Wraps the name and token in a new Identifier.
        this.symbol = new Identifier(name, token);
    }

    @Override
    public final String toString() {
        // The string form is the symbol's name, so a symbol must be set before toString is called.
        return this.symbol.name;
    }

    public final void setSymbol(Identifier symbol) {
        this.symbol = symbol;
    }

    public final Identifier getSymbol() {
        return this.symbol;
    }
}
