/*
 * Extends IRevision in the ext package without adding any members.
 */
package com.taldatec.smi.ext;

import com.taldatec.smi.IRevision;

public interface SMIRevision extends IRevision
{
}
