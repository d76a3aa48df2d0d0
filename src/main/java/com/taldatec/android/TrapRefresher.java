/*
 * Copies the container's trap list into the activity's list, then tells the adapter the data
 * changed and refreshes the notifier from the container's trap handler. The source list's lock is
 * held during the clear and the copy, so other code locking that list cannot change it halfway.
 */
package com.taldatec.android;

import com.taldatec.android.util.TrapNotifier;

import java.util.List;

final class TrapRefresher implements Runnable {
  private final TrapReceiverActivity activity;

  TrapRefresher(TrapReceiverActivity trapReceiverActivity) {
    this.activity = trapReceiverActivity;
  }

  public void run() {
    List list = MxpRoot.getContainer(activity.getApplicationContext()).getTraps();
    synchronized(list) {
      activity.traps.clear();
      activity.traps.addAll(list);
    }
    activity.trapAdapter.notifyDataSetChanged();
    TrapNotifier tn = MxpRoot.getContainer(activity.getApplicationContext()).findTrapHandler();
    activity.updateNotifier(tn);
  }
}
