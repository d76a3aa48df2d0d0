/*
 * Starts the editor's IndexActivity for a result under request code 0, with a custom action
 * string, handing it the editor's whole instances list in the "instances" extra.
 */
package com.taldatec.android;

import android.content.Intent;

final class IndexLaunchRunnable implements Runnable {
    final IndexClickListener listener;

    IndexLaunchRunnable(IndexClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("com.taldatec.android.pdu.edit.index", null,
                listener.editor, MultiInstanceEditor.IndexActivity.class);
        intent.putExtra("instances",
                listener.editor.instances);
        listener.editor.startActivityForResult(intent, 0);
    }
}
