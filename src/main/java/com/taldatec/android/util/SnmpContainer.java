/*
 * Owns the SNMP session and trap reception. start creates the local engine ID, raises the stored
 * engine boot counter, builds the USM with users from SnmpDatabase, installs the MIB text format
 * and binds notification listeners through setTrapPort. Received PDUs arrive in processPdu, are
 * queued up to a size limit and passed to the registered TrapListener objects. removeTraps and
 * clearTraps keep the TrapNotifier's count in step with the queue. The Snmp instance is static and
 * shared through getSnmp, and resetSession closes it so the next setTrapPort or start builds a new
 * one.
 */
package com.taldatec.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldatec.android.MxpRoot;
import com.taldatec.android.PreferencesMainActivity;
import com.taldatec.android.R;
import com.taldatec.android.security.SnmpDatabase;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;

/**
 * Manages SNMP access, the trap receiver and the text formatter.
 * The {@link #start()} function starts all necessary services.
 */
public class SnmpContainer implements CommandResponder {

  private static final LogAdapter log =
      LogFactory.getLogger(SnmpContainer.class);

  private TransportMapping transport;
  private USM usm;
  /**
   * The field is static so getSnmp serves every caller, and each start replaces it.
   */
  private static Snmp snmp;
  private PreferenceStore settings;
  private byte[] localEngineId;
  private MIBTextFormat textFormat;
  private Context context;
  /**
   * This is the maximum number of queued traps; the key_trapLimit preference overrides 1000 in the
   * constructor.
   */
  private int trapLimit = 1000;

  /**
   * Holds the addresses currently registered as notification listeners; setTrapPort rebuilds it
   * and resetSession clears it.
   */
  private List notificationAddresses;
  private List trapListeners;
  private LinkedList trapQueue;
  private String listenAddress;
  private SnmpDatabase moduleStore;

