/*
 * Joins IConditionalGroup and IVariation into one type with no members of its own.
 */
package com.taldatec.smi.ext;

import com.taldatec.smi.IConditionalGroup;
import com.taldatec.smi.IVariation;

public interface SMIConditionalGroup extends IConditionalGroup, IVariation
{
}
