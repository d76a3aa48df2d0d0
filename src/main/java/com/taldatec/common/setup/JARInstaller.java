/*
 * Unpacks a JAR stream into a directory and records the result in a SettingsStore under the given
 * prefix. extract walks the entries in order and skips any that would land outside the target. It
 * creates directories and asks the ConfirmCallback before overwriting existing files, while
 * progress goes to the optional ProgressCallback. installedPath and installedVersion are stored
 * only after every entry has been handled, so a canceled or failed run leaves the settings
 * unchanged.
 */
package com.taldatec.common.setup;

import com.taldatec.common.ConfirmCallback;
import com.taldatec.repository.ProgressCallback;
import com.taldatec.util.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * JAR Installer Utility
 * <p/>
 * Supported Properties:
 * <pre>
 * installedPath      : Path where file has been installed
 * installedVersion   : Manifest value for key Implementation-Version (if any)
 * </pre>
 */
public class JARInstaller {

    private SettingsStore settings;
    private String prefix;
    private ClassLoader loader;
    private String defaultJarName = "install.jar";

    public JARInstaller(SettingsStore settings, String prefix, ClassLoader loader) {
        this.settings = settings;
        this.prefix = prefix;
        this.loader = loader;
    }

    public final boolean extract(InputStream in, File dir,
                                 ProgressCallback progressCallback,
                                 ConfirmCallback confirmCallback) {
        if (in == null) {
            return false;
        }
        boolean writeAll = false;
        boolean noToAll = false;
        // Running count of bytes written, reported as the progress position; avail is passed along
        // as the total.
        int size = 0;
        JarInputStream jar;
        try {
            int avail;
            jar = new JarInputStream(in, false);
            avail = jar.available();
            Manifest manifest = jar.getManifest();
            JarEntry entry = jar.getNextJarEntry();
            while (entry != null) {
                String fileName = entry.getName();
                File outFile = new File(dir, fileName);
                // Entries whose names resolve outside dir, such as ../x, are skipped without
                // writing.
                if (!isInside(dir, outFile)) {
                    entry = jar.getNextJarEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                    entry = jar.getNextJarEntry();
                    continue;
                }
                if (progressCallback != null) {
                    progressCallback.onProgress(size, avail, "Writing " + outFile);
                }
                if (outFile.exists()) {
                    // Once No to All or Yes to All is chosen, later existing files are skipped or
                    // overwritten without asking again.
                    if (noToAll) {
                        entry = jar.getNextJarEntry();
                        continue;
                    }
                    if (!writeAll) {
                        int res = confirmCallback.confirm("overwrite", outFile.getPath());
                        noToAll = (res == -2);
                        writeAll = (res == 2);
                        if (res == -1 || res == -2) {
                            entry = jar.getNextJarEntry();
                            continue;
                        }
                        // Cancel stops the install at once and returns false. Files already
                        // written stay, and the finally block still closes the input.
                        if (res == 0) {
                            return false;
                        }
                    }
                }
                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The output stream is closed even if writing fails.
                FileOutputStream out = new FileOutputStream(outFile);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    // Reading the JarInputStream returns only the current entry's bytes and -1 at
                    // its end, so each file gets exactly its own content.
                    while ((n = jar.read(buf)) >= 0) {
                        size += n;
                        out.write(buf, 0, n);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
                entry = jar.getNextJarEntry();
            }
            if (progressCallback != null) {
                // A position of -1 marks completion.
                progressCallback.onProgress(-1, avail, "done");
            }
            settings.putString(prefix + ".installedPath", dir.getPath());
            settings.putString(prefix + ".installedVersion",
                    manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Version"));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Canonical paths resolve .. and links first. Appending the separator keeps a sibling such
        // as /opt/app2 from passing as inside /opt/app, and the equality test admits the base
        // directory itself.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

}
