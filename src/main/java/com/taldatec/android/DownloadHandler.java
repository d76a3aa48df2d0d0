/*
 * Turns the downloader thread's messages into progress dialogs, toasts and result lists on
 * DownloadMIB. The what code selects the stage. Most stages dismiss the shared progressDialog
 * first, and some then replace it with a new one. Cancel codes 1004 and 1008 interrupt the thread
 * and report the cancellation. Compilation results, or rows built from a parse error, end up in
 * the details fragment through a ResultAdapter.
 */
package com.taldatec.android;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.taldatec.android.util.MIBDownloaderThread;
import com.taldatec.smiparser.SMIParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class DownloadHandler extends Handler {
    final DownloadMIB downloadMib;

    DownloadHandler(DownloadMIB downloadMib) {
        this.downloadMib = downloadMib;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // canceled while compiling
            case 1008:
            // canceled while connecting or downloading
            case 1004: {
                // Both cancel codes interrupt the current thread, if one is set, then drop the
                // dialog and tell the user.
                if (downloadMib.downloadThread != null) {
                    downloadMib.downloadThread.interrupt();
                }
                downloadMib.dismissProgressDialog();
                downloadMib.showMessage(downloadMib.getString(R.string.user_message_download_canceled));
                break;
            }
            // download started
            case 1000: {
                // Ignored unless obj carries the file name; arg1 is the number of files and
                // becomes the bar maximum.
                if (msg.obj != null && (msg.obj instanceof String)) {
                    int fileCount = msg.arg1;
                    String fileName = (String) msg.obj;
                    String title = downloadMib.getString(R.string.progress_dialog_title_downloading);
                    String message =
                            downloadMib.getString(R.string.progress_dialog_message_prefix_downloading) + " " + fileName;
                    downloadMib.dismissProgressDialog();
                    downloadMib.progressDialog = new ProgressDialog(downloadMib);
                    downloadMib.progressDialog.setTitle(title);
                    downloadMib.progressDialog.setMessage(message);
                    downloadMib.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadMib.progressDialog.setProgress(0);
                    downloadMib.progressDialog.setMax(fileCount);
                    downloadMib.progressDialog.setCancelMessage(Message.obtain(this, 1004));
                    downloadMib.progressDialog.setCancelable(true);
                    // Set last, so cancelling this dialog runs CancelListener, which calls cancel
                    // on the current thread.
                    downloadMib.progressDialog.setOnCancelListener(new CancelListener(this));
                    downloadMib.progressDialog.show();
                }
                break;
            }
            // download complete, compilation starts
            case 1001: {
                // The download dialog is closed and a compiling dialog takes its place; its
                // maximum is left for later 1003 messages to set through arg2.
                downloadMib.dismissProgressDialog();
                downloadMib.showMessage(downloadMib.getString(R.string.user_message_download_complete));
                String title = downloadMib.getString(R.string.progress_dialog_title_compiling);
                String message =
                        downloadMib.getString(R.string.progress_dialog_message_prefix_sorting);
                downloadMib.progressDialog = new ProgressDialog(downloadMib);
                downloadMib.progressDialog.setTitle(title);
                downloadMib.progressDialog.setMessage(message);
                downloadMib.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadMib.progressDialog.setProgress(0);
                // Cancelling it posts 1008, which is handled like a download cancel.
                downloadMib.progressDialog.setCancelMessage(Message.obtain(this, 1008));
                downloadMib.progressDialog.setCancelable(true);
                downloadMib.progressDialog.show();
                break;
            }
            // connecting
            case 1005: {
                if (msg.obj != null && (msg.obj instanceof String)) {
                    String url = (String) msg.obj;
                    // Long URLs are cut for the dialog: anything over 16 characters keeps its
                    // first 15 plus "...", so a 30-character URL shows as 18 characters, while one
                    // of exactly 16 stays whole.
                    if (url.length() > 16) {
                        url = url.substring(0, 15) + "...";
                    }
                    String title = downloadMib.getString(R.string.progress_dialog_title_connecting);
                    String message =
                            downloadMib.getString(R.string.progress_dialog_message_prefix_connecting) +
                                    " " + url;
                    downloadMib.dismissProgressDialog();
                    downloadMib.progressDialog = new ProgressDialog(downloadMib);
                    downloadMib.progressDialog.setTitle(title);
                    downloadMib.progressDialog.setMessage(message);
                    // Indeterminate spinner: no progress or maximum is set for this stage.
                    downloadMib.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    downloadMib.progressDialog.setIndeterminate(true);
                    downloadMib.progressDialog.setCancelMessage(Message.obtain(this, 1004));
                    downloadMib.progressDialog.show();
                }
                break;
            }
            // informational message
            case 1006: {
                if (msg.obj != null && (msg.obj instanceof String)) {
                    String message = (String) msg.obj;
                    // Any dialog is closed before the text is shown, so an informational message
                    // also ends the current stage's dialog.
                    downloadMib.dismissProgressDialog();
                    downloadMib.showMessage(message);
                }
                break;
            }
            // compilation results or parse error
            case 1007: {
                downloadMib.dismissProgressDialog();
                // obj is either a ready result list or an Object[] holding the parse exception,
                // the directory to load and the MIB bytes, in that order.
                if (msg.obj instanceof List) {
                    downloadMib.detailsFragment.setListAdapter(new ResultAdapter(downloadMib, (List) msg.obj));
                } else {
                    SMIParseException spe =
                            (SMIParseException) ((Object[]) msg.obj)[0];
                    downloadMib.detailsFragment.loadDirectory((File) ((Object[]) msg.obj)[1]);
                    byte[] mibContent = (byte[]) ((Object[]) msg.obj)[2];
                    if (mibContent != null) {
                        // The bytes are decoded with the platform default charset for display.
                        String mibFile = new String(mibContent);
                        downloadMib.detailsFragment.showText(mibFile);
                    }
                    // One row per error of the error list; the exception itself when it has none.
                    List result = new ArrayList<MIBDownloaderThread.CompilationResult>();
                    // Entries of other types are skipped, and if none qualify the single-row
                    // fallback below still applies.
                    if (spe.getErrorList() != null) {
                        for (Object error : spe.getErrorList()) {
                            if (error instanceof SMIParseException) {
                                result.add(new MIBDownloaderThread.CompilationResult(
                                        downloadMib.detailsFragment.sourceFile.getName(), null,
                                        (SMIParseException) error, null));
                            }
                        }
                    }
                    if (result.size() == 0) {
                        // The fallback row has an empty module list; Arrays.asList gives a
                        // fixed-size list, which the adapter only reads.
                        result = Arrays.asList(new MIBDownloaderThread.CompilationResult(downloadMib.detailsFragment.sourceFile.getName(),
                                null,
                                spe,
                                (List) Collections.EMPTY_LIST));
                    }
                    downloadMib.detailsFragment.setListAdapter(new ResultAdapter(downloadMib, result));

                }
                // Shown for both forms of obj, including a plain result list.
                downloadMib.showMessage(downloadMib.getString(R.string.user_message_parsing_error));
                break;
            }
            // parsing complete, the object is the set of compiled module names
            case 1002: {
                String title = downloadMib.getString(R.string.user_message_parsing_complete, msg.obj);
                downloadMib.dismissProgressDialog();
                // sourceFile may be null here, so the row name falls back to an empty string; the
                // module set is copied into a list for the row.
                File source = downloadMib.detailsFragment.sourceFile;
                downloadMib.detailsFragment.setListAdapter(new ResultAdapter(downloadMib,
                        Arrays.asList(new MIBDownloaderThread.CompilationResult(
                                (source != null) ? source.getName() : "", null, null,
                                new ArrayList((Set) msg.obj)))));
                downloadMib.showMessage(title);
                break;
            }
            // progress update
            case 1003: {
                ProgressDialog pd = downloadMib.progressDialog;
                // Progress for a dialog that is already dismissed or was never shown is dropped.
                if (pd != null && pd.isShowing()) {
                    if (msg.obj instanceof String) {
                        pd.setMessage((String) msg.obj);
                    }
                    // arg1 is the new progress; a positive arg2 also resets the maximum, so file 3
                    // of 12 arrives as arg1 3 and arg2 12.
                    pd.setProgress(msg.arg1);
                    if (msg.arg2 > 0) {
                        pd.setMax(msg.arg2);
                    }
                }
                break;

            }
            default: {
                // nothing to do
            }
        }

    }
}
