package com.taldatec.smi.examples;

/**
 * Example class with no members.
 */
public class CompileMIB
{
}//end CompileMIB
