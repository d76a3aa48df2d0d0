package com.taldatec.snmp;

import java.io.Serializable;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.util.SchedulerTask;
import org.snmp4j.util.TaskScheduler;
import org.snmp4j.util.ThreadPool;

/**
 * A named SNMP target whose address is resolved in the background.
 */
public class GenTarget implements Serializable,Comparable {

    public static final long serialVersionUID = 4611240302686996959L;

    /**
     * Creating a task marks the target as pending at once, so resolveAddress queues no second task
     * while this one is waiting.
     */
    public class ResolveTask implements SchedulerTask {
        private ResolveTask() {
            GenTarget.this.resolvePending = true;
        }

        /**
         * Resolves the target address and remembers its string form.
         */
        @Override
        public void run() {
            // When resolution gives null, resolvedAddress keeps its old value, but the pending
            // flag is still cleared afterwards.
            Address tmp = resolveAddress();
            if (tmp != null) {
                resolvedAddress = tmp.toString();
            }
            GenTarget.this.resolvePending = false;
        }

        @Override
        public void terminate() {

        }

        @Override
        public void interrupt() {

        }

        @Override
        public void join() {

        }

        /**
         * Returns true once the address has been resolved.
         *
         * @return boolean
         *         true if a resolved address is available.
         */
        @Override
        public boolean isDone() {
            return (GenTarget.this.resolvedAddress != null);
        }

        /**
         * Returns true while a resolution is pending.
         *
         * @return boolean
         *         if true the task will be executed.
         */
        @Override
        public boolean isReadyToRun() {
            return GenTarget.this.resolvePending;
        }
    }


    private String MIBSet;
    private volatile Address address;
    private String addressString;
    private String addressType;
    private volatile byte[] cachedEngineID;
    private OctetString community;
    private String name;
    volatile boolean resolvePending;
    volatile String resolvedAddress;
    private int retries;
    private UserProfile user;
    private int version;
    private OctetString context = new OctetString();
    private OctetString contextEngineID = new OctetString();
    private int timeout = 1000;
    private OctetString engineID = new OctetString();


    /**
     * Every instance makes sure the shared scheduler exists, because resolveAddress hands its
     * tasks to it.
     */
    private GenTarget () {
        ensureScheduler();
    }

    /**
     * Converts a version number to a readable string.
     * @param version int
     *        the version number: 0 = SNMPv1, 1 = SNMPv2c, 3 = SNMPv3 (see
     *        {@link org.snmp4j.mp.SnmpConstants}).
     * @return String
     *         the version string with prefix "SNMP", or "?" for other values.
     */
    public static String versionName(int version) {
        switch (version) {
        case SnmpConstants.version1: return "SNMPv1";
        case SnmpConstants.version2c: return "SNMPv2c";
        case SnmpConstants.version3: return "SNMPv3";
        }
        return "?";
    }

    /**
     * Only IP addresses are formatted, one unsigned decimal per byte: byte -64 is written as 192.
     * Any other address type gives "?".
     */
    private static String formatAddress(Address address) {
        if (address instanceof IpAddress) {
            byte[] ip = ((IpAddress)address).getInetAddress().getAddress();
            StringBuffer ipAddr = new StringBuffer(ip.length*4);
            for (int i=0; i<ip.length; i++) {
                ipAddr.append(""+(((int)ip[i])&0xff));
                if (i+1<ip.length) {
                    ipAddr.append(".");
                }
            }
            return ipAddr.toString();
        }
        return "?";
    }

    /**
     * The method is synchronized, so only one scheduler is created. It runs on a daemon thread,
     * which does not keep the JVM running, and uses a pool of two threads.
     */
    private synchronized static void ensureScheduler() {
        if (scheduler == null) {
            ThreadPool pool = ThreadPool.create("DNSResolver", 2);
            scheduler = new TaskScheduler(pool);
            Thread t = new Thread(scheduler);
            t.setDaemon(true);
            t.start();
        }
    }

    private String resolveAddressString() {
        if ((addressString == null) && (address != null)) {
            addressString = address.toString();
        }
        return addressString;
    }

    /**
     * When the address is missing, it is parsed from addressType and addressString, and 161 is
     * added when no "/port" is given, for example "udp" and "host" give "udp:host/161". This
     * throws if addressString is null.
     */
    public final Address resolveAddress() {
        String resolveAs;
        if (address == null) {
            resolveAs = addressString;
            if (resolveAs.indexOf("/") < 0) {
                resolveAs = resolveAs + "/161";
            }
            address = GenericAddress.parse(addressType +":"+resolveAs);

            // A background task is scheduled only when none is pending. It runs resolveAddress
            // again, and that call returns the address parsed here.
            if (!resolvePending) {
                ResolveTask task = new ResolveTask();
                scheduler.addTask(task);
            }
        }
        return address;
    }

    /**
     * Ordering uses toString, so it is by name first and then by the address text, and it may
     * trigger address resolution.
     */
    @Override
    public int compareTo(Object obj) {
        return this.toString().compareTo(obj.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GenTarget) {
            // Targets are equal when name and address string match, with null equal only to null.
            // A null name or address here compared with a non-null one gives false.
            return ((name == null) ? ((GenTarget)obj).name == null :
                name.equals(((GenTarget)obj).name)) &&
                 ((resolveAddressString() == null) ?
                  ((GenTarget)obj).resolveAddressString() == null :
                resolveAddressString().equals(((GenTarget)obj).
                                              resolveAddressString()));
        }
        else {
            return false;
        }
    }

    @Override
    public String toString() {
        // An address that was never parsed is shown as raw text. Otherwise the resolved string is
        // preferred, and the formatted IP is used as a fallback.
        String address = name + " - "+addressType+":";
        if (this.address == null) {
            address += addressString;
        }
        else {
            Address a = resolveAddress();
            if (a == null) {
                address += "<unresolvable address>";
            }
            else if (resolvedAddress != null) {
                address += resolvedAddress;
            }
            else {
                address += formatAddress(a);
            }
        }
        return address;
    }

    private static final LogAdapter logger =
        LogFactory.getLogger("SNMP");
    private static TaskScheduler scheduler;
}
