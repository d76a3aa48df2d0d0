package com.taldatec.smi;

/**
 * <p>Represents a TEXTUAL-CONVENTION definition.</p>
 */
public interface ITextualConvention extends IObject
{
}
