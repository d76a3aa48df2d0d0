package com.taldatec.smi;

import java.io.Serializable;

/**
 * <p>An object is a fundamental unit for management. Some objects may have values, others may 
 * serve only as the logical reference point to a fixed set of related objects (such as the object 
 * types within a conformance group).</p>
 */
public interface IObject extends Serializable, Comparable
{
   public String getAccess();

   /**
    * The object identifier registering this object.
    */
   public IObjectID getObjectID();

   public String getDescription();

   public String getReference();

   public String getUnits();

   /**
    * Status of the object, given as an int code.
    */
   public int getStatus();

   public String getLabel();

   /**
    * True if the object is marked IMPLIED within an INDEX clause.
    */
   public boolean isImplied();

   /**
    * Sequence number of the object, as an Integer that may be absent.
    */
   public Integer getSequence();

   public String getTypeName();

   public String getDisplayHint();

   /**
    * True if the object takes part in an INDEX clause.
    */
   public boolean isIndex();

   public boolean isReadOnly();
}
