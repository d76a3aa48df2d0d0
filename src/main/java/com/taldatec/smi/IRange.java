package com.taldatec.smi;

/**
 * <p>A range restriction of a syntax, given by its lower and upper bound.</p>
 */
public interface IRange
{
   /**
    * Lower bound of the range, boxed as a Long.
    */
   public Long getLow();

   /**
    * Upper bound of the range, boxed as a Long.
    */
   public Long getHigh();
}
