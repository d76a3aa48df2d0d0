/*
 * Opens FileSelectionActivity on the /sdcard directory; its answer returns to DownloadMIB under
 * request code 0.
 */
package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldatec.android.util.file.FileSelectionActivity;

final class FileSelectionClickListener implements View.OnClickListener {
    final DownloadMIB downloadMib;

    FileSelectionClickListener(DownloadMIB downloadMib) {
        this.downloadMib = downloadMib;
    }

    @Override
    public final void onClick(View v) {
        Intent selectActivity =
                new Intent(Intent.ACTION_VIEW, null, downloadMib, FileSelectionActivity.class);
        // The start path goes in as the intent data, replacing the null passed to the constructor.
        Uri start = Uri.parse("/sdcard");
        selectActivity.setData(start);
        downloadMib.startActivityForResult(selectActivity, 0);
    }
}
