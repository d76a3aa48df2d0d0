package com.taldatec.android.util;

import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.taldatec.android.DownloadMIB;
import com.taldatec.android.MxpRoot;
import com.taldatec.android.R;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.smiparser.ModuleSorter;
import com.taldatec.smiparser.SMIParseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;

public class MIBDownloaderThread extends Thread {

  /**
   * Only the first element is used, and it is compared with upper-cased names, so ".zip" and
   * ".Zip" match too.
   */
  private static final String[] zipExtensions = { ".ZIP" };
  private DownloadMIB context;
  /**
   * With a null constructor source this stays "" and content stays null, so run reaches new
   * URL(""), whose MalformedURLException ends in the general 1006 message.
   */
  private String source = "";
  private byte[] content;
  /**
   * Volatile so that a cancel() from another thread is seen by the loops running in this thread.
   */
  private volatile boolean cancelled;
  private DefaultRepositoryManager repositoryManager;
  /**
   * When true, compileFiles uses parseSmiStream and parseDirectory instead of parseMibStream and
   * parseFileEntry; in-memory content always uses parseMibStream.
   */
  private boolean useAlternateParser = false;

  private static final LogAdapter log = LogFactory.getLogger(MIBDownloaderThread.class);

  public MIBDownloaderThread(DownloadMIB context, String source, byte[] content, boolean useAlternateParser) {
    super();
    if (source != null) {
      this.source = source;
      this.content = content;
    }
    this.context = context;
    // Used only for in-memory content; compileFiles gets MxpRoot.getRepositoryManager() again when
    // run starts.
    this.repositoryManager = MxpRoot.getRepositoryManager();
    this.useAlternateParser = useAlternateParser;
  }

  /**
   * Does not interrupt the thread, so a blocking read or a parse already running finishes before
   * the flag is checked.
   */
  public final void cancel() {
    cancelled = true;
  }

