package com.taldatec.smi.ext;

import com.taldatec.smi.IEnum;

/**
 * <p>A named number of an enumerated syntax.</p>
 */
public interface SMIEnum extends IEnum
{
}
