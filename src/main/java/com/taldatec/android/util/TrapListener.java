/*
 * Callback through which a received trap, wrapped in a TrapInstance, is passed to an observer such
 * as TrapNotifier.
 */
package com.taldatec.android.util;

public interface TrapListener {
  void onTrap(TrapInstance inst);
}
