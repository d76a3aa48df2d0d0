package com.taldatec.android;

import android.view.View;
import android.widget.EditText;

import com.taldatec.android.util.MIBDownloaderThread;

/**
 * Sends pasted MIB text to a new download thread under the given name; DownloadMIB, which hosts
 * the fragment, receives the thread's messages.
 */
final class DownloadClickListener implements View.OnClickListener {
    final DownloadMIB.DetailsFragment fragment;
    final EditText input;
    final String mibName;

    DownloadClickListener(DownloadMIB.DetailsFragment fragment, EditText input, String mibName) {
        this.fragment = fragment;
        this.input = input;
        this.mibName = mibName;
    }

    @Override
    public final void onClick(View v) {
        String mibContent = input.getText().toString();
        // the compiler parses the default way (SmiMibBuilder), as for downloads and files
        MIBDownloaderThread t =
                new MIBDownloaderThread(DownloadMIB.instance, mibName, mibContent.getBytes(),
                        false);
        DownloadMIB.instance.downloadThread = t;
        t.start();
    }
}
