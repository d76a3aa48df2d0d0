package com.taldatec.smi.ext;

import com.taldatec.smi.IIndexPart;

/**
 * <p>An element of an INDEX clause.</p>
 */
public interface SMIIndexPart extends IIndexPart
{
}
