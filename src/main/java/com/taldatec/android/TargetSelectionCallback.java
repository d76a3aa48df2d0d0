package com.taldatec.android;

import android.app.Activity;

import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.TargetConfigListener;

/**
 * Sets an activity's title again once the address of its target has been resolved.
 */
final class TargetSelectionCallback implements TargetConfigListener {
  final Activity activity;
  final String title;
  final boolean withSelection;

  TargetSelectionCallback(Activity activity, String title, boolean withSelection) {
    this.activity = activity;
    this.title = title;
    this.withSelection = withSelection;
  }

  @Override
  public void onTargetChanged(TargetConfig targetConfig) {
    MxpRoot.setWindowTitle(activity, title, withSelection, targetConfig);
  }
}
