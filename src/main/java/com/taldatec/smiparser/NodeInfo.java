package com.taldatec.smiparser;

/**
 * Accessors for a parsed node's kind, category, token, begin and end positions, text, image and
 * labels, which DefaultNodeInfo implements.
 */
public interface NodeInfo {
    int getKind();

    Token getToken();

    int getBeginLine();

    int getBeginColumn();

    int getCategory();

    int getEndLine();

    int getEndColumn();

    String getText();

    String getImage();

    String[] getLabels();

    void detachTokens();
}
