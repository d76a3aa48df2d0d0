package com.taldatec.android.util.task;

import android.os.AsyncTask;

/**
 * Delegate that uses a custom ProgressListener to report progress and
 * completion.
 */
public abstract class ManagedAsyncTask extends AsyncTask {
  private int taskId;
  private ProgressMessage progress;
  private Object params;
  private Object result;
  private boolean finished;
  private ProgressListener listener;

  public ManagedAsyncTask(int taskId, Object params) {
    this.taskId = taskId;
    this.params = params;
  }

  protected abstract Object runInBackground(Object params);

  public final void setListener(ProgressListener listener) {
    this.listener = listener;
    if (listener != null) {
      // A late listener gets the last progress at once and, if the task has finished, the finish
      // call.
      if (progress != null) {
        listener.onProgress(progress);
      }
      if (finished) {
        listener.onTaskFinished();
      }
    }
  }

  public final int getTaskId() {
    return taskId;
  }

  public final Object getParams() {
    return params;
  }

  public final Object getResult() {
    return result;
  }

  /**
   * Lets the helpers that work for a task (table and progress callbacks) publish its progress.
   */
  public final void publishProgress(ProgressMessage[] values) {
    publishProgress((Object[]) values);
  }

  protected final Object doInBackground(Object... params) {
    // Only the first execute argument is passed to runInBackground.
    return runInBackground(params[0]);
  }

  @Override
  protected void onCancelled() {
    // After cancel, onPostExecute is not called and the listener is dropped.
    listener = null;
  }

  @Override
  protected void onPostExecute(Object o) {
    result = o;
    finished = true;
    ProgressListener l = listener;
    if (l != null) {
      l.onTaskFinished();
    }
    super.onPostExecute(o);
  }

  @Override
  protected void onPreExecute() {
    ProgressListener l = listener;
    super.onPreExecute();
  }

  @Override
  protected void onProgressUpdate(Object[] values) {
    ProgressMessage[] msg = (ProgressMessage[]) values;
    progress = msg[0];
    ProgressListener l = listener;
    if (l != null) {
      l.onProgress(progress);
    }
    super.onProgressUpdate(msg);
  }

  @Override
  public String toString() {
    return "ManagedAsyncTask" +
      "{id=" + taskId +
      ", progressMessage=" + progress +
      ", result=" + result +
      '}';
  }
}
