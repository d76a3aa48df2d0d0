// Stand-in for the Android licensing library (LVL), which no package registry serves: only the
// members this app calls. It never grants a licence.
package com.google.android.vending.licensing;

/**
 * The policy that allows access only after the licence server has said LICENSED.
 */
public class StrictPolicy implements Policy {
}
