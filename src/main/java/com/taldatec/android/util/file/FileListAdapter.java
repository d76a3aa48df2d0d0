/*
 * Supplies the file list of FileSelectionActivity to its ListView by reading the activity's shared
 * entries list on every call rather than keeping a copy. getView picks an icon and display name
 * for each File, then either builds a FileListItemView or refills a recycled one. The activity
 * therefore only has to change entries and call notifyDataSetChanged.
 */
package com.taldatec.android.util.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.android.R;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class FileListAdapter extends BaseAdapter {

    final FileSelectionActivity activity;

    public FileListAdapter(FileSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they change whenever a new directory is loaded.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int iconResId;
        String fileName;

        File file = (File) activity.entries.get(position);

        // Only position 0 can hold the parent, because loadDirectory adds it first; at the
        // filesystem root there is no parent, and entry 0 is an ordinary file or folder.
        if (position == 0) {
            /* check if parent */
            if (file.equals(activity.currentDir.getParentFile())) {
                iconResId = R.drawable.ic_icon_folderup;
                fileName = "..";
            } else {
                file = (File) activity.entries.get(position);
                if (!file.isDirectory()) {
                    iconResId = R.drawable.ic_icon_file;
                    // A file keeps the generic icon unless its lower-cased name ends with one of
                    // the extensions listed under an icon id; for example Photo.JPG matches jpg.
                    // Extensions must be lower case to match, and the first match in the map's
                    // iteration order wins.
                    Map.Entry entry;
                    search:
                    for (Iterator it = activity.iconsByExtension.entrySet().iterator(); it.hasNext(); ) {
                        entry = (Map.Entry) it.next();
                        for (String ext : (String[]) entry.getValue()) {
                            if (file.getName().toLowerCase().endsWith(ext)) {
                                iconResId = (Integer) entry.getKey();
                                break search;
                            }
                        }
                    }
                } else {
                    iconResId = R.drawable.ic_icon_folder;
                }
                fileName = file.getName();
            }
        } else {
            file = (File) activity.entries.get(position);
            if (!file.isDirectory()) {
                iconResId = R.drawable.ic_icon_file;
                Map.Entry entry;
                search:
                for (Iterator it = activity.iconsByExtension.entrySet().iterator(); it.hasNext(); ) {
                    entry = (Map.Entry) it.next();
                    for (String ext : (String[]) entry.getValue()) {
                        if (file.getName().toLowerCase().endsWith(ext)) {
                            iconResId = (Integer) entry.getKey();
                            break search;
                        }
                    }
                }
            } else {
                iconResId = R.drawable.ic_icon_folder;
            }
            fileName = file.getName();
        }
        FileListItemView view;
        if (convertView == null) {
            view = new FileListItemView(activity, iconResId, file, fileName);
        } else {
            // Views handed back by the ListView came from this adapter, so the cast holds and only
            // the icon and file need refreshing.
            view = (FileListItemView) convertView;
            view.setIconResId(iconResId);
            view.setFile(file, fileName);
        }
        return view;
    }
}
