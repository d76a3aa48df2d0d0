package com.taldatec.smiparser;

import com.objectspace.jgl.Pair;

import java.util.Vector;

/**
 * Node of kind -20 holding a list of identifier pairs.
 */
public final class ImportList extends AstNode {
    private Vector pairs = null;

    public final boolean addPair(Identifier first, Identifier second) {
        // The list holds Pair objects, so the check compares an Identifier against pairs; whether
        // it can ever match depends on Pair.equals.
        if (this.pairs.contains(first)) {
            return false;
        } else {
            this.pairs.addElement(new Pair(first, second));
            return true;
        }
    }

    public ImportList() {
        super(-20);
        this.pairs = new Vector();
    }

    public final Vector getPairs() {
        return this.pairs;
    }
}
