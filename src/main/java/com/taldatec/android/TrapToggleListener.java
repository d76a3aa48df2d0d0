/*
 * Each flip of the trap switch starts a fresh TrapContainerTask for the activity, with the new
 * checked state as its only Boolean argument.
 */
package com.taldatec.android;

import android.widget.CompoundButton;

/**
 * The <code>TrapToggleListener</code> toggles between receiving and not receiving
 * traps.
 */
final class TrapToggleListener implements CompoundButton.OnCheckedChangeListener {
  private final TrapReceiverActivity activity;

  TrapToggleListener(TrapReceiverActivity activity) {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    new TrapContainerTask(activity, (byte) 0).execute(new Boolean[] {isChecked});
  }
}
