package com.taldatec.smi.ext;

import com.taldatec.smi.IImport;

/**
 * <p>An import part consists of zero or more imported from clauses.</p>
 */
public interface SMIImport extends IImport
{
}
