/*
 * Binary predicate that orders two object identifiers by calling isAncestorOf on the first with
 * the second. Any exception, such as a failed cast or a null argument, yields false.
 */
package com.taldatec.mib;

import com.taldatec.smi.IObjectID;
import com.objectspace.jgl.BinaryPredicate;

public class ObjectIDPredicate implements BinaryPredicate{

  public static final ObjectIDPredicate INSTANCE = new ObjectIDPredicate();

  @Override
  public final boolean execute(Object obj1, Object obj2)
  {
    try {
      return ((IObjectID) obj1).isAncestorOf((IObjectID) obj2);
    }
        catch (Exception e)
        {
          return false;
        }
  }
}
