/*
 * Shows a long toast on the browse task's activity saying the browse was interrupted.
 */
package com.taldatec.android;

import android.widget.Toast;

final class InterruptedNotifier implements Runnable {
  final BrowseTask task;

  InterruptedNotifier(BrowseTask browsetask)
  {
    super();
    task = browsetask;
  }

  public void run()
  {
    Toast.makeText(task.activity, "Browse operation interrupted!", 1).show();
  }
}
