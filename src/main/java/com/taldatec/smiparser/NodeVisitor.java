package com.taldatec.smiparser;

/**
 * This interface describes the visitor pattern which can be implemented
 * on parse trees and their nodes. Visitors operate on {@link AstNode}s.
 */
public interface NodeVisitor {
  /**
   * Visits a specific node in a parse tree.
   *
   * @param node      the node to visit.
   * @param arguments an argument.
   * @return a result object or null.
   */
  Object accept(AstNode node, Object arguments);
}
