package com.taldatec.smiparser;

/**
 * Model for the composite design pattern in order to visit the complete
 * tree of <code>AstNodes</code> in a simple way.
 *
 */
public interface Visitable {

  /**
   * Accept a node visitor with some passed context.
   * @param visitor NodeVisitor
   * @param context Object context
   * @return Object
   */
  public Object accept(final NodeVisitor visitor, final Object context);

  /**
   * Set the parent AST node of this visitable node.
   * @param node Visitable
   */
  public void setParent(Visitable node);

  /**
   * Insert a child AST node at a specific position.
   * @param node Visitable
   * @param index int
   */
  public void insertChild(Visitable node, int index);

} // Visitable
