/*
 * Finishes the activity when the refuse button of the EULA dialog is pressed, so the activity does
 * not go on without acceptance.
 */
package com.taldatec.android.util;

import android.app.Activity;
import android.content.DialogInterface;

final class EulaRefuseListener implements DialogInterface.OnClickListener {
    final Activity activity;

    EulaRefuseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
