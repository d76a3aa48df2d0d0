package com.taldatec.android.util.task;

/**
 * Used to handle all async tasks of an activity in a central place and connect
 * them to a single listener.
 * <p/>
 */
public interface ManagedTaskListener {
  /**
   * Called when a progress for an async task changed. Progress is reported
   * back to the async task listener and then reported here.
   *
   * @param result the progress message
   */
  void onTaskProgress(ProgressMessage result);

  /**
   * Called when an async task has been finished (successfully or with an
   * error) or has been cancelled.
   *
   * @param task the task that has been completed (maybe unsuccessful).
   */
  void onTaskDone(ManagedAsyncTask task);
}
