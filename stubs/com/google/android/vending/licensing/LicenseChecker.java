// Stand-in for the Android licensing library (LVL), which no package registry serves: only the
// members this app calls. It has no licence server to ask, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Checks the licence of the application. This stand-in always refuses: checkAccess calls
 * dontAllow(Policy.NOT_LICENSED), whatever the policy or key.
 */
public class LicenseChecker {
  public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
  }

  public synchronized void checkAccess(LicenseCheckerCallback callback) {
    callback.dontAllow(Policy.NOT_LICENSED);
  }

  public synchronized void onDestroy() {
  }
}
