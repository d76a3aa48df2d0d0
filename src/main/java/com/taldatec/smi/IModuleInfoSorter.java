/*
 * Empty public class; it holds no state and declares no methods.
 */
package com.taldatec.smi;

public class IModuleInfoSorter
{
}
