/*
 * Wraps a list of instances so that handing it to the activity's addInstances can be run later as
 * a Runnable.
 */
package com.taldatec.android;

import java.util.List;

final class BrowseResultsUpdater implements Runnable {
  final BrowseActivity activity;
  final List instances;

  BrowseResultsUpdater(BrowseActivity browseActivity, List list)
  {
    super();
    activity = browseActivity;
    instances = list;
  }

  public void run()
  {
    activity.addInstances(instances);
  }
}
