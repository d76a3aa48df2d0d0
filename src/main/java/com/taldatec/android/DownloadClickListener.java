package com.taldatec.android;

import android.view.View;
import android.widget.EditText;

import com.taldatec.android.util.MIBDownloaderThread;

/**
 * Sends pasted MIB text to a new download thread under the given name and closes the hosting
 * activity first.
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
        fragment.getActivity().finish();
        MIBDownloaderThread t =
                new MIBDownloaderThread(DownloadMIB.instance, mibName, mibContent.getBytes(),
                        DownloadMIB.instance.getRepositoryManager());
        t.start();
    }
}
