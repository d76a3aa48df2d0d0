/*
 * Orders MIB object types by type name with String.compareTo, so the order is case-sensitive; both
 * arguments must be MIBObjectType.
 */
package com.taldatec.android;

import com.taldatec.mib.MIBObjectType;

import java.util.Comparator;

final class MIBObjectTypeComparator implements Comparator
{
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		MIBObjectType oType1 = (MIBObjectType) obj1;
		MIBObjectType oType2 = (MIBObjectType) obj2;
		return oType1.getTypeName().compareTo(oType2.getTypeName());
	}
}
