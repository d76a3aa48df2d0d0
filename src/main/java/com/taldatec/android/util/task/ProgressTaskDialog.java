/*
 * Shows a ProgressDialog for managed tasks run one after another through a TaskQueue, and forwards
 * their progress and completion to a ManagedTaskListener. Each task reports to this object as its
 * ProgressListener. Its first progress message shows the dialog; when it finishes, the dialog is
 * dismissed, the task is passed to onTaskDone and the next queued task starts. Cancelling the
 * dialog cancels the current task, and detachCurrentTask with attachQueue lets a running queue
 * move to another dialog.
 */
package com.taldatec.android.util.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taldatec.android.R;

import java.util.Collections;

/**
 * Listeners for managed async tasks. Use this as a thin layer to manage
 * asnynchronous work. Create an instance, define a listener and start using it.
 */
public final class ProgressTaskDialog implements DialogInterface.OnCancelListener, ProgressListener {
  private Context context;
  private ManagedTaskListener listener;
  private ProgressDialog dialog;
  private ProgressMessage lastMessage;
  private TaskQueue queue;

  public ProgressTaskDialog(Context context, int dialogType, ManagedTaskListener listener) {
    this.context = context;
    this.listener = listener;
    dialog = new ProgressDialog(context);
    // A null number format hides the numeric count beside the bar.
    dialog.setProgressNumberFormat(null);
    dialog.setProgressStyle(dialogType);
    dialog.setCancelable(true);
    dialog.setOnCancelListener(this);
  }


  public final void onTaskFinished() {
    if (dialog.isShowing())
      dialog.dismiss();
    // The current task is read before clearCurrent so the listener receives it; startNext then
    // runs the next pending task, if there is one.
    final ManagedAsyncTask ct = queue.getCurrent();
    listener.onTaskDone(ct);
    queue.clearCurrent();
    queue.startNext();
  }

  public final synchronized void enqueue(ManagedAsyncTask task) {
    if (queue != null) {
      synchronized (queue) {
        // The listener is set before queuing so the task reports here from its start; holding the
        // queue's lock keeps adding and starting together with respect to its synchronized
        // methods.
        task.setListener(this);
        queue.enqueue(task);
        if (queue.getCurrent() == null) {
          queue.startNext();
        }
      }
    }
    else {
      // The singleton list is copied into the queue's deque, so later enqueues can still add to
      // it.
      queue = new TaskQueue(Collections.singletonList(task));
      task.setListener(this);
      queue.startNext();
    }
  }

  /**
   * Rebinds every task still held by the queue, whether running or pending, to this dialog; a null
   * queue only clears the reference.
   */
  public final void attachQueue(TaskQueue queue) {
    this.queue = queue;
    if (queue != null)
      queue.attachListener(this);
  }

  public final void onProgress(ProgressMessage progress) {
    lastMessage = progress;
    // The dialog opens on the first message with a 0 to 100 scale and a placeholder text, which
    // the message's own text then replaces.
    if (!dialog.isShowing()) {
      dialog.setMax(100);
      dialog.setProgress(0);
      dialog.setMessage(context.getResources().getString(R.string.message_init));
      dialog.show();
    }
    if (progress.getProgress() != null) {
      dialog.setProgress(progress.getProgress());
    }
    dialog.setMessage(progress.getMessage());
    listener.onTaskProgress(progress);
  }

  /**
   * Detaches the running task from this dialog and returns its queue, so it can be attached
   * elsewhere with attachQueue; returns null if nothing runs.
   */
  public final TaskQueue detachCurrentTask() {
    // The running task loses its listener, but ManagedAsyncTask keeps its last progress and finish
    // and replays them through setListener once the queue is attached again.
    TaskQueue task = null;
    if (queue == null) {
      dialog.dismiss();
    }
    else {
      ManagedAsyncTask t = queue.getCurrent();
      if (t != null) {
        t.setListener(null);
        dialog.dismiss();
        task = queue;
      }
    }
    return task;
  }

  /**
   * Called when the user cancels the dialog: the running task is cancelled and reported done at
   * once, but no pending task is started here.
   */
  public final void onCancel(DialogInterface dialog) {
    final ManagedAsyncTask ct = queue.getCurrent();
    if (ct != null) {
      ct.cancel(true);
      listener.onTaskDone(ct);
    }
    queue.clearCurrent();
  }
}
