/*
 * Object identifier contract: an int value, a string form, a root test, and ancestry checks in
 * both directions.
 */
package com.taldatec.smi;

/**
 * Represents any object identifier.
 */
public interface IObjectID
{
   public int getValue();
   
   @Override
   public String toString();
   
   public boolean isRoot();
   
   public boolean isAncestorOf(IObjectID objectID);

   public boolean isDescendantOf(IObjectID objectID);
}
