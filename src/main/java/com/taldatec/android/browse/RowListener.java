/*
 * Receives TableUtils callbacks for one BrowseTask walk and turns each row event into a progress
 * message. When the walk ends, it sets done and notifies the TableUtils monitor that fetchTable
 * waits on.
 */
package com.taldatec.android.browse;

import com.taldatec.android.util.task.ProgressMessage;

import java.util.Collections;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableListener;
import org.snmp4j.util.TableUtils;

final class RowListener
    implements TableListener {
  final BrowseTask task;
  final TableUtils utils;
  boolean done;

  RowListener(BrowseTask task,
              TableUtils utils) {
    this.task = task;
    this.utils = utils;
  }

  public final void finished(TableEvent event) {
    // Only a successful end publishes a final batch, which is empty when the event carries no
    // columns; a failed end sets the task's error instead.
    if (event.getStatus() == SnmpConstants.SNMP_ERROR_SUCCESS) {
      if ((event.getColumns() != null) && (event.getColumns().length > 0)) {
        task.count += event.getColumns().length;
        task.publishProgress(new ProgressMessage[]{new ProgressMessage(
            "Received " + task.count + " instances",
            new RowBatch(Collections.singletonList(event), true))});
      } else {
        task.publishProgress(new ProgressMessage[]{new ProgressMessage(
            "Received " + task.count + " instances",
            new RowBatch(Collections.emptyList(), true))});
      }
    } else {
      task.error = "SNMP error: "+event.getErrorMessage();
    }
    // done is written under the same lock that fetchTable holds while checking it.
    synchronized (utils) {
      done = true;
      utils.notify();
    }
  }

  public final boolean isFinished() {
    return task.isCancelled();
  }

  public final boolean next(TableEvent event) {
    // For example, a total of 3 followed by an event with 2 columns gives "Received 5 instances".
    task.count += event.getColumns().length;
    task.publishProgress(new ProgressMessage[]{new ProgressMessage(
        "Received " + task.count + " instances",
        new RowBatch(Collections.singletonList(event), false))});
    // Returning false once the task is cancelled stops the walk.
    return !task.isCancelled();
  }
}
