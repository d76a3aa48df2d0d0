package com.taldatec.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TrapInstance;
import com.taldatec.android.util.TrapListener;
import com.taldatec.android.util.TrapNotifier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Lists the traps and notifications the SnmpContainer received on the trap port (a setting), with
 * time, source and the values under their MIB names. The switch starts and stops listening; the
 * selected traps can be browsed, edited as a PDU or deleted.
 */
public class TrapReceiverActivity extends Activity implements AdapterView.OnItemClickListener {

    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Forwards the container's traps to the activity on screen. The container cannot remove a
     * listener, so one forwarder per container is registered and outlives the activities.
     */
    private static TrapForwarder forwarder;

    final List traps = new ArrayList();
    TrapListAdapter trapAdapter;
    private ListView trapList;
    private CompoundButton receiverToggle;
    private TextView statusText;
    private TrapToggleListener toggleListener;

    /**
     * The trap's name (snmpTrapOID, or the SNMPv1 enterprise and trap numbers mapped as RFC 3584
     * does) followed by its variable bindings, all through the installed MIB text format.
     */
    static String getPduText(PDU pdu) {
        StringBuilder sb = new StringBuilder();
        OID trapOid = null;
        if (pdu instanceof PDUv1) {
            PDUv1 v1 = (PDUv1) pdu;
            if (v1.getGenericTrap() == PDUv1.ENTERPRISE_SPECIFIC) {
                trapOid = new OID(v1.getEnterprise().getValue(),
                        new int[]{0, v1.getSpecificTrap()});
            }
            else {
                trapOid = new OID(SnmpConstants.snmpTraps.getValue(),
                        new int[]{v1.getGenericTrap() + 1});
            }
        }
        for (VariableBinding vb : pdu.getVariableBindings()) {
            Variable value = vb.getVariable();
            if (SnmpConstants.snmpTrapOID.equals(vb.getOid()) && (value instanceof OID)) {
                trapOid = (OID) value;
            }
            else {
                sb.append(", ").append(vb.toString());
            }
        }
        return ((trapOid != null) ? trapOid.format() : "") + sb.toString();
    }

    public static String formatPdu(PDU pdu) {
        return getPduText(pdu);
    }

    /**
     * The PDU type (TRAP, V1TRAP, INFORM), with the error status when there is one.
     */
    static String getStatusText(PDU pdu) {
        String type = PDU.getTypeString(pdu.getType());
        if (pdu.getErrorStatus() != PDU.noError) {
            return type + " " + pdu.getErrorStatusText();
        }
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trap_receiver);
        trapList = (ListView) findViewById(R.id.trap_list);
        receiverToggle = (CompoundButton) findViewById(R.id.trap_toggle);
        statusText = (TextView) findViewById(R.id.trap_status);
        trapAdapter = new TrapListAdapter(this, this, traps);
        trapList.setAdapter(trapAdapter);
        trapList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        trapList.setMultiChoiceModeListener(new TrapSelectionCallback(this, (byte) 0));
        trapList.setOnItemClickListener(this);
        toggleListener = new TrapToggleListener(this);
        SnmpContainer container = MxpRoot.getContainer(getApplicationContext());
        synchronized (TrapReceiverActivity.class) {
            if ((forwarder == null) || (forwarder.container != container)) {
                forwarder = new TrapForwarder(container);
                container.addTrapListener(forwarder);
            }
        }
        setTitle(R.string.trap_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        forwarder.activity = this;
        new TrapRefresher(this).run();
        updateReceiverStatus();
    }

    @Override
    protected void onPause() {
        if (forwarder.activity == this) {
            forwarder.activity = null;
        }
        super.onPause();
    }

    ListView getTrapListView() {
        return trapList;
    }

    /**
     * The notification stays while it counts unseen traps and goes with the last of them.
     */
    void updateNotifier(TrapNotifier notifier) {
        if ((notifier != null) && (notifier.getTrapCount() <= 0)) {
            notifier.cancelNotification();
        }
    }

    /**
     * Shows whether and where the container listens, and sets the switch to match without
     * switching again.
     */
    void updateReceiverStatus() {
        SnmpContainer container = MxpRoot.getContainer(getApplicationContext());
        boolean listening = container.hasListenAddresses();
        receiverToggle.setOnCheckedChangeListener(null);
        receiverToggle.setChecked(listening);
        receiverToggle.setOnCheckedChangeListener(toggleListener);
        if (listening) {
            statusText.setText(getString(R.string.trap_status_listening,
                    container.getTrapPort(), container.getListenAddress()));
        }
        else {
            statusText.setText(R.string.trap_status_off);
        }
    }

    /**
     * A tapped trap counts as seen.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TrapInstance trap = (TrapInstance) traps.get(position);
        if (!trap.isAcknowledged()) {
            trap.acknowledge();
            TrapNotifier notifier =
                    MxpRoot.getContainer(getApplicationContext()).findTrapHandler();
            if (notifier != null) {
                notifier.removeTraps(1);
            }
            updateNotifier(notifier);
            trapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the activity on screen, on its UI thread, when a trap arrives.
     */
    static final class TrapForwarder implements TrapListener {
        final SnmpContainer container;
        volatile TrapReceiverActivity activity;

        TrapForwarder(SnmpContainer container) {
            this.container = container;
        }

        @Override
        public void onTrap(TrapInstance inst) {
            TrapReceiverActivity a = activity;
            if (a != null) {
                a.runOnUiThread(new TrapRefresher(a));
            }
        }
    }
}
