package com.taldatec.android.util.task;

/**
 * Receives progress and completion of a managed task.
 */
public interface ProgressListener {
  /**
   * Called when a managed task progress changes.
   *
   * @param progress the message with progress indicator
   */
  void onProgress(ProgressMessage progress);

  /**
   * Called when a managed task is finished. Collect return values in your
   * implementation of this method.
   */
  void onTaskFinished();
}
