/*
 * Shows one compilation result as a horizontal row of three text cells: the file name, an error
 * type or OK, and either the formatted parse error or the compiled module list. The constructor
 * builds and fills the cells; update refills the same cells when an adapter recycles the row.
 */
package com.taldatec.android;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.android.util.MIBDownloaderThread;
import com.taldatec.repository.DefaultRepositoryManager;

import java.io.File;

final class ResultRowView extends LinearLayout {
    private TextView nameView;
    private TextView errorView;
    private TextView messageView;

    public ResultRowView(Context context, MIBDownloaderThread.CompilationResult result) {
        super(context);
        setOrientation(HORIZONTAL);
        TextView tv;
        tv = nameView = new TextView(context);
        // Inside a zip the stored name is kept whole; otherwise only the last path segment shows,
        // so /sdcard/mibs/IF-MIB.txt appears as IF-MIB.txt.
        tv.setText(""+(result.getZipFile() != null ? result.getFileName() : new File(result.getFileName()).getName()));
        // Zero width with weights 0.3, 0.1 and 0.6 splits the row's width among the three cells in
        // those shares.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);
        addView(tv, llp);
        tv = errorView = new TextView(context);
        tv.setText(""+(result.getParseException() != null ?
                result.getParseException().errorType : "OK"));
        llp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
        addView(tv, llp);
        tv = messageView = new TextView(context);
        if (result.getParseException() != null) {
            // Carriage returns and line feeds become spaces, so a multi-line parse message reads
            // as one line of text.
            String parseError = DefaultRepositoryManager.formatParseError(result.getParseException()).
                    replace('\r', ' ').
                    replace('\n', ' ');
            tv.setText(parseError);
        } else {
            // Without an exception the cell shows the module list's toString, such as [IF-MIB].
            tv.setText(result.getModules().toString());
        }
        llp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
        addView(tv, llp);
    }

    public final void update(MIBDownloaderThread.CompilationResult result) {
        // Recycled rows apply the same zip check as the constructor.
        nameView.setText(""+(result.getZipFile() != null ? result.getFileName() : new File(result.getFileName()).getName()));
        errorView.setText(""+(result.getParseException() != null ?
                result.getParseException().errorType : "OK"));
        if (result.getParseException() != null) {
            messageView.setText(DefaultRepositoryManager.formatParseError(result.getParseException()).
                    replace('\r', ' ').
                    replace('\n', ' '));
        } else {
            messageView.setText(result.getModules().toString());
        }
    }
}
