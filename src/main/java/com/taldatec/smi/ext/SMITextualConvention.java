package com.taldatec.smi.ext;

import com.taldatec.smi.IObject;
import com.taldatec.smi.ITextualConvention;

/**
 * <p>Represents a TEXTUAL-CONVENTION definition.</p>
 */
public interface SMITextualConvention extends IObject, ITextualConvention
{
}
