package com.taldatec.android;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.mib.ObjectID;

/**
 * The last task of the start: asks the licence server whether the app is licensed (the answer
 * comes to a LicenseResultCallback) and, when the app was started with a search, runs it.
 * Its parameter is {selected OID, query or null}.
 */
final class LicenseCheckTask extends ManagedAsyncTask {
  final MxpRoot root;

  LicenseCheckTask(MxpRoot root, Object[] params) {
    // Task id 5: MxpRoot.onTaskDone has nothing to do after it.
    super(5, params);
    this.root = root;
  }

  @Override
  protected Object runInBackground(Object param) {
    Object[] params = (Object[]) param;
    root.licenseCallback = new LicenseResultCallback(root);
    // No public key: the licensing library here is a stand-in that refuses every check.
    root.licenseChecker = new LicenseChecker(root, new StrictPolicy(), null);
    root.checkLicense();
    if (params[1] != null) {
      root.searchMib((ObjectID) params[0], (String) params[1], root.getFilterMode());
    }
    return Boolean.TRUE;
  }
}
