package com.taldatec.smi;

/**
 * <p>The syntax of a MIB object, with its ranges and enumerations.</p>
 */
public interface ISyntax
{
   public String getName();

   /**
    * The base type of the syntax, given as an int code.
    */
   public int getBaseType();

   public boolean isEnumerated();

   /**
    * The range restrictions of the syntax.
    */
   public IRange[] getRanges();

   public boolean isBitsType();

   /**
    * The named numbers of an enumerated or BITS syntax.
    */
   public IEnum[] getEnums();
}
