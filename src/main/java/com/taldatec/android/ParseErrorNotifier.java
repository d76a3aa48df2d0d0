/*
 * Shows the message of the exception's cause as a toast on the browse activity. BrowseTask uses it
 * only when that cause is a ParseException.
 */
package com.taldatec.android;

import android.widget.Toast;

final class ParseErrorNotifier implements Runnable {
  final BrowseTask task;
  private final RuntimeException exception;

  ParseErrorNotifier(BrowseTask browsetask, RuntimeException runtimeexception)
  {
    super();
    task = browsetask;
    exception = runtimeexception;
  }

  public void run()
  {
    Toast.makeText(task.activity, exception.getCause().getMessage(), 1).show();
  }
}
