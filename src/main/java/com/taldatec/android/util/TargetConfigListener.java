package com.taldatec.android.util;

/**
 * Listener for changes of the target of a target configuration.
 */
public interface TargetConfigListener {
  /**
   * Called when address resolution has finished and a new target is set.
   *
   * @param targetConfig the target config
   */
  void onTargetChanged(TargetConfig targetConfig);
}