  public SnmpContainer(Context context) {
    this.trapListeners = new ArrayList(1);
    this.notificationAddresses = new ArrayList(2);
    this.trapQueue = new LinkedList();
    this.context = context;
    // This wildcard value stands until setTrapPort replaces it with the local interface addresses.
    listenAddress = "0.0.0.0:"+getTrapPort();
    settings =
        new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(context));
    moduleStore = new SnmpDatabase(context);
    try {
      // A preference stored with another type makes getInt throw, and the catch then keeps the
      // default of 1000.
      trapLimit = PreferenceManager.getDefaultSharedPreferences(
          this.context).getInt(context.getString(R.string.key_trapLimit), 1000);
    }
    catch (Exception e) {
      log.error("Trap limit could not be set: "+e.getMessage(), e);
    }
  }

  private void notifyTrapListeners(TrapInstance trap) {
    for (Object trapListener : trapListeners) {
      TrapListener l = (TrapListener) trapListener;
      l.onTrap(trap);
    }
  }

  /**
   * Builds one host:port string for each non-loopback address of each interface; on an enumeration
   * error it returns the addresses gathered so far.
   */
  private static List getLocalAddresses(int port) {
    ArrayList addr = new ArrayList(2);
    try {
      Enumeration en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements()) {
        NetworkInterface ni = (NetworkInterface) en.nextElement();
        Enumeration inetAddr = ni.getInetAddresses();
        while (inetAddr.hasMoreElements()) {
          InetAddress iaddr = (InetAddress) inetAddr.nextElement();
          if (!iaddr.isLoopbackAddress()) {
            addr.add(iaddr.getHostAddress().toString()+":"+port);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return addr;
  }

  public static Snmp getSnmp() {
    return snmp;
  }

  private void initTextFormat() {
    textFormat = new MIBTextFormat(MxpRoot.getRepositoryManager(),
                                   MxpRoot.getMibRepository(), System.err);
    // fix the default octet string display format ...
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    textFormat.setValueFormat(pref.getString(context.getResources().getString(R.string.key_octetStringDefaultDisplayHint),
            context.getResources().getString(R.string.default_octetStringDefaultDisplayHint)));
    SNMP4JSettings.setOIDTextFormat(textFormat);
    SNMP4JSettings.setVariableTextFormat(textFormat);
  }

  public final MIBTextFormat start() {
    try {
      localEngineId = MPv3.createLocalEngineID();
      // A missing key reads as 0, so the first start runs with boots 0 and stores 1, the next runs
      // with 1 and stores 2.
      int boots = settings.getInt("com.taldatec.android.mxp.engineBoots");
      settings.putInt("com.taldatec.android.mxp.engineBoots", boots+1);
      transport = new DefaultUdpTransportMapping();
      // the auth and privacy protocols the targets name (MD5, SHA, DES, AES...)
      SecurityProtocols.getInstance().addDefaultProtocols();
      usm = new USM(SecurityProtocols.getInstance(), new OctetString(localEngineId),
                    boots);
      snmp = new Snmp(transport);
      // Registers the USM in the global security models; resetSession removes it again by its ID.
      SecurityModels.getInstance().addSecurityModel(usm);
      snmp.setLocalEngine(localEngineId, boots, 0);
      Iterator usmEntries = getModuleStore().getUsmUsers().iterator();
      while (usmEntries.hasNext()) {
        UsmUserEntry entry = (UsmUserEntry) usmEntries.next();
        usm.addUser(entry.getUserName(), entry.getUsmUser());
      }
      initTextFormat();
      snmp.listen();
      // snmp is already set here, so setTrapPort does not call start again.
      setTrapPort(getTrapPort());
      return textFormat;
    } catch (IOException e) {
      e.printStackTrace();
    }
    // null is returned when an IOException stops setup.
    return null;
  }

  /**
   * Closes the SNMP session, its transports and trap listeners, so the next start() makes a new
   * one.
   */
  public final synchronized void resetSession() {
    if (snmp != null) {
      try {
        snmp.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Undoes the addSecurityModel from start so that the next start registers a fresh USM.
      SecurityModels.getInstance().removeSecurityModel(new Integer32(usm.getID()));
      snmp = null;
      usm = null;
      // The listeners ended with the closed session, so the list is emptied for the next
      // setTrapPort.
      notificationAddresses.clear();
    }
  }

  public final PDUFactory createPduFactory(TargetConfig cfg) {
    DefaultPDUFactory pduFactory = getModuleStore().createPduFactory(cfg);
    try {
      // The defaults are 5 repetitions and 0 non-repeaters; if a preference has the wrong type,
      // the catch skips the remaining setting and the factory keeps its own value for it.
      pduFactory.setMaxRepetitions(
          PreferenceManager.getDefaultSharedPreferences(context).getInt(
              context.getResources().getString(
                  R.string.key_getbulk_max_repetitions), 5));
      pduFactory.setNonRepeaters(
          PreferenceManager.getDefaultSharedPreferences(context).getInt(
              context.getResources().getString(
                  R.string.key_getbulk_non_repeaters), 0));
    }
    catch (Exception ex) {
      log.debug("Error while getting GETBULK preferences: "+ex.getMessage());
    }

    return pduFactory;
  }

  public final synchronized void setTrapPort(int port) {
    if (snmp == null) {
      // no session yet: start() makes one and binds the configured port
      start();
    }
    // Unregisters each current address; addresses whose removal returns true are dropped from the
    // list, and the others stay in it.
    List failedAddresses = new ArrayList(2);
    Iterator it = notificationAddresses.iterator();
    while (it.hasNext()) {
      Address a = (Address) it.next();
      if (snmp.removeNotificationListener(a)) {
        failedAddresses.add(a);
      }
    }
    notificationAddresses.removeAll(failedAddresses);
    // A negative port only unregisters; a port of 0 or above adds a UDP and a TCP address, e.g.
    // 1162 gives both udp and tcp listeners on port 1162.
    if (port >= 0) {
      notificationAddresses.add(new UdpAddress(port));
      notificationAddresses.add(new TcpAddress(port));
      failedAddresses.clear();
      // The loop covers the whole list, so addresses left over from the removal step are
      // registered again as well.
      it = notificationAddresses.iterator();
      while (it.hasNext()) {
        Address a = (Address) it.next();
        try {
          if (!snmp.addNotificationListener(a, this)) {
            failedAddresses.add(a);
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          failedAddresses.add(a);
        }
      }
      // Only addresses that were registered stay, so hasListenAddresses tells whether any binding
      // succeeded.
      notificationAddresses.removeAll(failedAddresses);
    }
    // The port comes from the preferences of the container that MxpRoot returns, not from the
    // argument; List.toString gives "[a:1162, b:1162]", and stripping the brackets leaves a
    // comma-separated string.
    listenAddress =
        getLocalAddresses(MxpRoot.getContainer(context).getTrapPort())
            .toString().replace("[", "").replace("]", "");
  }

  @Override
  public void processPdu(CommandResponderEvent event) {
    log.info("Trap received, trapLimit="+trapLimit+": "+event);
    TrapInstance tt = new TrapInstance(event);
    synchronized (trapQueue) {
      // Drops the oldest traps until there is room, e.g. with a limit of 1000 and 1000 queued, one
      // is removed first; the isEmpty check ends the loop when the limit is 0 or below, and the
      // queue then holds one trap.
      while (!trapQueue.isEmpty() && trapQueue.size() >= trapLimit) {
        trapQueue.removeFirst();
      }
      trapQueue.addLast(tt);
    }
    // Listeners are called outside the queue lock.
    notifyTrapListeners(tt);
  }

  public final void addTrapListener(TrapListener l) {
    trapListeners.add(l);
  }

  /**
   * Remove all traps from passed list from the trap queue.
   * @param traps List
   */
  public final void removeTraps(List traps) {
    synchronized (trapQueue) {
      // TrapInstance does not override equals, so only the same instances, such as those from
      // getTraps, are removed.
      trapQueue.removeAll(traps);
      TrapNotifier notifier = findTrapHandler();
      if (notifier == null) {
        return;
      }
      // Counts only unacknowledged traps in the passed list, e.g. 3 traps with 1 acknowledged pass
      // 2 to the notifier.
      int unconfirmed = 0;
      for (Object trap : traps) {
        TrapInstance ti = (TrapInstance) trap;
        if (!ti.isAcknowledged()) {
          unconfirmed++;
        }
      }
      notifier.removeTraps(unconfirmed);
    }
  }

  public final TargetConfig loadConfig() {
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(context);
    return PreferencesMainActivity.loadTargetConfig(context, preferences,
                                                    context.getResources());
  }

  public final UsmUserEntry loadUserEntry() {
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(context);
    return PreferencesMainActivity.loadUsmUserEntry(preferences, context.getResources(),
                                                    moduleStore);
  }

  public final synchronized MIBTextFormat getTextFormat() {
    if (textFormat == null) {
      // Built lazily so the format is available even before start has run.
      initTextFormat();
    }
    return textFormat;
  }

  public final List getModulesToLoad() {
    List list = new ArrayList();
    // The pattern preference comes first when it is non-empty, followed by the stored set of
    // module names.
    String mod = PreferenceManager.getDefaultSharedPreferences(context).getString(
        context.getResources().getString(R.string.key_modules2loadPattern),
        context.getResources().getString(R.string.default_modules2loadPattern));
    if ((mod != null) && (mod.length() > 0)) {
      list.add(mod);
    }
    list.addAll(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(
                   context.getResources().getString(R.string.key_modules2load),
                   new HashSet()));
    return list;
  }

  /**
   * Needs the usm that start creates; it re-adds the stored users and then the user built from the
   * current preferences.
   */
  public final void addUsers() {
    Iterator usmEntries = getModuleStore().getUsmUsers().iterator();
    while (usmEntries.hasNext()) {
      UsmUserEntry entry = (UsmUserEntry) usmEntries.next();
      usm.addUser(entry.getUserName(), entry.getUsmUser());
    }
    UsmUserEntry entry = loadUserEntry();
    usm.addUser(entry.getUserName(), entry.getUsmUser());
  }

  public final synchronized SnmpDatabase getModuleStore() {
    if (moduleStore == null) {
      moduleStore = new SnmpDatabase(context);
    }
    return moduleStore;
  }

  /**
   * Returns the first TrapNotifier among the listeners, or null when there is none.
   */
  public final TrapNotifier findTrapHandler() {
    for (Object trapListener : trapListeners) {
      TrapListener l = (TrapListener) trapListener;
      if (l instanceof TrapNotifier) {
        return (TrapNotifier) l;
      }
    }
    return null;
  }

  public final List getTraps() {
    // Returns the live queue, not a copy; processPdu and removeTraps change it while holding its
    // lock.
    return trapQueue;
  }

  public final boolean hasListenAddresses() {
    return notificationAddresses.size() > 0;
  }

  public final int getTrapPort() {
    try {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
      return Integer.parseInt(
          pref.getString(
              context.getResources().getString(R.string.key_trap_receiver_port),
              context.getResources().getString(
                  R.string.default_trap_receiver_port)));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Falls back to 1162 when the stored or default string does not parse as an int.
    return 1162;
  }

  public final String getListenAddress() {
    return listenAddress;
  }

  public final void clearTraps() {
    synchronized (trapQueue) {
      TrapNotifier trapNotifier = findTrapHandler();
      if (trapNotifier != null) {
        // The notifier's whole count is removed while the lock is held, before the queue is
        // emptied, so no trap received in between escapes the count.
        trapNotifier.removeTraps(trapNotifier.getTrapCount());
      }
      trapQueue.clear();
    }
  }

}
