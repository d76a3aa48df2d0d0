/*
 * Main activity of an SNMP MIB browser. On creation it may ask for a master password, then either
 * reattaches a task queue kept across a configuration change or queues background tasks (MIB file
 * install, post-init, repository load, license check), and wires up the tree list, query box,
 * filter spinner and browse button. searchMib walks the process-wide MIB repository one level
 * below the selected OID, filters objects with a regex on the attribute chosen in the spinner, and
 * posts the rows to the UI thread. onTaskDone acts on finished tasks by id: it records the
 * install, restores the last browsed OID, or stores scanned modules and queues a reload. The
 * repository, repository manager and SNMP container live in static fields, so other activities
 * reach them through the static getters.
 */
package com.taldatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.taldatec.android.util.AndroidLogAdapter;
import com.taldatec.android.util.AndroidLogFactory;
import com.taldatec.android.util.EulaDialog;
import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.MIBTextFormat;
import com.taldatec.android.util.MibAutoCompleteAdapter;
import com.taldatec.android.util.PreferenceStore;
import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.TrapNotifier;
import com.taldatec.android.util.EulaAcceptedCallback;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ManagedTaskListener;
import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.android.util.task.ProgressTaskDialog;
import com.taldatec.android.util.task.TaskQueue;
import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.snmp.ValueConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.snmp4j.SNMP4JSettings;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.log.LogLevel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;

/**
 * The activity is its own preference-change listener, list click listener, task listener and EULA
 * callback, so each of these callbacks arrives on this instance.
 */
