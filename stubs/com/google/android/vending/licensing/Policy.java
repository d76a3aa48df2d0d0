// Stand-in for the Android licensing library (LVL), which no package registry serves: only the
// members this app calls. It never grants a licence.
package com.google.android.vending.licensing;

/**
 * Decides whether the application may be used, from the answers of the licence server.
 */
public interface Policy {
  /** The server says the application is not licensed. */
  int NOT_LICENSED = 1;
  /** The server could not be asked; the check should be retried. */
  int RETRY = 2;
}
