package com.taldatec.smi;

/**
 * Represents a NOTIFICATION-TYPE definition.
 * @see SMINotificationType
 */
public interface INotificationType extends IObject
{
}
