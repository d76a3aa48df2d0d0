/*
 * Extends IVariation in the ext package without adding any members.
 */
package com.taldatec.smi.ext;

import com.taldatec.smi.IVariation;

public interface SMIVariation extends IVariation
{
}
