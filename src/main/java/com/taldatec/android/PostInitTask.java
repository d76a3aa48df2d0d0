package com.taldatec.android;

import com.taldatec.android.util.task.ManagedAsyncTask;

/**
 * Opens the repository folder, starts the SNMP session with its trap listener and installs the
 * MIB-aware text format, in the background after the MIB files are installed.
 */
final class PostInitTask extends ManagedAsyncTask {
  final MxpRoot root;

  PostInitTask(MxpRoot root, Boolean startSnmp) {
    // Task id 3, "post initialization" in MxpRoot.onTaskDone.
    super(3, startSnmp);
    this.root = root;
  }

  @Override
  protected Object runInBackground(Object param) {
    root.initRepository(MxpRoot.repositoryManager);
    if (((Boolean) param).booleanValue()) {
      root.initSnmpContainer();
    }
    root.setupTextFormat();
    return Boolean.TRUE;
  }
}
