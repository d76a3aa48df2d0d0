/*
 * Wraps a dotted address string so that addresses sort by their numeric parts, not as text. The
 * constructor parses the parts once into octets. compareTo uses those octets, and falls back to
 * text order when either side did not parse. equals and hashCode go by the text alone.
 */
package com.taldatec.snmp.types;

import java.io.Serializable;

/**
 * An IP address in dotted form that sorts by its octets, so 10.0.0.9 comes before 10.0.0.10.
 */
public class ComparableIpAddress implements Comparable, Serializable {

    public static final long serialVersionUID = 1L;

    private final String address;
    private final long[] octets;

    public ComparableIpAddress(String address) {
        this.address = address;
        // Any count of parts is accepted, not only four: "1.2" gives two values.
        String[] parts = address.split("\\.");
        long[] values = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Long.parseLong(parts[i]);
            }
        } catch (NumberFormatException e) {
            // not a dotted number: ordered by its text
            values = null;
        }
        // Null marks an address with a part that is not a number, such as "" or "host.local".
        this.octets = values;
    }

    @Override
    public int compareTo(Object o) {
        ComparableIpAddress other = (ComparableIpAddress) o;
        if (octets == null || other.octets == null) {
            return address.compareTo(other.address);
        }
        for (int i = 0; i < Math.min(octets.length, other.octets.length); i++) {
            if (octets[i] != other.octets[i]) {
                return (octets[i] < other.octets[i]) ? -1 : 1;
            }
        }
        // All shared parts are equal here, so the shorter address sorts first: "1.2" before
        // "1.2.3" gives 2 - 3 = -1.
        return octets.length - other.octets.length;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ComparableIpAddress) && address.equals(((ComparableIpAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
