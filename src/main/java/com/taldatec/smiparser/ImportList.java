/*
 * A node of kind -20 that keeps an ordered Vector of Pair entries, each linking a first Identifier
 * to a second. A pair is refused when its first identifier is already present.
 */
package com.taldatec.smiparser;

import com.objectspace.jgl.Pair;

import java.util.Vector;

public final class ImportList extends AstNode {
    private Vector pairs = null;

    public final boolean addPair(Identifier first, Identifier second) {
        // The list holds Pair objects, so the check compares the identifier against the first
        // element of each pair.
        if (this.hasFirst(first)) {
            // A duplicate first identifier leaves the list unchanged and returns false.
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

    /**
     * Scans linearly. Identifier.equals matches by name, so two identifiers with the same name but
     * different tokens count as duplicates. A null first only matches a stored null.
     */
    private boolean hasFirst(Identifier first) {
        for (int i = 0; i < this.pairs.size(); i++) {
            Object f = ((Pair) this.pairs.elementAt(i)).first;
            if (first == null ? f == null : first.equals(f)) {
                return true;
            }
        }
        return false;
    }
}
