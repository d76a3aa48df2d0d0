/*
 * Sets up the app as its start would: the MIB fixture with SNMPv2-MIB and IF-MIB, a trap port
 * stored in the preferences and the container with a TrapNotifier, plus a separate Snmp session
 * that sends traps to that port. The tests click the screen's toggle, wait until its status text
 * shows the outcome, send one SNMPv2c and one SNMPv1 trap, then check the activity's list, the
 * container's stored traps and the posted notification. tearDown destroys the activity and closes
 * the sender before the fixture drops the container.
 */
package com.taldatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TrapNotifier;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** Job 10: traps sent to 127.0.0.1 on the configured port reach the trap receiver. */
@RunWith(RobolectricTestRunner.class)
public class TrapReceiverActivityTest {
    private Application app;
    private int port;
    private Snmp sender;
    private ActivityController<TrapReceiverActivity> controller;
    private TrapReceiverActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens2Fixture.setUp(app, "SNMPv2-MIB", "IF-MIB");
        // The socket only finds a free port; try-with-resources closes it so that the receiver can
        // bind that port.
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        // Committed before the container is fetched and the receiver is switched on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_trap_receiver_port), "" + port).commit();
        // as MxpRoot's start does: the container with its notifier
        SnmpContainer container = MxpRoot.getContainer(app);
        container.addTrapListener(new TrapNotifier(app, container));
        // Never put into listen mode; it only sends.
        sender = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        controller = Robolectric.buildActivity(TrapReceiverActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        sender.close();
        Screens2Fixture.tearDown();
    }

    /** Switches the receiver and waits for the status the switching task shows when done. */
    private void toggle(final boolean on) throws Exception {
        // The switching task finishes in the background and posts its status to the main looper,
        // hence the wait; switching on must show the configured port.
        activity.findViewById(R.id.trap_toggle).performClick();
        final TextView status = (TextView) activity.findViewById(R.id.trap_status);
        assertTrue(Screens2Fixture.await(() -> status.getText().toString().startsWith(
                on ? "Listening on port " + port : "Not listening")));
    }

    private void sendTraps() throws Exception {
        PDU v2 = new PDU();
        v2.setType(PDU.TRAP);
        // 4200 ticks are 42 seconds, hence the 0:00:42.00 the test expects.
        v2.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(4200)));
        v2.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.coldStart));
        CommunityTarget target =
                new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        sender.send(v2, target);
        PDUv1 v1 = new PDUv1();
        v1.setType(PDU.V1TRAP);
        v1.setEnterprise(new OID("1.3.6.1.4.1.4976"));
        v1.setGenericTrap(PDUv1.LINKDOWN);
        v1.setAgentAddress(new IpAddress("127.0.0.1"));
        // ifIndex.3 = 3 is the binding the linkDown row must show.
        v1.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.1.3"), new Integer32(3)));
        target.setVersion(SnmpConstants.version1);
        sender.send(v1, target);
    }

    /** The texts of a row of the trap list. */
    private String rowText(int position) {
        ListView list = activity.getTrapListView();
        StringBuilder sb = new StringBuilder();
        Screens2Fixture.collectTexts(list.getAdapter().getView(position, null, list), sb);
        return sb.toString();
    }

    @Test
    public void trapsArriveAreCountedBrowsedAndDeleted() throws Exception {
        toggle(true);
        sendTraps();
        // On failure the message shows both the activity's list and the container's.
        assertTrue(activity.traps + " " + MxpRoot.getContainer(app).getTraps(),
                Screens2Fixture.await(() -> activity.traps.size() == 2));
        String coldStart = rowText(0);
        assertTrue(coldStart, coldStart.contains("coldStart, sysUpTime.0 = 0:00:42.00"));
        assertTrue(coldStart, coldStart.contains("127.0.0.1/") && coldStart.contains("TRAP"));
        String linkDown = rowText(1);
        assertTrue(linkDown, linkDown.contains("linkDown, ifIndex.3 = 3") && linkDown.contains("V1TRAP"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's number counts the two traps received.
        assertEquals(2, notification.number);

        // browse the objects of the first trap, then delete it, through the list's selection actions
        Intent browse = Screens2Fixture.pickSelectionAction(activity.getTrapListView(), R.id.browse, 0).intent;
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browse intent names the trap's two objects with a wildcard instance.
        assertEquals("snmp:///(sysUpTime,snmpTrapOID).*", browse.getData().toString());
        // Deleting row 0 removes the trap from both the activity and the container, leaving
        // linkDown first.
        Screens2Fixture.pickSelectionAction(activity.getTrapListView(), R.id.delete, 0);
        assertEquals(1, activity.traps.size());
        assertEquals(1, MxpRoot.getContainer(app).getTraps().size());
        assertTrue(rowText(0).contains("linkDown"));
    }

    @Test
    public void nothingIsReceivedWithTheToggleOff() throws Exception {
        // Switched on first, so that switching off stops a running receiver.
        toggle(true);
        toggle(false);
        sendTraps();
        // The sleep gives the datagrams time to arrive, and idle runs whatever the listener posted
        // before the counts are checked.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, activity.traps.size());
        assertEquals(0, MxpRoot.getContainer(app).getTraps().size());
    }
}
