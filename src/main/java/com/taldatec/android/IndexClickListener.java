/*
 * Defers launching the index editor by posting IndexLaunchRunnable to the editor's uiHandler
 * instead of starting it inside the click.
 */
package com.taldatec.android;

import android.view.View;

final class IndexClickListener implements View.OnClickListener {
    final MultiInstanceEditor editor;

    IndexClickListener(MultiInstanceEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        editor.uiHandler.post(new IndexLaunchRunnable(this));
    }
}
