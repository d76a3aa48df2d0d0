// Stand-in for the Android licensing library (LVL), which no package registry serves: only the
// members this app calls. It never grants a licence.
package com.google.android.vending.licensing;

/**
 * Receives the result of a licence check.
 */
public interface LicenseCheckerCallback {
  /** Called when the application may be used. */
  void allow(int reason);

  /**
   * Called when the application may not be used.
   *
   * @param reason Policy.NOT_LICENSED or Policy.RETRY
   */
  void dontAllow(int reason);

  /** Called when the check could not be made because of an error in the application. */
  void applicationError(int errorCode);
}