public class MxpRoot extends Activity
    implements SharedPreferences.OnSharedPreferenceChangeListener,
    AdapterView.OnItemClickListener, ManagedTaskListener, EulaAcceptedCallback
{

  static final byte[] keyBytes = {
      0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0
  };

  /**
   * Fallback root OID. It is used when a stored or parsed OID is unusable, and onTaskDone compares
   * selectedOid with it to tell that no OID has been chosen yet.
   */
  private static String defaultOidText;
  static DefaultRepositoryManager repositoryManager;
  static MIBRepository mibRepository;
  static final LogAdapter log;

  static {
    // Must run before getLogger below, so the logger is created by the Android log factory and not
    // by the default one.
    LogFactory.setLogFactory(new AndroidLogFactory());
    defaultOidText = "1.3.6.1";
    mibRepository = new MIBRepository(true);
    log = LogFactory.getLogger(MxpRoot.class);
  }

  /**
   * Refreshed by refreshTitle each time the title is rebuilt, for example on every onResume.
   */
  private TargetConfig currentTarget;
  /**
   * List position whose SMI text was last shown; restored from the saved state under "curChoice"
   * and shown again in two-pane layouts.
   */
  private int currentChoice;
  /**
   * True when the layout holds a visible SMI text pane (two-pane mode). showSmiText then swaps a
   * fragment instead of starting SmiTextActivity.
   */
  private boolean smiTextVisible;
  /**
   * Backing list of instanceAdapter, shared by reference with the adapter.
   */
  List items = new ArrayList();
  InstanceListAdapter instanceAdapter;
  int retryCount = 0;
  /**
   * Root OID of the current listing. It stays null until setupRepository runs or a retained queue
   * is reattached, which is why onStop checks it for null.
   */
  ObjectID selectedOid = null;
  /**
   * Created during construction on the UI thread, so the runnables posted to it run there even
   * when posted from worker threads.
   */
  Handler handler = new Handler();
  ProgressTaskDialog taskRunner;
  /**
   * Wraps the default preferences and stores the "mibfiles.installed" flag that decides whether
   * setupRepository queues the install task.
   */
  PreferenceStore installStatus;
  com.google.android.vending.licensing.LicenseCheckerCallback licenseCallback;
  com.google.android.vending.licensing.LicenseChecker licenseChecker;
  TrapNotifier containerListener;
  static boolean loaded;
  /**
   * One container per process, created lazily by getContainer or in onCreate. It is shared by all
   * activities and survives restart().
   */
  static SnmpContainer snmpContainer;

  /**
   * Synchronized so that concurrent first calls create only one container; later calls return the
   * same instance.
   */
  public static synchronized SnmpContainer getContainer(Context context) {
    if (snmpContainer == null) {
      snmpContainer = new SnmpContainer(context);
    }
    return snmpContainer;
  }

  /**
   * Reloads the target configuration and restarts the SNMP session before scanning, so the scan
   * does not reuse a session opened for an earlier target. Uses snmpContainer directly first, so
   * the container must already exist (onCreate ensures it). Returns null when checkTarget rejects
   * the target, which also shows the no-target dialog when called here.
   */
  ManagedAsyncTask createTargetScanTask(boolean storeModules) {
    TargetConfig target = snmpContainer.loadConfig();
    getContainer(getApplicationContext()).resetSession();
    snmpContainer.start(); // a new session for the scan
    if (checkTarget(target, this, false)) {
      // only the modules an SNMPv3 target implements are kept for the next start
      return new TargetScanTask(this, target, target,
          storeModules && (target.getTarget().getVersion() == SnmpConstants.version3));
    }
    return null;
  }

  /**
   * Groups instances by the table that holds their column. The MIB object of each instance is
   * taken from the instance or, if missing, looked up by its OID. The chain is column, then the
   * parent entry (hasEntries), then the entry's parent table (isSequence). Instances that do not
   * fit this chain are dropped. The groups are sorted by TableTuple's natural order.
   */
  public static List groupTableRows(List instances) {
    Map result = new HashMap();
    for (Object instance1 : instances) {
      MIBInstance instance = (MIBInstance) instance1;
      MIBObject obj = instance.getMibObject();
      if (obj == null) {
        obj = mibRepository.getObjectById(
            new ObjectID(instance.getVariableBinding().getOid().toIntArray()));
      }
      if (obj instanceof MIBObjectType) {
        MIBObject tmp = mibRepository.getParent(obj);
        if (tmp instanceof MIBObjectType) {
          obj = tmp;
          MIBObjectType objectType = (MIBObjectType) obj;
          if (objectType.hasEntries()) {
            obj = mibRepository.getParent(obj);
            if (obj instanceof MIBObjectType) {
              MIBObjectType tableObjectType = (MIBObjectType) obj;
              if (tableObjectType.isSequence()) {
                TableTuple group =
                    new TableTuple(tableObjectType, objectType,
                                   objectType.getIndexPart().getIndexStructs(mibRepository));
                TableTuple t = (TableTuple) result.get(tableObjectType);
                // A stored group for the same table that is not equal to the new tuple is
                // replaced, and the instances already collected in the old tuple are lost. Only an
                // equal tuple keeps gathering rows.
                if ((t == null) || (!t.equals(group))) {
                  result.put(tableObjectType, group);
                }
                else {
                  group = t;
                }
                group.addInstance(instance);
              }
            }
          }
        }
      }

    }
    ArrayList finalResult = new ArrayList(result.values());
    Collections.sort(finalResult);
    return finalResult;
  }

  /**
   * Repeats the search for the text in the query box under the current selectedOid; the callers
   * use this after the selection or the repository changes.
   */
  private void searchFromQuery(int filterType) {
    AutoCompleteTextView mibQuery =
        (AutoCompleteTextView) findViewById(R.id.mib_query);
    searchMib(selectedOid, mibQuery.getText().toString(), filterType);
  }

  /**
   * The target is always reloaded from the container, so the title reflects the latest saved
   * target selection and not a cached one.
   */
  public static void refreshTitle(Activity activity, String title,
                                  boolean withSelection) {
    TargetConfig target =
        getContainer(activity.getApplicationContext()).
        loadConfig();
    if (activity instanceof MxpRoot) {
      ((MxpRoot) activity).currentTarget = target;
    }
    setWindowTitle(activity, title, withSelection, target);
  }

  /**
   * Posted through the handler so that background tasks can call this without touching views off
   * the UI thread.
   */
  void showStatusMessage(String message) {
    handler.post(new ToastRunnable(this, message));
  }

  /**
   * Builds the list rows for rootOid and posts them to the UI thread. A non-blank query becomes a
   * regex matched against the attribute picked by filterType. A null or blank query disables
   * filtering and lists every object at the level.
   */
  void searchMib(ObjectID rootOid, String query, int filterType) {
    boolean filterByRegEx = true;
    List trees;
    // Runs at most twice: once for rootOid and, when rootOid has no object in the repository, once
    // more with the default root.
    while (true) {
      // Substring mode (the default) wraps the query as .*query.*, so matches() works like
      // contains. For example "if" becomes ".*if.*" and matches "ifTable". On a second pass the
      // query is wrapped again, which still matches the same texts.
      boolean filterSubstring = PreferenceManager.getDefaultSharedPreferences(this).
          getBoolean(getResources().getString(R.string.key_filterMode),
                     true);
      if ((query != null) && (query.trim().length() > 0)) {
        if (filterSubstring) {
          query = ".*" + query + ".*";
        }
      }
      else {
        filterByRegEx = false;
      }
      if (log.isInfoEnabled()) {
        log.info("Executing MIB search on root " + rootOid +
                 " with query " + query + " and filter type " + filterType +
                 " with substring " + filterSubstring);
      }
      MIBRepository repo = mibRepository;
      Pattern p = null;
      if (filterByRegEx) {
        try {
          // DOTALL lets .* run across line breaks, which matters for the multi-line SMI text
          // matched in filter mode 6.
          p = Pattern.compile(query, Pattern.DOTALL);
        }
        catch (PatternSyntaxException ex) {
          // An incomplete expression leaves the list with its previous contents.
          return;
        }
      }
      if (repo != null) {
        trees = new ArrayList();
        // Rows are objects whose getValue() equals level, which starts one above selectedOid's
        // value. Objects with a greater value only mark the preceding row as a non-leaf and raise
        // maxLevel.
        int level = (selectedOid != null) ? selectedOid.getValue() + 1 : 1;
        int maxLevel = level;
        MIBInstance lastInstance = null;
        // When nothing at the current level passes the filter, the next level is tried, up to the
        // greatest value seen so far. For example, selected value 4 gives level 5; if no object at
        // 5 matches but objects reach 9, levels 6 to 9 are searched in turn until one produces
        // rows.
        while ((trees.size() == 0) && (maxLevel >= level)) {
          repo.refreshAll();
          Enumeration mibObjects = repo.elementsById();
          while (mibObjects.hasMoreElements()) {
            MIBObject obj = (MIBObject) mibObjects.nextElement();
            if ((obj.getOid() != null) && (obj.getOid().getValue() >= level) &&
                ( (selectedOid == null) || (selectedOid.isDescendantOf(obj.getOid())))) {
              if (obj.getOid().getValue() == level) {
                // Skips an object whose OID equals the previous row's OID. Only consecutive
                // repeats are caught.
                if ( (lastInstance == null) ||
                    (!lastInstance.getMibObject().getOid().equals(obj.getOid()))) {
                  boolean add = true;
                  if (p != null) {
                    add = false;
                    // filterType is the spinner position: 0 type name, 1 dotted OID, 2 syntax
                    // text, 3 display hint, 4 access name, 5 getAccess(), 6 full SMI text of the
                    // object. Any other position leaves add false, so a set query then lists
                    // nothing.
                    switch (filterType) {
                      case 0:
                        add = p.matcher(obj.getTypeName()).matches();

                        break;
                      case 1:
                        if (obj.getOid() != null) {
                          add = p.matcher(obj.getOid().toString()).matches();
                        }
                        break;
                      case 2:
                        if ( (obj instanceof MIBObjectType) &&
                            (((MIBObjectType) obj).getSyntax() != null)) {
                          String syntax = ((MIBObjectType) obj).getSyntax().toMibText(
                              1,
                              mibRepository,
                              ( (MIBObjectType) obj).getSyntax(), " ").trim();

                          add = p.matcher(syntax).matches();
                          break;
                        }
                        // without a syntax the following attributes are matched instead
                      case 5:
                        // Reached from case 5 and, when the object has no syntax, from case 2. A
                        // null value here falls through to the display hint and then the access
                        // name; add stays false if all of them are missing.
                        if (obj.getAccess() != null) { // the reference
                          add = p.matcher(obj.getAccess()).matches();
                          break;
                        }
                      // Case 3 with a null hint falls through to case 4, which tests the access
                      // name.
                      case 3:
                        if (obj.getDisplayHint() != null) { // the description
                          add = p.matcher(obj.getDisplayHint()).matches();
                          break;
                        }
                      case 4:
                        if ( (obj instanceof MIBObjectType) &&
                            (((MIBObjectType) obj).getAccessName() != null)) {
                          String access = ( (MIBObjectType) obj).getAccessName();
                          add = p.matcher(access).matches();
                        }
                        break;
                      case 6:
                        // An object whose module is not found is never matched in SMI-text mode.
                        MIBModule mibmodule = mibRepository.getModule(obj.getSequence());
                        if (mibmodule != null) {
                          add = p.matcher(
                              obj.toMibString(mibmodule.getSmiVersion(), mibRepository, "\n").
                              trim()).matches();
                        }
                        break;
                    }
                  }
                  if (add) {
                    OID oid;
                    // An OID that the SNMP4J parser rejects becomes the default root, so that row
                    // shows the default OID.
                    try {
                      oid = new OID(obj.getOid().toString());
                    }
                    catch (Exception ex) {
                      oid = new OID(defaultOidText);
                      ex.printStackTrace();
                    }
                    // Object types get a ValueConverter built from their resolved textual
                    // convention; other objects get no converter.
                    if (obj instanceof MIBObjectType) {
                      final MIBObjectType type = (MIBObjectType) obj;
                      MIBTextualConvention textualConvention =
                          repo.resolveSyntax(type.getSyntax());
                      ValueConverter conv =
                          new ValueConverter(type, textualConvention.getSyntax(),
                                             textualConvention.getDisplayHint2());
                      lastInstance = new MIBInstance(null, obj, conv,
                                                     oid.toDottedString(), "",
                                                     true);
                    } else {
                      // no value we need to disable setting (marked with true)
                      lastInstance = new MIBInstance(null, obj, null,
                                                     oid.toDottedString(), "",
                                                     true);
                    }
                    trees.add(lastInstance);
                  }
                }
              }
              else { // if the object has child objects remove the leave node
                if ( (lastInstance != null) &&
                    (lastInstance.getMibObject().getOid().isDescendantOf(obj.getOid()))
                    ) {
                  lastInstance.markAsNonLeaf();
                }
                if (obj.getOid().getValue() > maxLevel) {
                  maxLevel = obj.getOid().getValue();
                }
              }
            }
          }
          // Moves to the next level only when the outer loop condition finds no rows yet.
          level++;
        }
        // Without a root OID no parent row is added; this is how onNewIntent's search behaves
        // before setup.
        if (rootOid == null) {
          break;
        }
        MIBObject[] candidates = repo.getObjectsById(rootOid);
        MIBObject obj = null;
        // Only an object from a loaded module may serve as the parent row (the repository holds
        // the objects of loaded modules only); otherwise the search restarts at the default root.
        if (candidates.length > 0) {
          obj = candidates[0];
        }
        if (obj == null) {
          // Before any module is loaded not even the default root has an object: no parent row.
          if (defaultOidText.equals(rootOid.toString())) {
            break;
          }
          // The outer loop runs the whole search again. The level still comes from selectedOid, so
          // only the parent row changes.
          rootOid = new ObjectID(defaultOidText);
        }
        else {
          final OID oid = new OID(rootOid.toString());
          // no value we need to disable setting (marked with true)
          lastInstance = new MIBInstance(null, obj, null,
                                         oid.toDottedString(), "",
                                         true);
          // The parent row is placed first and marked as root; onItemClick relies on both to treat
          // a click on position 0 as "go up".
          lastInstance.markAsRoot();
          trees.add(0, lastInstance);
          break;
        }
      }
      else {
        // Without a repository nothing is posted and the list is left as it is.
        return;
      }
    }
    // The list update runs on the UI thread, so searchMib may be called from background task
    // callbacks.
    handler.post(new UpdateListRunnable(this,trees));
  }

  final ListView getTreeList() {
    return (ListView) findViewById(R.id.mibtree_list);
  }

  /**
   * Falls back to filter mode 0 (type name) when the layout has no filter spinner.
   */
  final int getFilterMode() {
    Spinner filterSpinner = (Spinner) findViewById(R.id.filter_spinner);
    int filterType = 0;
    if (filterSpinner != null) {
      filterType = filterSpinner.getSelectedItemPosition();
    }
    return filterType;
  }

  public final SharedPreferences getDefaultPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

  /**
   * A target is usable when it has a non-empty address string and an SNMP4J target that either has
   * a resolved address or, when allowResolve is true, is still resolving. A dialog is shown only
   * when a context is given. setWindowTitle passes null so that a title refresh never opens a
   * dialog.
   */
  public static boolean checkTarget(TargetConfig target, final Context context,
                                    boolean allowResolve) {
    boolean isTargetOK = ( (target != null) && (target.getAddress() != null) &&
                          (target.getTarget() != null) &&
                          (target.getAddress().length() != 0) &&
                          ( (target.getTarget().getAddress() != null) ||
                           ( (target.isResolving()) &&
                            (allowResolve))));

    // if figuring out the target failed display a message dialog
    if ( (!isTargetOK) && (context != null)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(R.string.message_no_target);
      AlertDialog alert = builder.create();
      alert.show();
    }
    return isTargetOK;
  }

  /**
   * Module names are gathered in order: the modules found by a scan, then the pattern preference
   * (defaulting to the resource value, skipped when empty), then the stored module set. Because a
   * list is used, a module from the scan that is also stored appears twice.
   */
  ManagedAsyncTask createRepositoryLoader(List modules4scan) {
    log.info("Updating repository content");
    List modules = new ArrayList();
    if (modules4scan != null) {
      modules.addAll(modules4scan);
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String mblocks = prefs.
                     getString(getResources().getString(R.string.
        key_modules2loadPattern),
                               getResources().getString(R.string.
        default_modules2loadPattern));
    if ( (mblocks != null) && (mblocks.length() > 0)) {
      modules.add(mblocks);
    }
    Set mibblocks =
        prefs.getStringSet(getResources().
                           getString(R.string.key_modules2load),
                           new HashSet());
    modules.addAll(mibblocks);
    return new RepositoryUpdateTask(this, modules);
  }

  public static MIBRepository getMibRepository() {
    return mibRepository;
  }

  /**
   * Sets selectedOid to the default root so that post-init recognises a fresh start and restores
   * the last browsed OID. Tasks run in queue order: the MIB file install (only until the installed
   * flag is set), post-init, repository load, then the license check. The license task receives
   * the selected OID and any query from a search intent.
   */
  void setupRepository() {
    selectedOid = new ObjectID(defaultOidText);
    boolean firstTime = !installStatus.getBoolean(
        "com.taldatec.android.mibfiles.installed");
    log.info("Checking MIB repository installation: " + (firstTime ? "Installation needed" : "OK"));
    repositoryManager = new DefaultRepositoryManager();

    // if this activity was started with a query of subcommand then set the query
    String query = null;
    if (android.content.Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
      query = getIntent().getStringExtra(SearchManager.QUERY);
    }
    LicenseCheckTask licenseTask = new LicenseCheckTask(this, new Object[] { selectedOid, query});
    PostInitTask postInitTask = new PostInitTask(this, true);
    if (firstTime) {
      log.info("Installing MIB files");
      final int mibFiles2Install = getResources().getInteger(R.integer.mibFileCount);
      InstallTask installTask = new InstallTask(this,
                                                mibFiles2Install,
                                                mibFiles2Install);
      taskRunner.enqueue(installTask);
    }
    taskRunner.enqueue(postInitTask);
    taskRunner.enqueue(createRepositoryLoader(null));
    taskRunner.enqueue(licenseTask);
  }

  /**
   * Titles look like "T [N | A]" with title T, or "N | A" without one, where N is the target name
   * and A its address. While resolving, A is preceded by the "resolving" text; once resolved
   * without an address, it is preceded by the "unresolved" text. An unusable target gives "T [no
   * target]" or only the no-target text. withSelection false reduces it to T or N.
   */
  static void setWindowTitle(final Activity activity, String title,
                             boolean withSelection, TargetConfig target) {
    if (!activity.isFinishing()) {
      String selectionTitle = "";
      if (!checkTarget(target, null, true)) {
        selectionTitle = activity.getResources().getString(R.string.title_no_target);
        if (title != null) {
          activity.setTitle(title + ((withSelection) ? " [" + selectionTitle + "]" : ""));
        }
        else {
          activity.setTitle(selectionTitle);
        }
      }
      else {
        final boolean resolving = target.isResolving();
        if (resolving) {
          // While the address is still resolving, a TargetSelectionCallback built from the same
          // title arguments is added as a listener on the target.
          target.addListener(new TargetSelectionCallback(activity, title,
              withSelection));
        }
        selectionTitle = (resolving) ? activity.getResources().getString(R.string.
            text_resolving) : "";
        if ( (!resolving) && (target.getTarget().getAddress() == null)) {
          selectionTitle = activity.getResources().getString(R.string.
              text_unresolved);
        }
        if (title == null) {
          activity.setTitle(target.getName() +
                            ( (withSelection) ?
                             " | " + selectionTitle + target.getAddress() : ""));
        }
        else {
          activity.setTitle(title +
                            ( (withSelection) ?
                             " [" + target.getName() + " | " + selectionTitle +
                             target.getAddress() + "]" : ""));
        }
      }
    }

  }

  /**
   * The answer to the target scan question: OK scans the target and loads the modules found (kept
   * for the next start with SNMPv3), "load only" loads the configured modules.
   */
  static void handleEula(MxpRoot root, boolean scan) {
    // A null scan task (invalid target, dialog already shown) means nothing is queued.
    ManagedAsyncTask task = (scan) ? root.createTargetScanTask(true) : root.createRepositoryLoader(null);
    if (task != null) {
      root.taskRunner.enqueue(task);
    }
  }

  /**
   * Lists the tree again under the current OID and query after the repository changed; callable
   * from a worker thread, since searchMib posts the list to the UI thread.
   */
  static void refreshRepositoryView(MxpRoot root) {
    root.searchFromQuery(root.getFilterMode());
  }

  public static DefaultRepositoryManager getRepositoryManager() {
    return repositoryManager;
  }

  /**
   * Static state such as the repository and the SNMP container is kept, because only the activity
   * instance is replaced.
   */
  void restart() {
    startActivity(new Intent(this, MxpRoot.class));
    finish();
  }

  /**
   * Resets any session left from an earlier start in the process before starting a new one. Traps
   * are only listened for on API level 14 and above.
   */
  void initSnmpContainer() {
    snmpContainer.resetSession(); // the session of an earlier start in this process, if any
    snmpContainer.start();
    if (Build.VERSION.SDK_INT > 13) {
      containerListener = new TrapNotifier(this, snmpContainer);
      snmpContainer.addTrapListener(containerListener);
    }
  }

  /**
   * licenseChecker and licenseCallback must be assigned before this is called; onDestroy releases
   * the checker.
   */
  void checkLicense() {
    licenseChecker.checkAccess(licenseCallback);
  }

  /**
   * SNMP4J settings are static, so the MIB-aware format is installed once per process. The
   * instanceof test keeps later calls from replacing it. The same instance formats both OIDs and
   * variable values, with the octet-string display hint taken from the preferences.
   */
  void setupTextFormat() {
    if (!(SNMP4JSettings.getVariableTextFormat() instanceof MIBTextFormat)) {
      MIBTextFormat format = new MIBTextFormat(repositoryManager, mibRepository, System.err);
      format.setValueFormat(PreferenceManager.getDefaultSharedPreferences(this).
          getString(getResources().getString(R.string.key_octetStringDefaultDisplayHint),
                    getResources().getString(R.string.default_octetStringDefaultDisplayHint)));
      SNMP4JSettings.setOIDTextFormat(format);
      SNMP4JSettings.setVariableTextFormat(format);
    }
  }

  @Override
  public void onTaskProgress(ProgressMessage message) {
    // ignore
  }

  /**
   * A cancelled task only refreshes the list from the current state. Task ids 1 (install), 3
   * (post-init) and 4 (target scan) are handled, and other ids are ignored.
   */
  @Override
  public void onTaskDone(ManagedAsyncTask task) {
    if (task.isCancelled()) {
      AutoCompleteTextView mibQuery =
          (AutoCompleteTextView) findViewById(R.id.mib_query);
      searchMib(selectedOid, mibQuery.getText().toString(), getFilterMode());
      return;
    }
    switch (task.getTaskId()) {
      case 1: { // MIB file installation
        // The result is unboxed, so the install task must deliver a Boolean. The flag is stored as
        // returned, so a failed install is retried on the next setup.
        boolean filesInstalled = ( (Boolean) task.getResult()).booleanValue();
        log.info("MIB repository installed = " + filesInstalled);
        installStatus.putBoolean("com.taldatec.android.mibfiles.installed", filesInstalled);
        break;
      }
      case 3: // post initialization
        // Only a fresh setup (selectedOid still at the default) restores the saved OID. The
        // default is used again when the saved OID has no object in the repository.
        if (defaultOidText.equals(selectedOid.toString())) {
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
          String lastOidText = prefs.getString(getResources().getString(R.string.key_last_oid),
                                    defaultOidText);
          selectedOid = new ObjectID(lastOidText);
          if (mibRepository.getObjectById(selectedOid) == null) {
            selectedOid = new ObjectID(defaultOidText);
          }
        }
        searchFromQuery(getFilterMode());
        break;
      case 4: { // target scan
        Object[] results = (Object[])task.getResult();
        // A null result is treated like a timeout: no modules and not SNMPv3.
        if (results == null) { // the scan timed out or found no modules to scan
          results = new Object[] { null, Boolean.FALSE };
        }
        List modules = (List)results[0];
        Boolean isV3 = (Boolean)results[1];
        searchFromQuery(getFilterMode());
        if (modules != null) {
          // Only for SNMPv3 targets is the module set saved. Committing it triggers
          // onSharedPreferenceChanged, which posts a refresh, and the found modules are also
          // queued for loading at once.
          if (isV3) {
            SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(this);
            prefs.edit().putStringSet(getResources().
                                      getString(R.string.key_modules2load),
                                      new HashSet(modules)).commit();
          }
          taskRunner.enqueue(createRepositoryLoader(modules));
        }
        else {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(R.string.message_target_scan_timeout);
          AlertDialog alert = builder.create();
          alert.show();
        }
        break;
      }
    }
  }

  /**
   * The repository lives in the app's private "mibrepository" directory. An IOException is only
   * printed, leaving the manager without that directory.
   */
  public void initRepository(DefaultRepositoryManager dm) {
    File mibdir = getDir("mibrepository", MODE_PRIVATE);
    try {
      dm.setRepositoryDir(mibdir);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onEulaAccepted() {
    setupRepository();
  }

  /**
   * Called when the activity is first created.
   */
  @Override
  public synchronized void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    // The log level is read from the preferences, and logging is off when nothing is set.
    String logLevel = PreferenceManager.getDefaultSharedPreferences(this).
        getString(getResources().getString(R.string.key_log_level),
                  LogLevel.OFF.toString());
    AndroidLogAdapter.setLevel(LogLevel.toLevel(logLevel));

    installStatus = new PreferenceStore(PreferenceManager.
                                        getDefaultSharedPreferences(this));

    instanceAdapter = new InstanceListAdapter(this,this, items);
    if (snmpContainer == null) {
      snmpContainer = new SnmpContainer(getApplicationContext());
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    final boolean encryptionEnabled = prefs.getBoolean(getResources().getString(R.string.key_data_encrypt), false);
    // The password dialog does not block, so the rest of onCreate runs while it is open; the
    // button listeners handle the answer.
    if (encryptionEnabled) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(R.string.message_enter_master_password));
      final EditText passwordField = new EditText(this);
      passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordField.setTransformationMethod(new PasswordTransformationMethod());
      builder.setView(passwordField);
      builder.setPositiveButton(R.string.ok, new MasterPasswordCheckListener(this, passwordField));
      builder.setNegativeButton(R.string.cancel, new ClearMasterPasswordListener(this));
      builder.setNeutralButton(R.string.change_password, new ChangeMasterPasswordListener(this, passwordField));
      AlertDialog alert = builder.create();
      alert.show();
    }
    taskRunner = new ProgressTaskDialog(this, 1, this);
    // restore task queue
    Object configuration = getLastNonConfigurationInstance();
    // After a configuration change the previous task queue is reattached instead of queuing new
    // tasks, and the OID is reset to the default root.
    if (configuration instanceof TaskQueue) {
      selectedOid = new ObjectID(defaultOidText);
      taskRunner.attachQueue( (TaskQueue) configuration);
    }

    else if (EulaDialog.showEula(this)) {
      setupRepository();
    }

    ListView mibList = getTreeList();
    mibList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    mibList.setMultiChoiceModeListener(new InstanceSelectionModeCallback(this));
    mibList.setAdapter(instanceAdapter);
    mibList.setOnItemClickListener(this);

    AutoCompleteTextView mibQuery =
        (AutoCompleteTextView) findViewById(R.id.mib_query);

    mibQuery.setAdapter(new MibAutoCompleteAdapter(this, mibRepository,
                                                   repositoryManager));
    // Suggestions appear only after three characters are typed.
    mibQuery.setThreshold(3);
    mibQuery.addTextChangedListener(new SearchTextWatcher(this));

    Spinner filter = (Spinner) findViewById(R.id.filter_spinner);
    ItemSelectListener buttonOnClickListener = new ItemSelectListener(this,
        mibQuery);
    filter.setOnItemSelectedListener(buttonOnClickListener);

    Button browseButton = (Button) findViewById(R.id.browse_button);
    browseButton.setOnClickListener(new BrowseClickListener(this));

    // register OnChangedPreferenceListener
    PreferenceManager.getDefaultSharedPreferences(this).
        registerOnSharedPreferenceChangeListener(this);

    // A two-pane layout is detected by a visible SMI text container; single-pane layouts lack it
    // or hide it.
    View textFragment = findViewById(R.id.smi_text_layout);
    smiTextVisible = (textFragment != null) &&
        (textFragment.getVisibility() == View.VISIBLE);
    if (savedInstanceState != null) {
      currentChoice = savedInstanceState.getInt("curChoice", 0);
    }
    // In two-pane mode the SMI text of the restored choice is shown again right away.
    if (smiTextVisible) {
      getTreeList().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
      showSmiText(currentChoice);
    }
  }

  /**
   * Builds the dialogs opened with showDialog, keyed by the DIALOG_ constants at the end of the
   * class; an unknown id returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    AlertDialog.Builder builder;
    switch (id) {
      case DIALOG_RETRY:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_lic_retry);
        builder.setPositiveButton(R.string.retry, new ResetDialogListener(this));
        builder.setNegativeButton(R.string.evaluate, null);

        // create alert dialog
        dialog = builder.create();
        break;
      case DIALOG_PURCHASE:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_lic_purchase);
        builder.setPositiveButton(R.string.purchase, new PurchaseClickListener(this));
        builder.setNegativeButton(R.string.evaluate, null);

        // create alert dialog
        dialog = builder.create();
        break;
      case DIALOG_NOTARGET:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_no_target);

        // create alert dialog
        dialog = builder.create();
        break;
      case DIALOG_SELECT_TARGET:
        SnmpDatabase store = getContainer(getApplicationContext()).getModuleStore();
        final String targetKey = getResources().
                                           getString(R.string.key_selectedTarget);
        // A null name list is treated as empty, which gives a dialog with no items.
        List targetConfigs = store.getTargetNames();
        if (targetConfigs == null) {
          targetConfigs = new ArrayList(1);
        }
        final String[] targetNames =
            new String[targetConfigs.size()];
        targetConfigs.toArray(targetNames);
        // Sorting is required for binarySearch. The preselected item is the saved target or,
        // failing that, the target_name preference. A name not found gives a negative index, which
        // becomes 0; for example ["a","b","c"] with "b" selects 1, with "x" selects 0.
        Arrays.sort(targetNames);
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_selectedTarget);
        final String selectedTargetKey =
            getResources().
            getString(R.string.key_selectedTarget);
        String selectedTargetName = PreferenceManager.
            getDefaultSharedPreferences(this).
            getString(selectedTargetKey, null);
        if (selectedTargetName == null) {
          selectedTargetName =
              PreferenceManager.getDefaultSharedPreferences(this).
              getString(getResources().
                        getString(R.string.key_target_name), "");
        }
        int selectedItem = Arrays.binarySearch(targetNames, selectedTargetName);
        builder.setSingleChoiceItems(targetNames,
                                     (selectedItem < 0) ? 0 : selectedItem,
                                     new TargetSelectListener(this, targetNames,
            store, targetKey));
        builder.setOnCancelListener(new DismissDialogListener(this));

        dialog = builder.create();
        break;
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main_menu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (licenseChecker != null) {
      licenseChecker.onDestroy();
    }
  }

  /**
   * A click on the root row at position 0 moves up to its parent, but only while selectedOid's
   * value is above 1. A non-leaf row becomes the new selection and is listed. A leaf row shows its
   * SMI text. In two-pane mode the text of the clicked position is also shown while navigating.
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position,
                          long id) {
    final ListView listView = (ListView) parent;
    final MIBInstance instance = (MIBInstance)listView.getItemAtPosition(position);
    final int filterType = getFilterMode();
    if ((position == 0) && (instance != null) && (instance.isRootNode())) {
      if (selectedOid.getValue() > 1) {
        selectedOid = (ObjectID)instance.getMibObject().getOid().getParent();
        if (smiTextVisible) {
          showSmiText(position);
        }
        searchFromQuery(filterType);
      }
    }
    else if (!instance.isLeafNode()) {
      selectedOid = instance.getMibObject().getOid();
      if (smiTextVisible) {
        showSmiText(position);
      }
      searchFromQuery(filterType);
    }
    else {
      showSmiText(position);
    }
  }

  /**
   * Positions outside the list are ignored. In two-pane mode a new fragment replaces the pane only
   * when it shows a different OID. When the pane already shows this OID, or the layout is
   * single-pane, SmiTextActivity is started instead. A missing module makes the text use SMI
   * version 2.
   */
  private void showSmiText(int position) {
    if ((position >= 0) && (position < getTreeList().getCount())) {
      currentChoice = position;
      final ListView listView = getTreeList();
      MIBInstance instance = (MIBInstance)listView.getItemAtPosition(position);
      MIBObject obj = instance.getMibObject();
      MIBModule mibmodule = mibRepository.getModule(obj.getSequence());
      if (smiTextVisible) {
        final SMITextFragment smiText = (SMITextFragment) getFragmentManager()
            .findFragmentById(R.id.smi_text_layout);
        if ((smiText == null) || (!smiText.getOid().equals(obj.getObjectID()))) {
          SMITextFragment newSmiText = SMITextFragment.newInstance(obj.
                                                toMibString(
              (mibmodule != null) ? mibmodule.getSmiVersion() : 2,
              mibRepository, "\n"), obj.getObjectID());
          FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
          fragmentTransaction.replace(R.id.smi_text_layout, newSmiText);
          fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
          fragmentTransaction.commit();
          return;
        }
      }
      Intent i = new Intent();
      i.setClass(this, SmiTextActivity.class);
      i.putExtra("smiText",
                 obj.toMibString(
          (mibmodule != null) ? mibmodule.getSmiVersion() : 2,
          mibRepository, "\n"));
      i.putExtra("smiOid", obj.getOid());
      startActivity(i);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case R.id.menu_targets: {
        List targetNames = getContainer(getApplicationContext()).getModuleStore().getTargetNames();
        // An empty or null list of target names shows the no-target dialog instead of the
        // selection dialog.
        if ((targetNames != null) && (targetNames.size() != 0)) {
          showDialog(DIALOG_SELECT_TARGET);
        }
        else {
          showDialog(DIALOG_NOTARGET);
        }
        break;
      }
      case R.id.menu_settings:
        Intent i = new Intent(this, PreferencesMainActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
        break;
      case R.id.menu_trap:
        i = new Intent(this, TrapReceiverActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
        break;
      case R.id.menu_browse:
        i = new Intent(this, BrowseActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse("snmp:///" + selectedOid + ".*"));
        startActivity(i);
        break;
      case R.id.menu_table:
        i = new Intent(this, TableBrowserActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
        break;
      case R.id.menu_pdu:
        i = new Intent(this, MultiInstanceEditor.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
        break;
      case R.id.menu_mib:
        i = new Intent(this, DownloadMIB.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
        break;
      case R.id.menu_mib_search:
        // The three answers are: OK, the neutral "load only" button and cancel, which just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_confirm_target_scan);
        builder.setPositiveButton(R.string.ok, new ConfirmPositiveListener(this));
        builder.setNeutralButton(R.string.load_only, new ConfirmNegativeListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * A VIEW intent finishes this activity. A SEARCH intent lists matches for its "query" extra
   * under the current OID. The SNMP action does nothing.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    if ("android.intent.action.VIEW".equals(intent.getAction())) {
      finish();
    }
    else if ("android.intent.action.SEARCH".equals(intent.getAction())) {
      String query = intent.getStringExtra("query");
      int filterType = getFilterMode();
      searchMib(selectedOid, query, filterType);
    }
    else if ("com.taldatec.android.SNMP".equals(intent.getAction())) {
    }
  }

  /**
   * The title is rebuilt on every resume, so a target chosen on another screen shows up here.
   */
  @Override
  protected void onResume() {
    super.onResume();
    refreshTitle(this, null, true);
  }

  /**
   * onCreate gets this back from getLastNonConfigurationInstance and reattaches it only when it is
   * a TaskQueue.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    return taskRunner.detachCurrentTask();
  }

  static boolean isLoaded() {
    return loaded;
  }

  /**
   * Collects each table, that is, the parent with isSequence of an object with entries, in the
   * order set by MIBObjectTypeComparator.
   */
  public static List getTableObjects() {
    final List tableOids = new ArrayList();
    Enumeration mibObjects = mibRepository.elementsById();
    while (mibObjects.hasMoreElements()) {
      MIBObject obj = (MIBObject) mibObjects.nextElement();
      if (obj instanceof MIBObjectType) {
        MIBObjectType type = (MIBObjectType) obj;
        if (type.hasEntries()) {
          obj = mibRepository.getParent(obj);
          if ((obj instanceof MIBObjectType) &&
              (((MIBObjectType) obj).isSequence())) {
            tableOids.add(obj);
          }
        }
      }
    }
    Collections.sort(tableOids, new MIBObjectTypeComparator());
    return tableOids;
  }

  /**
   * Only changes to the module pattern or the module set cause a refresh. It is posted so that it
   * runs on the UI thread after the change is applied.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    if (key.equals(getResources().getString(R.string.
                                            key_modules2loadPattern)) ||
        (key.equals(getResources().getString(R.string.key_modules2load)))
        ) {
      handler.post(new RefreshRunnable(this));
    }
  }

  /**
   * Saved on each stop so that post-init can restore the last browsed OID on the next start.
   * Nothing is written before setup has set an OID.
   */
  @Override
  protected void onStop() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor prefEd = prefs.edit();
    // Saved here so post-init can restore the last browsed OID on the next start (none before setup).
    if (selectedOid != null) {
      prefEd.putString(getResources().getString(R.string.key_last_oid), selectedOid.toString());
      prefEd.commit();
    }
    super.onStop();
  }

  /**
   * Dialog ids passed to showDialog and matched in onCreateDialog.
   */
  static final int DIALOG_SELECT_TARGET = 1;
  static final int DIALOG_NOTARGET = 2;
  static final int DIALOG_RETRY = 3;
  static final int DIALOG_PURCHASE = 4;
}
