/*
 * Extends IRequirementsSpec in the ext package without adding any members.
 */
package com.taldatec.smi.ext;

import com.taldatec.smi.IRequirementsSpec;

public interface SMIRequirementsSpec extends IRequirementsSpec
{
}