  /**
   * Two passes: the first pass parses every file or ZIP only to learn module names and
   * dependencies, and the second pass compiles them in dependency order. Sends 1002 with the
   * names of the compiled modules, or 1007 with CompilationResult entries for modules loaded per
   * ZIP entry and for every parse error, or 1006 on a read error; nothing when cancelled.
   */
  private void compileFiles(RepositoryManager mgr, File[] files, boolean useAlternateParser) {
    ArrayList result = new ArrayList();
    List modulesLoaded = new ArrayList();
    // parsedFiles counts units compiled without error and maxFiles the distinct units tried, so
    // parsedFiles < maxFiles means at least one SMIParseException was caught.
    int parsedFiles = 0;
    int maxFiles = 0;
    Message msg;
    try {
      msg =
              Message.obtain(context.handler, 1003,
                      0, files.length);
      if (log.isInfoEnabled()) {
        log.info("" + msg);
      }
      context.handler.sendMessage(msg);
      int i = 0;
      ArrayList mibResult = new ArrayList(files.length + 1);
      while (!isInterrupted() && !cancelled && (i < files.length)) {
        try {
          msg = Message.obtain(context.handler, 1003,
                  i, files.length);
          context.handler.sendMessage(msg);
          // The isFile check sends a directory whose name ends in .zip to parseFile.
          boolean isZip = files[i].isFile() && files[i].getName().toUpperCase().
                  endsWith(zipExtensions[0]);
          ModuleInfo[] modules;
          if (isZip) {
            modules = mgr.parseZipFile(new ZipFile(files[i]));
          }
          else {
            modules = mgr.parseFile(files[i]);
          }
          for (int j = 0; j < modules.length; j++) {
            mibResult.add(modules[j]);
          }
        } catch (Exception ex) {
          // A file that fails the first pass stays in the list as a placeholder carrying the file,
          // so it still reaches the sorter and the second pass.
          ModuleInfo mi = new ModuleInfo("invalid ");
          mi.file = files[i];
          mibResult.add(mi);
        }
        i++;
      }
      // A cancel after the first pass returns before anything is stored or sent.
      if (cancelled) {
        return;
      }
      else {
        ModuleInfo[] loaded = mgr.parseRepository();
        ModuleInfo[] modulearray = new ModuleInfo[mibResult.size()];
        mibResult.toArray(modulearray);
        ModuleSorter ms = new ModuleSorter(modulearray);
        ms.resetNameIndex(loaded);
        ms.setExternalNames(mgr.getModuleNames());
        ms.sortModules();
        ModuleInfo[] sorted = ms.getSortedModules();
        ModuleInfo[] unresolved = ms.getUnresolvedModules();
        // Sorted modules come first and unresolved ones after them, so unresolved modules are
        // still compiled, last.
        File files1[] = new File[sorted.length + unresolved.length];
        Object [][] userData = new Object[sorted.length+unresolved.length][];
        for (i = 0; i < sorted.length; i++) {
          files1[i] = sorted[i].file;
          // Modules read from a ZIP carry an Object[] of {ZipFile, ZipEntry}; any other userData
          // becomes null, which routes that module to the plain file branch below.
          if (sorted[i].userData instanceof Object[]) {
            userData[i] = (Object[]) sorted[i].userData;
          } else {
            userData[i] = null;
          }
        }
        for (; i < files1.length; i++) {
          int j = i - sorted.length;
          files1[i] = unresolved[j].file;
          if (unresolved[j].userData instanceof Object[]) {
            userData[i] = (Object[]) unresolved[j].userData;
          } else {
            userData[i] = null;
          }
        }
        msg = Message.obtain(context.handler, 1003,
                0, files1.length, "Compiling...");
        if (log.isInfoEnabled()) {
          log.info(""+msg);
        }
        context.handler.sendMessage(msg);
        // Holds ZipEntry names and File objects together; a file that defines modules A and B
        // appears twice in files1, is compiled once and adds one to maxFiles.
        Set parsedFilesSet = new HashSet(files1.length + 10);
        for (i = 0; (!isInterrupted() && !cancelled && (i < files1.length)); i++) {
          ZipEntry ze = null;
          if (userData[i] != null) {
            ze = (ZipEntry) userData[i][1];
          }
          ModuleInfo[] modules;
          try {
            if (ze != null) {
              if (!parsedFilesSet.contains(ze.getName())) {
                parsedFilesSet.add(ze.getName());
                maxFiles++;
                msg =
                        Message.obtain(context.handler, 1003,
                                i, files1.length, ze.getName());
                if (log.isInfoEnabled()) {
                  log.info("" + msg);
                }
                context.handler.sendMessage(msg);
                if (useAlternateParser) {
                  modules = mgr.parseSmiStream(((ZipFile) userData[i][0]).getInputStream(ze),
                          files1[i].getPath());
                } else {
                  modules = mgr.parseMibStream(((ZipFile) userData[i][0]).getInputStream(ze),
                          files1[i].getPath());
                }
                // Incremented only after the parse returns, so a parse exception leaves maxFiles
                // one above parsedFiles.
                parsedFiles++;
                List modulesLoaded2 = new ArrayList();
                for (int j = 0; j < modules.length; j++) {
                  modulesLoaded2.add(modules[j].moduleName);
                }
                modulesLoaded.addAll(modulesLoaded2);
                // A success entry: no exception and the names of the modules from this ZIP entry.
                result.add(new CompilationResult(ze.getName(),
                        (ZipFile) userData[i][0],
                        null,
                        modulesLoaded2));
              }
            }
            else {
              if (!parsedFilesSet.contains(files1[i])) {
                maxFiles++;
                parsedFilesSet.add(files1[i]);
                msg =
                        Message.obtain(context.handler, 1003,
                                i, files1.length, files1[i]);
                if (log.isInfoEnabled()) {
                  log.info("" + msg);
                }
                context.handler.sendMessage(msg);
                if (useAlternateParser) {
                  modules = mgr.parseDirectory(files1[i]);
                } else {
                  modules = mgr.parseFileEntry(files1[i]);
                }
                for (int j = 0; j < modules.length; j++) {
                  modulesLoaded.add(modules[j].getModuleName());
                }
                parsedFiles++;
              }
            }
          } catch (SMIParseException pex) {
            pex.discardTokens();
            List error_list = pex.getErrorList();
            String name = "";
            ZipFile zip = null;
            List errorList;
            // ZIP entries are reported by entry name with their ZipFile, plain files by path with
            // a null ZipFile.
            if (userData[i] != null) {
              name = ze.getName();
              zip = (ZipFile) userData[i][0];
            } else {
              name = files1[i].getPath();
              zip = null;
            }
            // One CompilationResult per collected error, all with the same name; an exception with
            // three errors gives three entries, and one with none is itself the single entry.
            if ((error_list != null) && (error_list.size() != 0)) {
              errorList = error_list;
            } else {
              errorList = new ArrayList(1);
              errorList.add(pex);
            }
            for (Object o : errorList) {
              CompilationResult compilationResult =
                      new CompilationResult(name, zip, (SMIParseException) o, null);
              result.add(compilationResult);
            }
          }
        }
        // Runs before the cancel check, so modules compiled before a cancel are still stored.
        storeModules(modulesLoaded);
        // A cancel during compilation still stores the modules compiled so far but sends no
        // completion message.
        if (cancelled) {
          return;
        }
        // For example, five units tried and four compiled send 1007 with the whole result list,
        // successes included; otherwise 1002 carries the names sorted and without duplicates.
        if (parsedFiles < maxFiles) {
          // something went wrong, we did not parse all files
          msg = Message.obtain(context.handler, 1007,
                               result);
          if (log.isInfoEnabled()) {
            log.info("" + msg);
          }
          context.handler.sendMessage(msg);
        }
        else {
          msg = Message.obtain(context.handler, 1002,
                               new TreeSet(modulesLoaded));
          if (log.isInfoEnabled()) {
            log.info("" + msg);
          }
          context.handler.sendMessage(msg);
        }
      }
    } catch (IOException iox) {
      // An IOException outside the per-file catch of the first pass, such as while reading a ZIP
      // entry or the repository, ends the whole compile and sends its raw message.
      msg = Message.obtain(context.handler, 1006,
                           iox.getMessage());
      if (log.isInfoEnabled()) {
        log.info("" + msg);
      }
      context.handler.sendMessage(msg);
    }
  }

