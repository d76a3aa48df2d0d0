package com.taldatec.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * MxpRoot started as Android starts it, for the tests of its screen: the launch, the first start
 * with the EULA accepted, the dialogs shown, and the process-wide container released at the end.
 */
final class MxpRootStart {
  ActivityController<MxpRoot> controller;

  MxpRoot launch() {
    ShadowDialog.reset();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), MxpRoot.class);
    controller = Robolectric.buildActivity(MxpRoot.class, intent).setup();
    return controller.get();
  }

  /** A first start with the EULA accepted, run until the licence dialog shows. */
  MxpRoot startAccepted() {
    MxpRoot root = launch();
    dialog(root.getString(R.string.eula_title)).getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    waitFor(() -> dialog(root.getString(R.string.message_lic_purchase)) != null);
    return root;
  }

  void stop() {
    if (controller != null) {
      controller.pause().stop().destroy();
      controller = null;
    }
  }

  /** Stops the app and releases the container, which is process-wide. */
  void tearDown() {
    stop();
    releaseContainer();
  }

  static void releaseContainer() {
    if (MxpRoot.snmpContainer != null) {
      MxpRoot.snmpContainer.resetSession();
      MxpRoot.snmpContainer.getModuleStore().close();
      MxpRoot.snmpContainer = null;
    }
  }

  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 60000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      }
      catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The shown dialog whose title or message is the given text, or null. */
  static AlertDialog dialog(String text) {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if ((d instanceof AlertDialog) && d.isShowing()) {
        ShadowAlertDialog shadow = shadowOf((AlertDialog) d);
        if (text.equals(String.valueOf(shadow.getTitle()))
            || text.equals(String.valueOf(shadow.getMessage()))) {
          return (AlertDialog) d;
        }
      }
    }
    return null;
  }
}
