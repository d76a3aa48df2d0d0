/*
 * Keeps a first-in, first-out queue of pending ManagedAsyncTasks and the one currently running.
 * startNext polls the head and executes it with its own params. Callers clear it with clearCurrent
 * when it ends and then call startNext again, so tasks run in order.
 */
package com.taldatec.android.util.task;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * Queued set of tasks that are executed in SERIAL. There is currently no
 * way to run tasks in parallel.
 * <p/>
 */
public final class TaskQueue {
  private Queue pending;
  private ManagedAsyncTask current;

  public TaskQueue(List queuedTasks) {
    // create once!
    pending = new ArrayDeque(queuedTasks);
  }

  public final ManagedAsyncTask getCurrent() {
    return current;
  }

  @SuppressWarnings("unchecked")
  public final void enqueue(ManagedAsyncTask task) {
    pending.add(task);
    // A task added while none is current starts at once.
    if (current == null) {
      startNext();
    }
  }

  /**
   * Only tasks still held here are rebound; a task already cleared keeps its previous listener.
   */
  public final synchronized void attachListener(ProgressListener progressListener) {
    if (current != null) {
      current.setListener(progressListener);
    }
    for (ManagedAsyncTask task : (Queue<ManagedAsyncTask>) pending) {
      task.setListener(progressListener);
    }
  }

  public final synchronized boolean startNext() {
    // An empty queue leaves current null and returns false.
    current = (ManagedAsyncTask) pending.poll();
    if (current != null) {
      current.execute(current.getParams());
      return true;
    }
    else {
      return false;
    }
  }

  public final synchronized void clearCurrent() {
    current = null;
  }

}
