/*
 * Robolectric tests of BrowseActivity. It is started with an ACTION_GET_CONTENT intent whose snmp
 * URI ends in an OID subtree followed by "*", against a local agent created before each test. Each
 * test first points the target settings at that agent, or at a closed port, through Screens1Agent.
 * It then browses, waits for the asynchronous walk to fill activity.instances, and checks the rows
 * shown or the intents that the selection actions start. tearDown destroys any activity before it
 * closes the agent and the fixture.
 */
package com.taldatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.android.util.MIBInstanceView;

import java.io.Serializable;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.snmp4j.PDU;
import org.snmp4j.security.SecurityLevel;

/**
 * The SNMP browse screen against an SNMP4J agent on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Screens1Agent agent;
  /**
   * Set by browse and replaced when a test builds a second activity. It is null if no activity was
   * built, which tearDown checks.
   */
  private ActivityController<BrowseActivity> controller;

  @Before
  public void setUp() throws Exception {
    Screens2Fixture.setUp(app, "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-MIB");
    agent = new Screens1Agent();
  }

  @After
  public void tearDown() throws Exception {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    agent.close();
    Screens2Fixture.tearDown();
  }

  private BrowseActivity browse(String uri) {
    // The URI names no host, so the agent reached is whichever target the test set before calling
    // this.
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, Uri.parse(uri), app, BrowseActivity.class);
    controller = Robolectric.buildActivity(BrowseActivity.class, intent).setup();
    return controller.get();
  }

  /** Walks the system group; the rows shown, name to value. */
  private Map<String, String> browseSystem() throws Exception {
    final BrowseActivity activity = browse("snmp:///1.3.6.1.2.1.1.*");
    // The walk answers asynchronously. await polls the condition and returns true once four
    // instances have arrived, or false if they never do.
    assertTrue(Screens2Fixture.await(() -> activity.instances.size() == 4));
    ListView list = activity.getBrowseListView();
    Map<String, String> shown = new HashMap<String, String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A null convertView makes the adapter build a fresh row. Child 0 holds the name and child 1
      // the formatted value, which become the key and value of the map.
      MIBInstanceView row = (MIBInstanceView) list.getAdapter().getView(i, null, list);
      shown.put(((TextView) row.getChildAt(0)).getText().toString(),
          ((TextView) row.getChildAt(1)).getText().toString());
    }
    return shown;
  }

  @Test
  public void listsTheSystemGroupWithNamesAndFormattedValues() throws Exception {
    Screens1Agent.useTarget(app, agent.getPort(), 2000);
    Map<String, String> shown = browseSystem();
    assertEquals("Test agent", shown.get("sysDescr.0"));
    // The uptime is shown as hours:minutes:seconds.hundredths, so 0:20:34.56 is 20 × 6000 + 34 ×
    // 100 + 56 = 123456 hundredths of a second.
    assertEquals("0:20:34.56", shown.get("sysUpTime.0"));
  }

  @Test
  public void browsesOverAV3AuthPrivTarget() throws Exception {
    Screens1Agent.useV3Target(app, agent.getPort());
    assertEquals("Test agent", browseSystem().get("sysDescr.0"));
    // The agent keeps the security level of the last request it got. This shows the browse went
    // over authenticated and encrypted v3.
    assertEquals(SecurityLevel.AUTH_PRIV, agent.lastSecurityLevel);
  }

  @Test
  public void unreachableTargetShowsTimeout() throws Exception {
    // Binding port 0 picks a free port, and closing it at once leaves a port where nothing
    // answers. The short timeout of 200 keeps the wait brief.
    DatagramSocket closed = new DatagramSocket(0);
    int port = closed.getLocalPort();
    closed.close();
    Screens1Agent.useTarget(app, port, 200);
    browse("snmp:///1.3.6.1.2.1.1.*");
    // the progress dialog is an AlertDialog too: wait for the message
    assertTrue(Screens2Fixture.await(() -> app.getString(R.string.message_timeout).equals(
        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
  }

  @Test
  public void selectedRowsAreBrowsedAgain() throws Exception {
    Screens1Agent.useTarget(app, agent.getPort(), 2000);
    browseSystem();
    // sysDescr.0 and sysName.0
    Intent started = Screens2Fixture.pickSelectionAction(
        controller.get().getBrowseListView(), R.id.browse, 0, 3).intent;
    // The browse action starts a new browse of the selected rows, with the same action as the
    // first one.
    assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
    // The first activity is run down before the second is built. controller now holds the second,
    // so tearDown destroys that one.
    controller.pause().stop().destroy();
    controller = Robolectric.buildActivity(BrowseActivity.class, started).setup();
    final BrowseActivity again = controller.get();
    assertTrue(Screens2Fixture.await(() -> again.instances.size() == 2));
    // Only the two picked positions, 0 and 3, are walked again, and the instances print as "name =
    // value".
    assertEquals("[sysDescr.0 = Test agent, sysName.0 = agent]", again.instances.toString());
  }

  @Test
  public void selectedRowsAreEditedAndTheEditorsAnswerIsFetchedAgain() throws Exception {
    Screens1Agent.useTarget(app, agent.getPort(), 2000);
    browseSystem();
    final BrowseActivity activity = controller.get();
    ShadowActivity.IntentForResult edit = Screens2Fixture.pickSelectionAction(
        activity.getBrowseListView(), R.id.edit, 0, 3);
    // The edit action opens MultiInstanceEditor for a GET, with the selected rows in the
    // "instances" extra.
    assertEquals(MultiInstanceEditor.class.getName(), edit.intent.getComponent().getClassName());
    assertEquals("com.taldatec.android.pdu.edit.GET", edit.intent.getAction());
    Serializable selected = edit.intent.getSerializableExtra("instances");
    assertEquals("[sysDescr.0 = Test agent, sysName.0 = agent]", selected.toString());
    // the editor's result, as it returns its answered bindings: they are fetched again
    shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
        new Intent().putExtra("instances", selected).putExtra("pduType", PDU.GET));
    // After the result arrives, the returned bindings are requested again and replace the list,
    // which ends with the same two rows.
    assertTrue(Screens2Fixture.await(() -> activity.instances.size() == 2));
    assertEquals(selected.toString(), activity.instances.toString());
  }
}