  /**
   * Adds the modules compiled to the modules to load, which MxpRoot's tree then loads.
   */
  private void storeModules(Collection modulesLoaded) {
    // store the modules loaded in preferences
    Set modules2load = new HashSet(PreferenceManager.getDefaultSharedPreferences(context).
            getStringSet(context.getResources().getString(R.string.key_modules2load),
                    new HashSet()));
    // Copying into a new HashSet matters because the set returned by getStringSet must not be
    // changed in place; duplicate names collapse in the union.
    modules2load.addAll(modulesLoaded);
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).
            edit();
    editor.putStringSet(context.getResources().getString(R.string.key_modules2load),
            modules2load);
    // commit writes synchronously, which blocks only this worker thread.
    editor.commit();
  }

  @Override
  public void run() {
    URLConnection conn = null;
    try {
      File f;
      try {
        // This path ignores cancel and useAlternateParser; source serves only as the name for the
        // stream.
        if (this.content != null) {
          ModuleInfo[] parsedModules =
                  repositoryManager.parseMibStream(new ByteArrayInputStream(this.content),
                          source.toString());
          Set s = new TreeSet();
          for (ModuleInfo parsedModule : parsedModules) {
            s.add(parsedModule.getModuleName());
          }
          storeModules(s);
          Message msg = Message.obtain(context.handler,
              1002,
              s);
          if (log.isInfoEnabled()) {
            log.info("" + msg);
          }
          context.handler.sendMessage(msg);
          return;
        } else {
          if (!source.startsWith("file://")) {
            Message msg = Message.obtain(context.handler,
                    1005,
                    0,
                    0,
                    source);
            if (log.isInfoEnabled()) {
              log.info("" + msg);
            }
            context.handler.sendMessage(msg);
            URL url = new URL(source);
            conn = url.openConnection();
            conn.setUseCaches(false);
            // An unknown length is -1, which sends 0 as arg1 after integer division; 10,000 bytes
            // send 9.
            int contentLength = conn.getContentLength();
            // The temporary file gets a .zip suffix for such URLs, so the name check in
            // compileFiles later treats it as a ZIP.
            boolean isZip = url.toString().toUpperCase().endsWith(zipExtensions[0]);
            // The last path segment names the file; a URL ending in '/' gives an empty segment and
            // falls back to file.bin.
            int nidx = url.toString().lastIndexOf('/');
            String fname = "file.bin";
            if (nidx >= 0) {
              fname = url.toString().substring(nidx + 1);
              if (fname.equals("")) {
                fname = "file.bin";
              }
            }
            msg = Message.obtain(context.handler,
                    1000,
                    contentLength / 1024,
                    0,
                    fname);
            if (log.isInfoEnabled()) {
              log.info("" + msg);
            }
            context.handler.sendMessage(msg);
            BufferedInputStream src = new BufferedInputStream(conn.getInputStream());
            File scratchDirectory = context.getCacheDir();
            // createTempFile puts a random part between prefix and suffix, so repeated downloads
            // of one URL do not collide.
            f = File.createTempFile("mib_" + fname, (isZip ? ".zip" : ".txt"), scratchDirectory);
            FileOutputStream fout = new FileOutputStream(f);
            BufferedOutputStream buf = new BufferedOutputStream(fout, 4096);
            int len = 4096;
            byte[] buffer = new byte[len];
            int read = 0;
            int percent = 0;
            try {
              // Each chunk sends 1003 with kilobytes read so far as arg1 and 0 as arg2; after
              // three full 4096-byte reads arg1 is 12.
              while (!cancelled && !isInterrupted() && ((len = src.read(buffer, 0, buffer.length)) >= 0)) {
                buf.write(buffer, 0, len);
                read += len;
                percent = read / 1024;
                msg = Message.obtain(context.handler,
                        1003,
                        percent,
                        0);
                if (log.isInfoEnabled()) {
                  log.info("" + msg);
                }
                context.handler.sendMessage(msg);
              }
            } catch (IOException iox) {
              // An IOException whose message is "stream closed" ends the loop as end of data
              // would; any other closes all three streams and is rethrown to the general 1006
              // handler.
              if (!"stream closed".equals(iox.getMessage())) {
                try { buf.close(); } catch (IOException ignore) { }
                try { fout.close(); } catch (IOException ignore) { }
                try { src.close(); } catch (IOException ignore) { }
                throw iox;
              }
            }
            buf.close();
            fout.close();
            src.close();
            // A cancel during download deletes the partial file and sends nothing more.
            if (cancelled || isInterrupted()) {
              f.delete();
              return;
            }
            msg = Message.obtain(context.handler,
                    1001);
            if (log.isInfoEnabled()) {
              log.info("" + msg);
            }
            context.handler.sendMessage(msg);
          } else {
            f = new File(source.substring(7));
            Message msg = Message.obtain(context.handler,
                    1001);
            if (log.isInfoEnabled()) {
              log.info("" + msg);
            }
            context.handler.sendMessage(msg);
          }
          File[] files = new File[] {f};
          // Lists only one level; subdirectories are passed on as entries of their own.
          if (f.isDirectory()) {
            files = f.listFiles();
          }
          // compileFiles sends the outcome: 1002 with the module names, 1007 or 1006
          compileFiles(MxpRoot.getRepositoryManager(), files, this.useAlternateParser);
        }
      } catch (SMIParseException pex) {
        // A parse failure reaching here is sent as a one-entry 1007 list named after source.
        List errorList = new ArrayList(1);
        errorList.add(new CompilationResult(source.toString(), null, pex, null));
        Message msg = Message.obtain(context.handler,
                1007,
                errorList);
        if (log.isInfoEnabled()) {
          log.info("" + msg);
        }
        context.handler.sendMessage(msg);
      } catch (Exception ex) {
        ex.printStackTrace();
        // Other failures send a localized general message with 1006 and not the exception text.
        String msgStr = context.getString(R.string.error_message_general);
        Message msg = Message.obtain(context.handler,
                1006,
                0,
                0,
                msgStr);
        if (log.isInfoEnabled()) {
          log.info("" + msg);
        }
        context.handler.sendMessage(msg);
      }
    } finally {
      // disconnect
      if ((conn != null) && (conn instanceof HttpURLConnection)) {
        ((HttpURLConnection) conn).disconnect();
      }
    }
  }

  /**
   * The outcome for one file or ZIP entry: the code here sets either a module name list for a
   * success or a parse exception for one error, and the ZipFile only for ZIP entries.
   */
  public static class CompilationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private SMIParseException pex;
    private List modules;
    private ZipFile zipFile;

    public CompilationResult(String fileName,
                               ZipFile zipFile,
                               SMIParseException pex,
                               List modules) {
      this.fileName = fileName;
      this.zipFile = zipFile;
      this.pex = pex;
      this.modules = modules;
    }

    public final String getFileName() {
      return this.fileName;
    }

    public final SMIParseException getParseException() {
      return this.pex;
    }

    public final List getModules() {
      return modules;
    }

    public final ZipFile getZipFile() {
      return zipFile;
    }

    @Override
    public String toString() {
      return "CompilationResult{" +
              "fileName='" + fileName + '\'' +
              ", zipFile=" + zipFile +
              ", pex=" + pex +
              ", modules=" + modules +
              '}';
    }
  }

}
