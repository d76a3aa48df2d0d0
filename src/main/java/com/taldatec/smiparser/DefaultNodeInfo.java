/*
 * An immutable record of one parsed node, holding its kind, category, begin and end position,
 * text, image, labels and token, exposed through NodeInfo. The constructor takes the end position
 * from the token when one is given.
 */
package com.taldatec.smiparser;

public final class DefaultNodeInfo implements NodeInfo {
    private int beginLine = -1;
    private int beginColumn = -1;
    private int category = 0;
    private int endLine = -1;
    private int endColumn = -1;
    /**
     * Starts as an empty array, but the constructor stores whatever array it is passed, including
     * null.
     */
    private String[] labels = new String[0];
    private Token token;
    private int kind;
    private String text;
    private String image;

    @Override
    public final int getKind() {
        return this.kind;
    }

    @Override
    public final Token getToken() {
        return this.token;
    }

    @Override
    public final int getBeginLine() {
        return this.beginLine;
    }

    @Override
    public final int getBeginColumn() {
        return this.beginColumn;
    }

    @Override
    public final int getCategory() {
        return this.category;
    }

    @Override
    public final int getEndLine() {
        return this.endLine;
    }

    @Override
    public final int getEndColumn() {
        return this.endColumn;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final String getImage() {
        return this.image;
    }

    @Override
    public final String[] getLabels() {
        return this.labels;
    }

    @Override
    public final void detachTokens() {
        // Cuts the token's links to the tokens that follow it and to its special token. This
        // affects everyone holding the same Token object, not just this info.
        this.token.next = null;
        this.token.specialToken = null;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        if (other instanceof NodeInfo) {
            NodeInfo info;
            // Infos are equal when they share kind and category and hold the very same Token
            // object. Positions, text, image and labels are not compared.
            if ((info = (NodeInfo)other).getKind() == this.kind && info.getCategory() == this.category && info.getToken() == this.token) {
                equal = true;
            }
        }

        return equal;
    }

    public DefaultNodeInfo(int kind, int beginLine, int beginColumn, int category, Token token, String text, String image, String[] labels) {
        this.beginLine = beginLine;
        this.beginColumn = beginColumn;
        this.category = category;
        // Without a token, the node is treated as ending where it begins.
        this.endColumn = token != null ? token.endColumn : beginColumn;
        this.endLine = token != null ? token.endLine : beginLine;
        this.token = token;
        this.kind = kind;
        this.text = text;
        this.image = image;
        this.labels = labels;
    }
}
