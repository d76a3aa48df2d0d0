package com.taldatec.smiparser;

import java.util.Stack;

/**
 * Stack used while building the tree. Marks record where each open node's children begin on the
 * stack.
 */
final class NodeStack {
    private Visitable root;
    private Stack nodes;
    private Stack marks;
    private int count;
    private int base;
    private boolean rootPending;
    private boolean nodeCreated;
    /** Nodes opened by openMark and not yet closed or discarded, innermost on top. */
    private Stack open = new Stack();

    /**
     * Popping below the current base means the enclosing mark has been used up, so the previous
     * base is restored.
     */
    final Visitable popNode() {
        if (--this.count < this.base) {
            this.base = (Integer)this.marks.pop();
        }

        return (Visitable)this.nodes.pop();
    }

    final void pushNode(Visitable node) {
        this.nodes.push(node);
        ++this.count;
    }

    final Visitable peekNode() {
        return (Visitable)this.nodes.peek();
    }

    final void expectRoot() {
        this.rootPending = true;
    }

    final Visitable getRoot() {
        return this.root;
    }

    /**
     * The innermost node opened by openMark and not yet closed or discarded, or null.
     */
    final Visitable openNode() {
        return this.open.isEmpty() ? null : (Visitable)this.open.peek();
    }

    /**
     * Starts collecting children for a node; the first node opened after expectRoot becomes the
     * root.
     */
    final void openMark(Visitable node) {
        this.marks.push(new Integer(this.base));
        this.base = this.count;
        this.open.push(node);
        if (this.rootPending) {
            this.rootPending = false;
            this.root = node;
        }

    }

    /**
     * Discards every child pushed since the mark and drops the mark without building a node.
     */
    final void closeMark() {
        while(this.count > this.base) {
            this.popNode();
        }

        this.base = (Integer)this.marks.pop();
        // a discarded root is no longer open either
        if (this.open.pop() == this.root) {
            this.root = null;
        }
    }

    /**
     * Attaches everything above the base as children of node, then pushes node itself onto the
     * stack.
     */
    final void closeNode(Visitable node) {
        int remaining = this.count - this.base;

        // children are popped in reverse order and inserted at their original positions
        for(this.base = (Integer)this.marks.pop(); remaining-- > 0; ) {
            Visitable child = this.popNode();
            child.setParent(node);
            node.insertChild(child, remaining);
        }

        this.open.pop();
        this.pushNode(node);
        this.nodeCreated = true;
        // A root that closes normally is no longer pending, so it is cleared.
        if (this.root == node) {
            this.root = null;
        }

    }

    public NodeStack() {
        this.nodes = new Stack();
        this.marks = new Stack();
        this.count = 0;
        this.base = 0;
    }
}
