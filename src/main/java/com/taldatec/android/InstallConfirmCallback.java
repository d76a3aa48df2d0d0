/*
 * Answers every confirmation request from the installer with the fixed code 2, after logging
 * subject and detail at debug level.
 */
package com.taldatec.android;

import com.taldatec.common.ConfirmCallback;

final class InstallConfirmCallback implements ConfirmCallback
{
	final InstallTask task;

	InstallConfirmCallback(InstallTask task)
	{
		this.task = task;
	}

	@Override
	public final int confirm(String subject, String detail)
	{
		MxpRoot.log.debug("Confirming " + subject + " " + detail);
		return 2;
	}
}
