/*
 * Orders strings lexicographically as a JGL binary predicate, answering true when the first
 * argument sorts strictly before the second.
 */
package com.taldatec.mib;

import com.objectspace.jgl.BinaryPredicate;

public class LexicographicPredicate implements BinaryPredicate {

  public static LexicographicPredicate instance = new LexicographicPredicate();


  /**
   * Creates a new instance of LexicographicPredicate
   */
  public LexicographicPredicate() {
  }


  @Override
  public final boolean execute(Object x, Object y) {
    // Both arguments must be non-null Strings; equal strings give false, for example "ab" versus
    // "ab".
    return ((String)x).compareTo((String)y) < 0;
  }

}
