/*
 * Answers SNMP GET, GETNEXT and GETBULK requests from a fixed, sorted map of OIDs to values, over
 * UDP on a port the system picks. The constructor fills the map, binds the transport, installs a
 * USM holding V3_USER and starts listening, so getPort can be read as soon as construction
 * returns. processPdu runs on SNMP4J's listener thread for each incoming request and builds the
 * answer binding by binding through answer. The static helpers write the app's shared preferences
 * and start the app's SNMP container so that it talks to this agent; close stops the agent.
 */
package com.taldatec.android;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A small SNMPv2c and SNMPv3 agent on 127.0.0.1 (a free port) for the browse and table tests: the
 * system group and an ifTable of two interfaces (lo, softwareLoopback; eth0, ethernetCsmacd). Its
 * v3 user is "v3user" (SHA "authpass1", AES128 "privpass1"), in a USM of its own.
 */
final class Screens1Agent implements CommandResponder {
  /**
   * Kept sorted by OID so that higherEntry yields the lexicographic successor that GETNEXT and
   * GETBULK walk to.
   */
  private final TreeMap<OID, Variable> mib = new TreeMap<OID, Variable>();
  private final Snmp snmp;
  private final DefaultUdpTransportMapping transport;
  /** The security level of the last request answered (3: authPriv). */
  volatile int lastSecurityLevel;
  /**
   * Shared by the agent's USM and useV3Target, so the app stores exactly the credentials the agent
   * checks.
   */
  static final UsmUser V3_USER = new UsmUser(new OctetString("v3user"), AuthSHA.ID,
      new OctetString("authpass1"), PrivAES128.ID, new OctetString("privpass1"));

  Screens1Agent() throws IOException {
    mib.put(new OID("1.3.6.1.2.1.1.1.0"), new OctetString("Test agent"));
    mib.put(new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.4.1.8072.3.2.10"));
    mib.put(new OID("1.3.6.1.2.1.1.3.0"), new TimeTicks(123456));
    mib.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("agent"));
    mib.put(new OID("1.3.6.1.2.1.2.1.0"), new Integer32(2));
    String[] descr = { "lo", "eth0" };
    int[] type = { 24, 6 };
    for (int i = 1; i <= 2; i++) {
      mib.put(new OID("1.3.6.1.2.1.2.2.1.1." + i), new Integer32(i));
      mib.put(new OID("1.3.6.1.2.1.2.2.1.2." + i), new OctetString(descr[i - 1]));
      mib.put(new OID("1.3.6.1.2.1.2.2.1.3." + i), new Integer32(type[i - 1]));
      mib.put(new OID("1.3.6.1.2.1.2.2.1.4." + i), new Integer32(1500));
    }
    // Port 0 lets the system choose a free port; getPort reads it back from the bound address.
    transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
    snmp = new Snmp(transport);
    // Registers the default authentication and privacy protocols on the process-wide
    // SecurityProtocols instance, which the USM needs to resolve AuthSHA and PrivAES128.
    SecurityProtocols.getInstance().addDefaultProtocols();
    USM usm = new USM(SecurityProtocols.getInstance(),
        new OctetString(MPv3.createLocalEngineID(new OctetString("screens-agent"))), 0);
    usm.addUser(new OctetString("v3user"), V3_USER);
    // The Snmp instance comes with its own MPv3 model; swapping it for one built on this USM makes
    // v3 requests use this engine ID and this user.
    snmp.getMessageDispatcher().removeMessageProcessingModel(snmp.getMessageProcessingModel(MPv3.ID));
    snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
    snmp.addCommandResponder(this);
    // Listening starts only after the responder is registered, so no request arrives before there
    // is something to answer it.
    snmp.listen();
  }

  /**
   * Makes 127.0.0.1 on the given port the target of the settings (SNMPv2c, community public, no
   * retries; no trap port) and starts the app's SNMP session, as MxpRoot's start does.
   */
  static void useTarget(Context context, int port, int timeout) {
    Resources res = context.getResources();
    // The version is stored as "1", SNMP4J's number for SNMPv2c; commit writes synchronously, so
    // the values are in place before the container is started below.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(res.getString(R.string.key_target_name), "agent")
        .putString(res.getString(R.string.key_target_address), "udp:127.0.0.1/" + port)
        .putString(res.getString(R.string.key_snmp_version), "1")
        .putString(res.getString(R.string.key_security_name), "public")
        .putString(res.getString(R.string.key_retries), "0")
        .putString(res.getString(R.string.key_timeout), String.valueOf(timeout))
        .putString(res.getString(R.string.key_trap_receiver_port), "-1") // no trap listener
        .commit();
    MxpRoot.getContainer(context).start();
  }

