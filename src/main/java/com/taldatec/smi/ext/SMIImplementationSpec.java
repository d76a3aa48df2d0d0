/*
 * Extends IImplementationSpec in the ext package without adding any members.
 */
package com.taldatec.smi.ext;

import com.taldatec.smi.IImplementationSpec;

public interface SMIImplementationSpec extends IImplementationSpec
{
}
