package com.taldatec.smi.ext;

import com.taldatec.smi.INotificationType;

/**
 * Represents a NOTIFICATION-TYPE definition.
 */
public interface SMINotificationType extends INotificationType
{
}
