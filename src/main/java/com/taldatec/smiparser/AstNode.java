/*
 * A tree node with an integer kind, an optional token, a parent link and an array of child
 * Visitables indexed by position. accept passes the node to the visitor, which can call
 * visitChildren to visit the children in array order. insertChild grows the array so that a child
 * can be placed at any index. By default, toString turns the kind into text through ReservedWords.
 */
package com.taldatec.smiparser;

public class AstNode implements Visitable {
    protected Visitable[] children;
    protected Visitable parent = null;
    private Token token = null;
    protected int kind;

    @Override
    public final Object accept(NodeVisitor visitor, Object data) {
        return visitor.accept(this, data);
    }

    public final void setToken(Token token) {
        this.token = token;
    }

    @Override
    public final void setParent(Visitable parent) {
        this.parent = parent;
    }

    @Override
    public final void insertChild(Visitable child, int index) {
        // The first insert sizes the array to index + 1. Inserting at 3 into an empty node gives
        // length 4, and slots 0 to 2 stay null until they are filled.
        if (this.children == null) {
            this.children = new Visitable[index + 1];
        } else if (index >= this.children.length) {
            // Growth only happens when the index is past the end, and it copies the existing
            // children into the same slots. An index inside the array overwrites that slot.
            Visitable[] grown = new Visitable[index + 1];
            System.arraycopy(this.children, 0, grown, 0, this.children.length);
            this.children = grown;
        }

        this.children[index] = child;
    }

    public Token getToken() {
        return this.token;
    }

    public final Visitable getChild(int index) {
        return this.children[index];
    }

    public final int getKind() {
        return this.kind;
    }

    public final Visitable getParent() {
        return this.parent;
    }

    public final Object visitChildren(NodeVisitor visitor, Object data) {
        if (this.children != null) {
            for(int i = 0; i < this.children.length; ++i) {
                // Each child's return value is dropped, and the same data object goes to every
                // child.
                this.children[i].accept(visitor, data);
            }
        }

        // The caller gets its own data back unchanged.
        return data;
    }

    public final Visitable getRoot() {
        AstNode node;
        // Climbs the parent links, casting each one to AstNode, until it reaches a node with no
        // parent.
        for(node = this; node.parent != null; node = (AstNode)node.parent) {
        }

        return node;
    }

    public final int getChildCount() {
        return this.children == null ? 0 : this.children.length;
    }

    @Override
    public String toString() {
        // The kind is used directly as an index into ReservedWords.reservedWords.
        return ReservedWords.reservedWords[this.kind];
    }

    public AstNode(int kind) {
        this.kind = kind;
    }
}
