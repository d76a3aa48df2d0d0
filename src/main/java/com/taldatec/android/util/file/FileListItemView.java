/*
 * Draws one row of the file chooser: an icon, the name, a short date-time and a compact size, laid
 * out horizontally by weight. The adapter builds each view once and later calls setIconResId and
 * setFile to reuse it for another entry. The activity switches the name between end ellipsis and
 * marquee scrolling as the selection moves.
 */
package com.taldatec.android.util.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileListItemView extends LinearLayout {


    private static final String[] SIZE_UNITS = {"K", "M", "G"};
    private TextView nameView;
    private TextView dateView;
    private TextView sizeView;
    private ImageView icon;
    private File file;

    public FileListItemView(Context context, int iconResId, File file, String name) {
        super(context);
        this.file = file;
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(3, 3, 3, 3);
        setGravity(Gravity.LEFT);
        /* icon */
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_START);
        icon.setImageResource(iconResId);
        // A width of 0 with weights 0.1, 0.4, 0.35 and 0.15 splits the row width among the four
        // columns in those shares.
        addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));
        /* name */
        nameView = new TextView(context);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setText(name);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
        /* date */
        dateView = new TextView(context);
        dateView.setSingleLine();
        dateView.setText(formatDate(file));
        addView(dateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.35f));
        /* size */
        sizeView = new TextView(context);
        sizeView.setSingleLine();
        sizeView.setText(formatSize(file));
        sizeView.setGravity(Gravity.RIGHT);
        addView(sizeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.15f));
    }

    private static String formatDate(File file) {
        String s = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,
                SimpleDateFormat.SHORT).format(file.lastModified());
        return s;
    }

    private static String formatSize(File file) {
        String s;
        long fileSize = file.length();
        // Tries the largest unit first and truncates. 5,000,000 bytes gives 0 at 1024^3 and 4 at
        // 1024^2, so "4M"; 2047 bytes gives "1K"; below 1024 bytes the plain byte count is shown
        // with no unit.
        for (int i = SIZE_UNITS.length - 1; i >= 0; i--) {
            double factor = Math.pow(1024, i + 1);
            long ll = (long) (fileSize / factor);
            if (ll > 0) {
                s = ll + SIZE_UNITS[i];
                return s;
            }
        }
        s = "" + file.length();
        return s;
    }

    public final void startMarquee() {
        // Marquee scrolls a name that is too long for its column; stopMarquee restores the end
        // ellipsis.
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public final void stopMarquee() {
        nameView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public final File getFile() {
        return file;
    }

    public void setFile(File file, String name) {
        this.file = file;
        nameView.setText(name);
        dateView.setText(formatDate(file));
        sizeView.setText(formatSize(file));
    }

    public void setIconResId(int iconResId) {
        icon.setImageResource(iconResId);
    }
}
