/*
 * Shows the EULA until the user accepts it. showEula checks a stored flag and, when the flag is
 * missing, builds a dialog whose text comes from readEulaText. The dialog's buttons and cancel
 * action go to the accept, refuse and cancel listeners. Accepting stores the flag that later calls
 * check, while refusing or cancelling finishes the activity.
 */
package com.taldatec.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.taldatec.android.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public final class EulaDialog {

  /**
   * Swallows IOException and does nothing on null, which is the reader's value when the asset
   * could not be opened.
   */
  private static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      // Ignore
    }
  }

  /**
   * Displays the EULA if necessary. This method should be called from the onCreate()
   * method of your main Activity.
   *
   * @param activity The Activity to finish if the user declines the EULA.
   * @return Whether the user has agreed already.
   */
  public static boolean showEula(final Activity activity) {
    final SharedPreferences preferences = activity.getSharedPreferences("eula",
                                                                       Activity.MODE_PRIVATE);
    // The default is false, so with no stored flag the dialog is shown.
    if (preferences.getBoolean("eula.accepted", false)) {
      return true;
    }

        new AlertDialog.Builder(activity)
            .setTitle(R.string.eula_title)
            .setCancelable(true)
            .setPositiveButton(R.string.eula_accept, new EulaAcceptListener(preferences, activity))
            .setNegativeButton(R.string.eula_refuse, new EulaRefuseListener(activity))
            .setOnCancelListener(new EulaCancelListener(activity))
            .setMessage(readEulaText(activity))
            .create()
            .show();

    // show() returns at once, so false only means acceptance is still pending, and the outcome
    // arrives through the listeners.
    return false;
  }

  /**
   * Reads the asset line by line and ends each line with '\n'; if opening or reading throws
   * IOException, it returns the eula_link string resource instead.
   */
  public static CharSequence readEulaText(Activity activity) {
    BufferedReader in = null;
    String line = null;

    try {
      in = new BufferedReader(new InputStreamReader(
          activity.getAssets().open("aMXP_EULA.txt")));
      StringBuilder buffer = new StringBuilder();
      while ((line = in.readLine()) != null) {
        buffer.append(line).append('\n');
      }
      return buffer;
    } catch (IOException e) {
      return activity.getString(R.string.eula_link);
    } finally {
      closeQuietly(in);
    }
  }
}
