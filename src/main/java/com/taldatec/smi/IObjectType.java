package com.taldatec.smi;

/**
 * Represents an OBJECT-TYPE definition.
 * @see SMIObjectType 
 */
public interface IObjectType extends IObject
{
}
