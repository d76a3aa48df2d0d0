/*
 * Finishes the activity when the EULA dialog is cancelled, for example with the back key, since
 * showEula builds the dialog as cancelable.
 */
package com.taldatec.android.util;

import android.app.Activity;
import android.content.DialogInterface;

final class EulaCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    EulaCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
