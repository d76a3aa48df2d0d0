package com.taldatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The table screen: ifTable of an SNMP4J agent on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TableBrowserActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Screens1Agent agent;
  private ActivityController<TableBrowserActivity> controller;

  @Before
  public void setUp() throws Exception {
    Screens2Fixture.setUp(app, "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-MIB", "IANAifType-MIB", "IF-MIB");
    agent = new Screens1Agent();
    // Timeout 2000 with no retries, as useTarget stores them.
    Screens1Agent.useTarget(app, agent.getPort(), 2000);
  }

  @After
  public void tearDown() throws Exception {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    agent.close();
    Screens2Fixture.tearDown();
  }

  /** The texts of a row as the list shows it: the index, then each column shown. */
  private static List<String> row(ListView list, int position) {
    // A null convertView makes the adapter build a fresh row view; each child is expected to be a
    // TextView.
    return texts((LinearLayout) list.getAdapter().getView(position, null, list));
  }

  private static List<String> texts(LinearLayout view) {
    List<String> texts = new ArrayList<String>();
    for (int i = 0; i < view.getChildCount(); i++) {
      texts.add(((TextView) view.getChildAt(i)).getText().toString());
    }
    return texts;
  }

  private TableBrowserActivity open(String tableOid) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, Uri.parse(tableOid), app,
        TableBrowserActivity.class);
    controller = Robolectric.buildActivity(TableBrowserActivity.class, intent).setup();
    return controller.get();
  }

  @Test
  public void showsIfTableAndHidesAColumn() throws Exception {
    final TableBrowserActivity activity = open("1.3.6.1.2.1.2.2");
    // Two rows, because the agent holds ifTable entries for indexes 1 and 2 only.
    assertTrue(Screens2Fixture.await(() -> activity.rows.size() == 2));
    ListView table = activity.getTableView();
    assertEquals(2, table.getAdapter().getCount());
    List<String> lo = row(table, 0);
    assertEquals("1", lo.get(0));
    // The row starts with the index, then ifIndex, ifDescr and ifType; type 24 is shown with its
    // label from IANAifType-MIB.
    assertEquals("[1, 1, lo, softwareLoopback(24)]", lo.subList(0, 4).toString());
    assertEquals("[2, 2, eth0, ethernetCsmacd(6)]", row(table, 1).subList(0, 4).toString());
    // the header and the columns dialog name the columns without the entry's prefix
    ViewGroup header = (ViewGroup) activity.findViewById(R.id.table_header);
    assertEquals("[Index, Index, Descr, Type]",
        texts((LinearLayout) header.getChildAt(0)).subList(0, 4).toString());

    // hide ifDescr (column 1) in the columns dialog
    activity.findViewById(R.id.table_columns_button).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Descr", shadowOf(dialog).getItems()[1].toString());
    // Clicking item 1 unchecks ifDescr; the positive button applies the choice and idle runs the
    // work it posts to the main looper.
    shadowOf(dialog).clickOnItem(1);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[1, 1, softwareLoopback(24)]", row(table, 0).subList(0, 3).toString());
    assertTrue(!row(table, 0).contains("lo"));
  }

  @Test
  public void anEmptyTableAndAnUnreachableTargetEndWithTheirMessage() throws Exception {
    // ifStackTable: the agent has no rows of it
    TableBrowserActivity activity = open("1.3.6.1.2.1.31.1.2");
    // The agent has nothing at or after 1.3.6.1.2.1.31, so the first GETNEXT gets endOfMibView and
    // the screen reports an empty table.
    assertTrue(Screens2Fixture.await(() ->
        app.getString(R.string.message_table_empty).equals(ShadowToast.getTextOfLatestToast())));
    assertEquals(0, activity.getTableView().getAdapter().getCount());
    controller.pause().stop().destroy();

    // Binding and then closing a socket yields a port on which nothing listens.
    DatagramSocket closed = new DatagramSocket(0);
    int port = closed.getLocalPort();
    closed.close();
    // The session is reset so that the next start builds one for the new target.
    MxpRoot.getContainer(app).resetSession();
    // A timeout of 200 with no retries makes the request end quickly.
    Screens1Agent.useTarget(app, port, 200);
    open("1.3.6.1.2.1.2.2");
    // the table task ends with SNMP4J's timeout text
    assertTrue(Screens2Fixture.await(() -> app.getString(R.string.message_snmp_error,
        "Request timed out.").equals(ShadowToast.getTextOfLatestToast())));
  }

  /** A selected row is browsed: its instances are fetched again. */
  @Test
  public void aSelectedRowIsBrowsed() throws Exception {
    final TableBrowserActivity activity = open("1.3.6.1.2.1.2.2");
    assertTrue(Screens2Fixture.await(() -> activity.rows.size() == 2));
    // Row 1 is eth0; the intent is the one the browse action started.
    Intent started =
        Screens2Fixture.pickSelectionAction(activity.getTableView(), R.id.browse, 1).intent;
    // Destroyed here and cleared so that tearDown does not destroy it a second time.
    controller.pause().stop().destroy();
    controller = null;
    ActivityController<BrowseActivity> browse =
        Robolectric.buildActivity(BrowseActivity.class, started).setup();
    // Four instances: ifIndex, ifDescr, ifType and ifMtu of row 2.
    assertTrue(Screens2Fixture.await(() -> browse.get().instances.size() == 4));
    assertEquals("[ifIndex.2 = 2, ifDescr.2 = eth0, ifType.2 = ethernetCsmacd(6), ifMtu.2 = 1500]",
        browse.get().instances.toString());
    browse.pause().stop().destroy();
  }
}
