/*
 * Hands the task to the editor's taskExecutor queue when run, so posting this runnable to a
 * handler defers the enqueue to that handler's thread.
 */
package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;

final class ExecuteTaskRunnable implements Runnable {
    final MultiInstanceEditor editor;
    final ManagedAsyncTask task;

    ExecuteTaskRunnable(MultiInstanceEditor editor, ManagedAsyncTask task) {
        this.editor = editor;
        this.task = task;
    }

    @Override
    public final void run() {
        editor.taskExecutor.enqueue(task);
    }
}
