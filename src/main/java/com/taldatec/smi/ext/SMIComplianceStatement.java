package com.taldatec.smi.ext;

import com.taldatec.smi.IComplianceStatement;

/**
 * <p>Represents a MODULE-COMPLIANCE statement.</p>
 */
public interface SMIComplianceStatement extends IComplianceStatement, SMIObject
{
}
