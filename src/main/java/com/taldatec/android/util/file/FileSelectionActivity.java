/*
 * Lets the user browse the filesystem and pick a file. It starts in the directory given by the
 * launching intent's data path, or at "/", and lists the parent, subdirectories and files in
 * entries, which FileListAdapter reads. Clicking a readable directory, including the parent entry,
 * loads it. Long-clicking a file returns its absolute path under the "selectedFile" extra with
 * RESULT_OK and finishes. Selection changes switch the name marquee of the row views.
 */
package com.taldatec.android.util.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldatec.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSelectionActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared with FileListAdapter: entries holds File objects, and iconsByExtension maps Integer
     * icon resource ids to String arrays of lower-case extensions.
     */
    List entries = new ArrayList();
    Map iconsByExtension = new HashMap();
    File currentDir;
    private ListView listView;
    private List filters;
    private FileListItemView selectedView;

    /**
     * Returns false and leaves the current listing untouched when dir is not a readable directory;
     * otherwise it replaces entries and refreshes the list.
     */
    private boolean loadDirectory(File dir) {
        boolean ok = false;
        if (dir.isDirectory() && dir.canRead()) {
            ok = true;
            currentDir = dir;
            entries.clear();

            // The root directory has an empty name, so its path, "/", is used as the title.
            String title = "".equals(currentDir.getName()) ? currentDir.getPath() : currentDir.getName();
            setTitle(title);
            /* add parent directory */
            if (dir.getParentFile() != null) {
                entries.add(dir.getParentFile());
            }
            // listFiles() can still return null, for example on an I/O error, in which case no
            // entries are listed besides the parent directory.
            File[] files = currentDir.listFiles();
            if (files == null) {
                files = new File[0];
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                } else {
                    // Directories are always listed. Files pass when filters is null or when their
                    // lower-cased name ends with one of its strings. Entries appear in listFiles
                    // order, unsorted.
                    if (filters != null) {
                        for (Object ext : filters) {
                            if (file.getName().toLowerCase().endsWith((String) ext)) {
                                entries.add(file);
                                break;
                            }
                        }
                    } else {
                        entries.add(file);
                    }
                }
            }
            ((FileListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        return ok;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_selection);
        listView = (ListView) findViewById(R.id.file_list);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The adapter must be set before loadDirectory, which casts listView.getAdapter() to
        // FileListAdapter to notify it.
        listView.setAdapter(new FileListAdapter(this));

        Intent intent = getIntent();
        String startPath = intent.getData() != null ? intent.getData().getPath() : null;
        if (startPath != null && new File(startPath).isDirectory()) {
            loadDirectory(new File(startPath));
        } else {
            loadDirectory(new File("/"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        if (selectedView != null) {
            selectedView.stopMarquee();
        }
        if (view instanceof FileListItemView) {
            FileListItemView fileListItemView = (FileListItemView) view;
            fileListItemView.startMarquee();
            File file = (File) parent.getItemAtPosition(i);
            // Files are ignored here; only a long click selects one.
            if (file != null && file.isDirectory() && file.canRead()) {
                loadDirectory(file);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        File file = ((FileListItemView) view).getFile();
        if (file.isDirectory()) {
            // Returning false leaves a long click on a directory unconsumed, so nothing is chosen.
            return false;
        }
        Intent resultData = new Intent();
        resultData.putExtra("selectedFile", file.getAbsolutePath());
        setResult(Activity.RESULT_OK, resultData);
        finish();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (selectedView != null) {
            selectedView.stopMarquee();
        }
        if (view instanceof FileListItemView) {
            FileListItemView fileListItemView = (FileListItemView) view;
            fileListItemView.startMarquee();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (selectedView != null) {
            selectedView.stopMarquee();
            selectedView = null;
        }
    }
}
