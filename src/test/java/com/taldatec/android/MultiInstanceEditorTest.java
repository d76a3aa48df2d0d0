/*
 * Robolectric tests of MultiInstanceEditor, which holds a list of MIB instances, sends them as a
 * PDU and edits their values and indexes. It runs against an SNMP4J agent on a free loopback port.
 * setUp loads SNMPv2-MIB and IF-MIB, fills agentValues and starts an Snmp session whose Responder
 * answers from that map. It then writes the target settings and starts the container. Each test
 * builds the editor from an intent carrying serialized MIBInstances, drives its views, menu items
 * and dialogs, and checks the model in editor.instances, the row views, or the agent's map.
 */
package com.taldatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.ObjectID;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** Job 9: the PDU editor against an SNMP4J agent on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MultiInstanceEditorTest {
    private static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
    private static final OID SYS_CONTACT = new OID("1.3.6.1.2.1.1.4.0");
    private static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");
    private static final OID SYS_SERVICES = new OID("1.3.6.1.2.1.1.7.0");

    /**
     * Written and read by the Responder on the transport's thread and read by the tests on theirs,
     * hence a concurrent map.
     */
    private final Map<OID, Variable> agentValues = new ConcurrentHashMap<>();
    private Application app;
    private Snmp agent;
    private ActivityController<MultiInstanceEditor> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens2Fixture.setUp(app, "SNMPv2-MIB", "IF-MIB");
        // sysServices is left out, so a GET of it is answered with noSuchObject.
        agentValues.put(SYS_DESCR, new OctetString("screens2 agent"));
        agentValues.put(SYS_NAME, new OctetString("loopback"));
        agentValues.put(SYS_CONTACT, new OctetString("nobody"));
        // Port 0 picks a free UDP port, and the target address below reads it back.
        DefaultUdpTransportMapping transport =
                new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new Responder());
        agent.listen();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        prefs.putString(app.getString(R.string.key_target_name), "agent");
        prefs.putString(app.getString(R.string.key_target_address),
                "127.0.0.1/" + transport.getListenAddress().getPort());
        prefs.putString(app.getString(R.string.key_snmp_version), "1");
        prefs.putString(app.getString(R.string.key_security_name), "public");
        prefs.commit();
        // Started only after the target settings are committed.
        MxpRoot.getContainer(app).start();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        agent.close();
        Screens2Fixture.tearDown();
    }

    /** GET answers and SET writes the agent's values; other requests are not needed here. */
    private class Responder implements CommandResponder {
        @Override
        public void processPdu(CommandResponderEvent event) {
            // The request is cloned so the response keeps its bindings in request order. The
            // original is still read below for its type.
            PDU response = (PDU) event.getPDU().clone();
            for (VariableBinding vb : response.getVariableBindings()) {
                // For a SET each value is stored first, so the read below echoes it back. For any
                // other type the stored value is only read.
                if (event.getPDU().getType() == PDU.SET) {
                    agentValues.put(vb.getOid(), vb.getVariable());
                }
                Variable value = agentValues.get(vb.getOid());
                // An OID that was never stored is answered with noSuchObject, never with a null
                // value.
                vb.setVariable((value != null) ? value : Null.noSuchObject);
            }
            response.setType(PDU.RESPONSE);
            try {
                // The reply goes back through the dispatcher with the request's model, security
                // parameters and state reference, so it pairs with the request.
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                        response, event.getMaxSizeResponsePDU(), event.getStateReference(),
                        new StatusInformation());
            } catch (Exception ex) {
                // Checked exceptions from the dispatcher are rethrown unchecked, since processPdu
                // declares none.
                throw new RuntimeException(ex);
            }
            // Marks the event as handled once the reply has been returned.
            event.setProcessed(true);
        }
    }

    private MultiInstanceEditor start(String action, VariableBinding... vbs) {
        // createInstances resolves each binding against the loaded MIB repository. ArrayList is
        // Serializable, which the "instances" extra needs.
        ArrayList instances = new ArrayList(
                MIBInstance.createInstances(MxpRoot.getMibRepository(), vbs, false));
        Intent intent = new Intent(action).setClass(app, MultiInstanceEditor.class)
                .putExtra("instances", instances);
        controller = Robolectric.buildActivity(MultiInstanceEditor.class, intent).setup();
        return controller.get();
    }

    private static InstanceRow row(MultiInstanceEditor editor, int position) {
        ListView list = editor.getListView();
        // Passing the current child as convertView makes the adapter refresh the row on screen.
        // For a position with no child, getChildAt gives null and a new row is built.
        return (InstanceRow) list.getAdapter().getView(position, list.getChildAt(position), list);
    }

    private static String value(MultiInstanceEditor editor, int position) {
        // Read from the model in editor.instances rather than from the row view.
        return ((MIBInstance) editor.instances.get(position)).getDisplayValue();
    }

    @Test
    public void getShowsTheAgentsValues() throws Exception {
        final MultiInstanceEditor editor = start(MultiInstanceEditor.ACTION_GET,
                new VariableBinding(SYS_DESCR), new VariableBinding(SYS_NAME));
        editor.findViewById(R.id.pdu_send).performClick();
        // The GET answer arrives asynchronously. await polls until the second instance holds the
        // agent's value; on failure the message shows the value it had.
        assertTrue(value(editor, 1), Screens2Fixture.await(() -> "loopback".equals(value(editor, 1))));
        assertEquals("screens2 agent", row(editor, 0).valueField.getText().toString());
        assertEquals("sysName.0", row(editor, 1).nameField.getText().toString());
    }

    @Test
    public void setChangesTheAgentsValue() throws Exception {
        MultiInstanceEditor editor = start(MultiInstanceEditor.ACTION_SET,
                new VariableBinding(SYS_CONTACT, new OctetString("nobody")));
        // Typing into the field changes the binding that is sent. The test then waits on the
        // agent's map, not on the screen.
        row(editor, 0).valueField.setText("admin@example.org");
        editor.findViewById(R.id.pdu_send).performClick();
        assertTrue(Screens2Fixture.await(
                () -> new OctetString("admin@example.org").equals(agentValues.get(SYS_CONTACT))));
    }

    @Test
    public void valueThatDoesNotFitItsSyntaxIsRefused() {
        MultiInstanceEditor editor = start(MultiInstanceEditor.ACTION_SET,
                new VariableBinding(SYS_SERVICES, new Integer32(72)));
        InstanceRow row = row(editor, 0);
        row.valueField.setText("seventy");
        // Text that is not a number is refused, and the error gives the syntax's format.
        assertEquals("Invalid or unknown value. Format is: an integer from -2147483648 to 2147483647",
                row.valueField.getError().toString());
        // 200 parses as an Integer32 but lies outside the object's own range, so an error is still
        // set.
        row.valueField.setText("200");  // sysServices is 0..127
        assertNotNull(row.valueField.getError());
        row.valueField.setText("76");
        // A value that fits clears the error and is written into the binding as Integer32 76.
        assertNull(row.valueField.getError());
        assertEquals(new Integer32(76),
                ((MIBInstance) editor.instances.get(0)).getVariableBinding().getVariable());
    }

    @Test
    public void savedPduComesBackWithBindingsAndType() {
        MultiInstanceEditor editor = start(MultiInstanceEditor.ACTION_SET,
                new VariableBinding(SYS_CONTACT, new OctetString("nobody")),
                new VariableBinding(SYS_SERVICES, new Integer32(72)));
        // The dialog names the saved PDU, and save stores both bindings and the SET type under
        // that name.
        Dialog dialog = saveLoadDialog(editor, "two bindings");
        dialog.findViewById(R.id.pdu_save_button).performClick();
        // Two removals empty the list, and spinner position 0 sets the type to GET, so the load
        // must restore both.
        shadowOf(editor).clickMenuItem(R.id.pdu_remove);
        shadowOf(editor).clickMenuItem(R.id.pdu_remove);
        editor.syntaxSpinner.setSelection(0);
        // Idling lets the spinner's selection callback run before pduType is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PDU.GET, editor.pduType);

        dialog = saveLoadDialog(editor, "two bindings");
        // Load brings back the type and the bindings in order: position 1 is sysServices with 72,
        // and position 0 shows "nobody".
        dialog.findViewById(R.id.pdu_load_button).performClick();
        assertEquals(PDU.SET, editor.pduType);
        assertEquals(2, editor.instances.size());
        VariableBinding vb = ((MIBInstance) editor.instances.get(1)).getVariableBinding();
        assertEquals(new VariableBinding(SYS_SERVICES, new Integer32(72)), vb);
        assertEquals("nobody", value(editor, 0));
    }

    /** The index button edits the table index of the bindings: ifIndex 3 becomes 7. */
    @Test
    public void indexEditorChangesTheIndexOfTheRows() {
        // ifDescr and ifType for row 3: the last arc of each OID is the ifIndex.
        MultiInstanceEditor editor = start(MultiInstanceEditor.ACTION_GET,
                new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.2.3")),
                new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.3.3")));
        // The index button starts IndexActivity for a result, which the test builds itself from
        // the started intent.
        editor.findViewById(R.id.pdu_index).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The intent is parcelled so its extras reach IndexActivity as copies, as they would in a
        // real activity start.
        Intent launch = parcelled(shadowOf(editor).getNextStartedActivityForResult().intent);
        ActivityController<MultiInstanceEditor.IndexActivity> index =
                Robolectric.buildActivity(MultiInstanceEditor.IndexActivity.class, launch).setup();
        LinearLayout fields = (LinearLayout) index.get().findViewById(R.id.pdu_index_fields);
        // Child 1 of the fields layout is the ifIndex editor, filled with the current index 3.
        EditText ifIndex = (EditText) fields.getChildAt(1);
        assertEquals("3", ifIndex.getText().toString());
        // "eth0" is not a number and 0 is below InterfaceIndex's lower bound of 1, so both must be
        // refused.
        for (String bad : new String[] {"eth0", "0"}) {  // text; out of InterfaceIndex's 1..
            ifIndex.setText(bad);
            // The old error is cleared so each pass checks the error set by that pass's OK click.
            ifIndex.setError(null);
            index.get().findViewById(R.id.pdu_index_ok).performClick();
            assertEquals("Invalid index value", ifIndex.getError().toString());
        }
        ifIndex.setText("7");
        index.get().findViewById(R.id.pdu_index_ok).performClick();
        // A valid index finishes the activity with its result intent.
        assertTrue(index.get().isFinishing());
        // The result also goes back parcelled, and both rows then take index 7.
        shadowOf(editor).receiveResult(launch, android.app.Activity.RESULT_OK,
                parcelled(shadowOf(index.get()).getResultIntent()));
        index.pause().stop().destroy();
        assertEquals("ifDescr.7", row(editor, 0).nameField.getText().toString());
        assertEquals("ifType.7", row(editor, 1).nameField.getText().toString());
    }

    /** A row recycled for an object whose OID does not parse shows it, as a new row does. */
    @Test
    public void recycledRowTakesAnInstanceWithoutBinding() {
        MultiInstanceEditor editor = start(MultiInstanceEditor.ACTION_GET,
                new VariableBinding(SYS_DESCR));
        // A MIBInstance built with no binding, named by the text "iso.org".
        MIBInstance unbound = new MIBInstance(null,
                new MIBObject(new ObjectID("iso.org"), "org"), null, "iso.org", "", false);
        assertNull(unbound.getVariableBinding());
        editor.instances.add(unbound);
        ListView list = editor.getListView();
        // Row 0's view is handed in as convertView for position 1, so the adapter must refill a
        // used row for an instance without a binding.
        InstanceRow row = (InstanceRow) list.getAdapter().getView(1, row(editor, 0), list);
        assertEquals("iso.org", row.nameField.getText().toString());
    }

    /** An intent as another activity gets it: through a Parcel, its extras copied. */
    private static Intent parcelled(Intent intent) {
        // Writing the intent, rewinding to 0 and reading it back copies the intent through a
        // Parcel. The parcel is recycled afterwards.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static Dialog saveLoadDialog(MultiInstanceEditor editor, String name) {
        // The save/load menu item shows the dialog, which is then the latest one. The name is
        // typed into it before the caller clicks a button.
        shadowOf(editor).clickMenuItem(R.id.pdu_save_load);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pdu_name)).setText(name);
        return dialog;
    }
}
