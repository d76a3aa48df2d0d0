package com.taldatec.smi.ext;

import com.taldatec.smi.IRange;

/**
 * <p>A range restriction of a syntax, given by its lower and upper bound.</p>
 */
public interface SMIRange extends IRange
{
}
