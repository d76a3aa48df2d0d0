/*
 * Handles the accept button of the EULA dialog by storing the acceptance flag in the passed
 * preferences, then notifies the activity if it implements EulaAcceptedCallback.
 */
package com.taldatec.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;
    final Activity activity;

    EulaAcceptListener(SharedPreferences preferences, Activity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously, so a later showEula that reads the same "eula"
        // preferences finds the flag and skips the dialog.
        preferences.edit().putBoolean("eula.accepted", true).commit();
        // An activity without the callback gets no notification, but the flag is still stored.
        if (activity instanceof EulaAcceptedCallback) {
            EulaAcceptedCallback cb = (EulaAcceptedCallback) activity;
            cb.onEulaAccepted();
        }
    }
}
