/*
 * Declares an empty interface with no members for other types to implement.
 */
package com.taldatec.smi;

public interface IModuleInfo
{
}
