package com.taldatec.smi;

/**
 * <p>Represents a MODULE-COMPLIANCE statement.</p>
 */
public interface IComplianceStatement extends IObject
{
}
