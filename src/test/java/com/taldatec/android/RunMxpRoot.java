package com.taldatec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does (its launcher activity MxpRoot on Robolectric, the app's host
 * here), accepts the EULA as a user would, and prints what the screen shows once the start is
 * done. Not a test: run it with
 * <pre>mvn -B -ntp test -Dtest=RunMxpRoot -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RunMxpRoot {

  @Test
  public void run() throws InterruptedException {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), MxpRoot.class);
    ActivityController<MxpRoot> controller = Robolectric.buildActivity(MxpRoot.class, launch).setup();
    MxpRoot root = controller.get();
    System.out.println("Started " + root.getComponentName().flattenToShortString());
    // answer the dialogs: accept the EULA, then wait for the start to finish with the licence dialog
    String licenceDialog = null;
    for (int i = 0; (i < 3000) && (licenceDialog == null) && !root.isFinishing(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (Dialog d : ShadowDialog.getShownDialogs()) {
        if ((d instanceof AlertDialog) && d.isShowing()) {
          ShadowAlertDialog shown = shadowOf((AlertDialog) d);
          System.out.println("Dialog: " + ((shown.getTitle() != null) && (shown.getTitle().length() > 0) ? "[" + shown.getTitle() + "] " : "")
              + shown.getMessage());
          if (root.getString(R.string.eula_title).equals(String.valueOf(shown.getTitle()))) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            System.out.println("  -> " + root.getString(R.string.eula_accept));
          }
          else if (root.getString(R.string.message_lic_purchase).equals(String.valueOf(shown.getMessage()))
              || root.getString(R.string.message_lic_retry).equals(String.valueOf(shown.getMessage()))) {
            licenceDialog = String.valueOf(shown.getMessage());
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            System.out.println("  -> " + root.getString(R.string.evaluate));
          }
          else {
            d.dismiss();
          }
        }
      }
      ShadowDialog.reset();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Title: " + root.getTitle());
    ListView tree = root.getTreeList();
    System.out.println("MIB tree (" + tree.getCount() + " rows):");
    for (int i = 0; i < tree.getCount(); i++) {
      System.out.println("  " + tree.getItemAtPosition(i));
    }
    controller.pause().stop().destroy();
    MxpRootStart.releaseContainer();
  }
}
