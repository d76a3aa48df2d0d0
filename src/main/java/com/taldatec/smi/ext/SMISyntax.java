package com.taldatec.smi.ext;

import com.taldatec.smi.ISyntax;

/**
 * <p>The syntax of a MIB object, with its ranges and enumerations.</p>
 */
public interface SMISyntax extends ISyntax
{
}
