/*
 * Adapts a list of compilation results to ResultRowView rows, using each position as its item id.
 */
package com.taldatec.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.util.MIBDownloaderThread;

import java.util.List;

final class ResultAdapter extends BaseAdapter {
    private Context context;
    List results;

    public ResultAdapter(Context context,
                         List results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public final int getCount() {
        // results must not be null; its size is the row count.
        return results.size();
    }

    @Override
    public final Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // New rows are built from their result; recycled views are assumed to be ResultRowView and
        // refilled through update, so every entry of results must be a CompilationResult.
        if (convertView == null) {
            rowView = new ResultRowView(context,
                    (MIBDownloaderThread.CompilationResult) results.get(position));
        } else {
            rowView = convertView;
            ((ResultRowView) rowView).update((MIBDownloaderThread.CompilationResult) results.get(position));
        }
        return rowView;
    }
}
