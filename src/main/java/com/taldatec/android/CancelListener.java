/*
 * On dialog cancel, asks the download activity's current downloader thread to cancel; with no
 * thread set, nothing happens.
 */
package com.taldatec.android;

import android.content.DialogInterface;

import com.taldatec.android.util.MIBDownloaderThread;

final class CancelListener implements DialogInterface.OnCancelListener {
    final DownloadHandler handler;

    CancelListener(DownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The thread is read at cancel time, so the one started most recently is the one
        // cancelled.
        MIBDownloaderThread downloadThread = handler.downloadMib.downloadThread;
        if (downloadThread != null) {
            downloadThread.cancel();
        }
    }
}
