/*
 * Each test launches MxpRoot through MxpRootStart and reads its tree list back as row strings with
 * rows. It walks the tree with click, which looks a row up by its text and performs an item click
 * at that position. The first start installs the MIB files in the app's "mibrepository" directory
 * and shows the tree below 1.3.6.1. A later start skips the EULA and reopens at the node clicked
 * last. Other tests type filters into the query view, deliver a search intent, read the
 * suggestions, and follow a leaf to SmiTextActivity, whose text views are joined by texts. The
 * @Before clears the static container, and the @After stops the app and releases the container.
 */
package com.taldatec.android;

import static com.taldatec.android.MxpRootStart.dialog;
import static com.taldatec.android.MxpRootStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as Android starts it: the launcher activity MxpRoot, its first and later starts, the
 * MIB tree, its filters and the SMI text of an object.
 */
@RunWith(RobolectricTestRunner.class)
public class MxpRootTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private final MxpRootStart start = new MxpRootStart();

  @Before
  public void freshContainer() {
    // The container is process-wide; each test has an application of its own.
    MxpRoot.snmpContainer = null;
  }

  @After
  public void tearDown() {
    // Stops MxpRoot and releases the process-wide container, so that its module store is closed
    // before the next test.
    start.tearDown();
  }

  @Test
  public void refusingTheEulaClosesTheApp() {
    MxpRoot root = start.launch();
    AlertDialog eula = dialog(app.getString(R.string.eula_title));
    // The EULA text must start with its title line.
    assertTrue(shadowOf(eula).getMessage().toString().startsWith("aMXP License Agreement\n"));
    // Refusing the EULA finishes the activity.
    eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(root.isFinishing());
  }

  @Test
  public void firstStartInstallsAndChecksTheLicenceLaterStartsReopenTheLastOid() {
    MxpRoot root = start.startAccepted();
    File repository = app.getDir("mibrepository", Context.MODE_PRIVATE);
    List<String> files = Arrays.asList(repository.list());
    // The first start copies as many files as the mibFileCount resource gives, including the two
    // modules the other tests use.
    assertEquals(app.getResources().getInteger(R.integer.mibFileCount), files.size());
    assertTrue(files.toString(), files.contains("SNMPv2-MIB") && files.contains("IF-MIB"));
    // The first row, ".. internet", names the node shown and leads back up; the rows after it are
    // the children of internet.
    assertEquals(Arrays.asList(".. internet", "directory", "mgmt", "experimental", "private",
        "security", "snmpV2"), rows(root));
    // the second line of a row is its OID
    assertEquals("1.3.6.1", oidLine(root, 0));
    assertEquals("1.3.6.1.2", oidLine(root, 2));
    // the licence check refused; Evaluate goes on
    AlertDialog licence = dialog(app.getString(R.string.message_lic_purchase));
    licence.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Evaluate closes the licence dialog and leaves the activity running.
    assertFalse(licence.isShowing() || root.isFinishing());

    // The clicks go down to system, so system is the last OID open when the app stops.
    click(root, "mgmt");
    click(root, "mib-2");
    click(root, "system");
    start.stop();

    // Deleting IF-MIB before the second start shows that only the first start installs the files:
    // the file is still missing afterwards.
    new File(repository, "IF-MIB").delete();
    root = start.launch();
    // The licence dialog marks the end of the start; no EULA dialog is shown at this start.
    waitFor(() -> dialog(app.getString(R.string.message_lic_purchase)) != null);
    assertEquals(null, dialog(app.getString(R.string.eula_title)));
    assertFalse(new File(repository, "IF-MIB").exists());
    // The tree opens at system, the node open when the app stopped.
    assertEquals(Arrays.asList(".. system", "sysDescr"), rows(root).subList(0, 2));
  }

  @Test
  public void descendingIntoMib2AndSystemAndBackUp() {
    MxpRoot root = start.startAccepted();
    click(root, "mgmt");
    click(root, "mib-2");
    assertEquals(Arrays.asList(".. mib-2", "system", "interfaces"), rows(root).subList(0, 3));
    click(root, "system");
    assertTrue(rows(root).containsAll(Arrays.asList(".. system", "sysDescr", "sysUpTime")));
    // The ".. system" row leads up one level, back to mib-2.
    click(root, ".. system");
    assertEquals(".. mib-2", rows(root).get(0));
  }

  @Test
  public void filteringByNameAndOid() {
    MxpRoot root = start.startAccepted();
    AutoCompleteTextView query = root.findViewById(R.id.mib_query);
    // substring: the first level below 1.3.6.1 with a match
    query.setText("sysUp");
    shadowOf(Looper.getMainLooper()).idle();
    // A match sits below the whole of internet, so the list shows the up row for internet and then
    // the matching object itself.
    assertEquals(Arrays.asList(".. internet", "sysUpTime"), rows(root));
    // regular expression over the whole name
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean(app.getString(R.string.key_filterMode), false).commit();
    query.setText("if(Number|Table)");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(".. internet", "ifNumber", "ifTable"), rows(root));
    // an expression still being typed leaves the list as it was
    query.setText("if(Number");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(".. internet", "ifNumber", "ifTable"), rows(root));
    // by OID
    ((Spinner) root.findViewById(R.id.filter_spinner)).setSelection(1);
    query.setText("1\\.3\\.6\\.1\\.2\\.1\\.1\\.[34]");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(".. internet", "sysUpTime", "sysContact"), rows(root));
  }

  @Test
  public void aSearchIntentShowsTheMatch() {
    start.startAccepted();
    // The search query reaches the activity that is already running, through newIntent, and
    // filters its tree as typed text would.
    start.controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sysDescr"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(".. internet", "sysDescr"), rows(start.controller.get()));
  }

  @Test
  public void threeLettersGiveSuggestionsFromTheMibNames() {
    MxpRoot root = start.startAccepted();
    AutoCompleteTextView query = root.findViewById(R.id.mib_query);
    query.setText("ifD");
    // Suggestions are filtered off the main thread, so the adapter is polled until its items are
    // strings.
    ListAdapter suggestions = query.getAdapter();
    waitFor(() -> suggestions.getItem(0) instanceof String); // the filter's names, no longer the objects
    // A set is used because the same name can come from more than one module, and it should still
    // count as one suggestion.
    Set<Object> names = new HashSet<>();
    for (int i = 0; i < suggestions.getCount(); i++) {
      names.add(suggestions.getItem(i)); // IF-MIB and RFC1213-MIB both define it
    }
    assertEquals(Collections.singleton("ifDescr"), names);
  }

  @Test
  public void aLeafShowsItsSmiText() {
    MxpRoot root = start.startAccepted();
    click(root, "mgmt");
    click(root, "mib-2");
    click(root, "system");
    // the menu's Browse walks the node the tree shows
    shadowOf(root).clickMenuItem(R.id.menu_browse);
    ActivityController<BrowseActivity> browse =
        Robolectric.buildActivity(BrowseActivity.class, shadowOf(root).getNextStartedActivity()).setup();
    // The browse URI is the OID of system followed by ".*", so the walk covers the whole node.
    assertEquals("snmp:///1.3.6.1.2.1.1.*", browse.get().uri.toString());
    browse.pause().stop().destroy();
    click(root, "sysDescr");
    // Clicking a leaf starts SmiTextActivity instead of going down a level.
    Intent shown = shadowOf(root).getNextStartedActivity();
    assertEquals(SmiTextActivity.class.getName(), shown.getComponent().getClassName());
    ActivityController<SmiTextActivity> text = Robolectric.buildActivity(SmiTextActivity.class, shown).setup();
    // Joins the text of every TextView in the content view, so the assert finds the SMI text
    // wherever it is laid out.
    String smi = texts(text.get().findViewById(android.R.id.content));
    assertTrue(smi, smi.contains("sysDescr OBJECT-TYPE") && smi.contains("DisplayString"));
    // The title of the SMI screen is the OID of sysDescr.
    assertEquals("1.3.6.1.2.1.1.1", text.get().getTitle().toString());
    text.pause().stop().destroy();
  }

  private static List<String> rows(MxpRoot root) {
    ListView list = root.getTreeList();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      // Each row is its adapter item's toString, the same text that click looks up.
      rows.add(list.getItemAtPosition(i).toString());
    }
    return rows;
  }

  private static String oidLine(MxpRoot root, int position) {
    ListView list = root.getTreeList();
    // Builds the row view afresh from the adapter, with no view to reuse, and reads its second
    // line.
    View row = list.getAdapter().getView(position, null, list);
    return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
  }

  private static void click(MxpRoot root, String row) {
    int position = rows(root).indexOf(row);
    // The failure message lists the current rows, which shows where the walk went wrong.
    assertTrue(row + " in " + rows(root), position >= 0);
    ListView list = root.getTreeList();
    // The position is passed as the row ID too, and no view is given.
    list.performItemClick(null, position, position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * A depth-first walk that joins texts with no separator; a view that is neither a TextView nor a
   * ViewGroup adds nothing.
   */
  private static String texts(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    StringBuilder all = new StringBuilder();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        all.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return all.toString();
  }
}
