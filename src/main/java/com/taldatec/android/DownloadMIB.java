package com.taldatec.android;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.taldatec.android.util.MIBDownloaderThread;
import com.taldatec.repository.DefaultRepositoryManager;

import java.io.File;

/**
 * Compiles MIB modules into the repository: from a URL, from a file chosen in
 * FileSelectionActivity (request 0), or from pasted text. MIBDownloaderThread does the work and
 * reports to the DownloadHandler; the DetailsFragment lists each compiled file with its modules or
 * its errors. Compiled modules are added to the modules to load, which loads them into the tree.
 */
public class DownloadMIB extends Activity implements View.OnClickListener {

    /**
     * The activity the download threads report to.
     */
    static DownloadMIB instance;

    /**
     * Receives the messages of the download threads (MIBDownloaderThread).
     */
    public final Handler handler = new DownloadHandler(this);
    MIBDownloaderThread downloadThread;
    ProgressDialog progressDialog;
    DetailsFragment detailsFragment;
    private EditText urlField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.download_mib);
        setTitle(R.string.download_title);
        urlField = (EditText) findViewById(R.id.download_url);
        detailsFragment = (DetailsFragment) getFragmentManager().findFragmentById(R.id.download_details);
        findViewById(R.id.download_url_button).setOnClickListener(this);
        findViewById(R.id.download_file_button).setOnClickListener(new FileSelectionClickListener(this));
        findViewById(R.id.download_paste_button).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    DefaultRepositoryManager getRepositoryManager() {
        return MxpRoot.getRepositoryManager();
    }

    void dismissProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Compiles the MIB at the source, a URL or "file://" and a path.
     */
    void startDownload(String source) {
        detailsFragment.sourceFile = new File(source);
        downloadThread = new MIBDownloaderThread(this, source, null, false);
        downloadThread.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_url_button) {
            String url = urlField.getText().toString().trim();
            if (url.length() > 0) {
                startDownload(url);
            }
        }
        else if (v.getId() == R.id.download_paste_button) {
            detailsFragment.sourceFile = new File(getString(R.string.download_pasted_name));
            detailsFragment.showText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request 0: FileSelectionActivity returns the chosen file
        if ((requestCode == 0) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            String path = data.getStringExtra("selectedFile");
            if (path != null) {
                startDownload("file://" + path);
            }
        }
    }

    /**
     * Lists the compilation results and shows the MIB text to paste or mend, compiled by the
     * compile button under the name of sourceFile.
     */
    public static class DetailsFragment extends ListFragment {
        /**
         * The file (or directory) compiled last; its name names pasted text.
         */
        File sourceFile;
        private View textPanel;
        private EditText textField;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.download_details, container, false);
            textPanel = view.findViewById(R.id.download_text_panel);
            textField = (EditText) view.findViewById(R.id.download_text);
            return view;
        }

        /**
         * Takes the file or directory the shown results and text come from.
         */
        void loadDirectory(File file) {
            sourceFile = file;
        }

        /**
         * Shows the MIB text for editing, with the button that compiles it.
         */
        void showText(String text) {
            textField.setText(text);
            textPanel.setVisibility(View.VISIBLE);
            String mibName = (sourceFile != null) ? sourceFile.getName() :
                    getString(R.string.download_pasted_name);
            getView().findViewById(R.id.download_compile_button).setOnClickListener(
                    new DownloadClickListener(this, textField, mibName));
        }
    }
}