  /**
   * Makes the agent's v3 user (authPriv) the target of the settings, as the settings screen stores
   * it: the current target and its security settings in the preferences, the user in the database.
   */
  static void useV3Target(Context context, int port) {
    Resources res = context.getResources();
    // The user goes into the module store before useTarget starts the session.
    MxpRoot.getContainer(context).getModuleStore().saveUsmUser(
        new UsmUserEntry(V3_USER.getSecurityName(), V3_USER));
    useTarget(context, port, 2000);
    // These v3 values are committed after useTarget has already started the session; the address,
    // retries, timeout of 2000 and trap port stay as useTarget wrote them.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(res.getString(R.string.key_snmp_version), "3")
        .putString(res.getString(R.string.key_security_name), "v3user")
        .putString(res.getString(R.string.key_authProtocol), AuthSHA.ID.toString())
        .putString(res.getString(R.string.key_authPassphrase), "authpass1")
        .putString(res.getString(R.string.key_privProtocol), PrivAES128.ID.toString())
        .putString(res.getString(R.string.key_privPassphrase), "privpass1")
        .commit();
  }

  int getPort() {
    return transport.getListenAddress().getPort();
  }

  void close() throws IOException {
    snmp.close();
  }

  /**
   * A GET looks the OID up exactly and yields noSuchObject if it is absent; every other type gets
   * the next entry after the OID, or endOfMibView with the requested OID when nothing follows, for
   * example for anything under 1.3.6.1.2.1.31.
   */
  private VariableBinding answer(int type, OID oid) {
    if (type == PDU.GET) {
      Variable v = mib.get(oid);
      return new VariableBinding(oid, (v != null) ? v : Null.noSuchObject);
    }
    Map.Entry<OID, Variable> next = mib.higherEntry(oid);
    return (next != null) ? new VariableBinding(next.getKey(), next.getValue()) :
        new VariableBinding(oid, Null.endOfMibView);
  }

  /**
   * Fills the response in request order: first the non-repeater bindings, then, for GETBULK,
   * rounds over the remaining bindings.
   */
  public void processPdu(CommandResponderEvent event) {
    PDU request = event.getPDU();
    // A request without a PDU gets no response and the event is left unprocessed.
    if (request == null) {
      return;
    }
    lastSecurityLevel = event.getSecurityLevel();
    // Cloning a ScopedPDU keeps its context engine ID and context name for the v3 response; clear
    // then drops the copied bindings.
    PDU response = (request instanceof ScopedPDU) ? (PDU) request.clone() : new PDU();
    response.clear();
    response.setErrorStatus(0);
    response.setErrorIndex(0);
    response.setType(PDU.RESPONSE);
    response.setRequestID(request.getRequestID());
    boolean bulk = request.getType() == PDU.GETBULK;
    // For GETBULK the non-repeater count is capped at the number of bindings: non-repeaters 5 with
    // 3 bindings gives plain 3 and nothing left to repeat.
    int plain = bulk ? Math.min(request.getNonRepeaters(), request.size()) : request.size();
    for (int i = 0; i < plain; i++) {
      response.add(answer(bulk ? PDU.GETNEXT : request.getType(), request.get(i).getOid()));
    }
    // At least one round runs even when max-repetitions is 0 or negative.
    for (int r = 0; bulk && (r < Math.max(1, request.getMaxRepetitions())); r++) {
      for (int i = plain; i < request.size(); i++) {
        // From the second round on, the start OID is the binding answered for the same column one
        // round back: with 2 repeating bindings and no non-repeaters, the response holds 2 entries
        // after round 0, so column 0 reads index 2-2=0 and, after one add, column 1 reads 3-2=1.
        OID last = (r == 0) ? request.get(i).getOid() :
            response.get(response.size() - (request.size() - plain)).getOid();
        response.add(answer(PDU.GETNEXT, last));
      }
    }
    try {
      event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
          event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
          event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
    }
    catch (MessageException ex) {
      // processPdu cannot throw MessageException, so a failure to send is rethrown unchecked.
      throw new IllegalStateException(ex);
    }
    // Marks the event handled so the dispatcher does not pass it on to other responders.
    event.setProcessed(true);
  }
}
