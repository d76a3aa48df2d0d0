/*
 * Checks ValueConverter in both directions. It turns text into the SNMP4J Variable for a numeric
 * syntax code, and it refuses text that is out of range or malformed by returning null. With a
 * MIBSyntax and display hint it formats and parses values, and with enumerations it maps between
 * labels and numbers.
 */
package com.taldatec.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBSyntax;

import org.junit.Test;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class ValueConverterTest {

    private static Variable parse(int smiSyntax, String text) {
        return new ValueConverter(smiSyntax).fromString(text);
    }

    @Test
    public void textBecomesTheVariableOfEachSyntax() {
        assertEquals(new Integer32(-5), parse(0, "-5"));
        assertEquals(OctetString.fromHexString("0a:ff"), parse(1, "0a:ff"));
        assertEquals(new OID("1.3.6.1.2.1"), parse(2, "1.3.6.1.2.1"));
        assertEquals(new Counter32(7), parse(3, "7"));
        assertEquals(new Gauge32(8), parse(4, "8"));
        assertEquals(new Counter32(9), parse(5, "9"));
        assertEquals(new Counter64(10), parse(6, "10"));
        assertEquals(new Gauge32(11), parse(7, "11"));
        assertEquals(new Integer32(12), parse(8, "12"));
        assertEquals(new IpAddress("127.0.0.1"), parse(9, "127.0.0.1"));
        // Space-separated hex pairs give the Opaque bytes 1 and 2.
        assertEquals(new Opaque(new byte[]{1, 2}), parse(10, "01 02"));
        assertEquals(new TimeTicks(300), parse(11, "300"));
        // The bit text "101" fills the first byte from its high bit: 1010 0000 is 0xA0.
        assertEquals(new OctetString(new byte[]{(byte) 0xA0}), parse(12, "101"));
        assertEquals(new Gauge32(13), parse(13, "13"));
    }

    @Test
    public void valuesOutOfRangeAreRefused() {
        // 2147483648 is 2^31, one past the largest Integer32, and 4294967296 is 2^32, one past the
        // largest unsigned 32-bit value.
        assertNull(parse(0, "2147483648"));
        assertNull(parse(5, "4294967296"));
        assertNull(parse(7, "-1"));
        assertNull(parse(9, "127.0.0.256"));
        // An address with only three parts is refused, as is an octet of 256.
        assertNull(parse(9, "127.0.1"));
        assertNull(parse(1, "1ff"));
    }

    @Test
    public void displayHintsAndEnumerationsConvertBothWays() {
        // With hint "d-2" the integer is shown with two implied decimal places: 150 gives "1.50",
        // and 5 gives ".05" with no leading zero.
        ValueConverter hinted = new ValueConverter(null, new MIBSyntax("Integer32", 0), "\"d-2\"");
        assertEquals("1.50", hinted.toJavaValue(new Integer32(150)));
        assertEquals(".05", hinted.toJavaValue(new Integer32(5)));
        assertEquals(new Integer32(150), hinted.fromString("1.50"));
        // Hint "1x:" shows each octet as hex followed by a colon separator, and it parses the same
        // text back.
        ValueConverter octets = new ValueConverter(null, new MIBSyntax("OCTET STRING", 0), "1x:");
        assertEquals("0a:ff", octets.toJavaValue(OctetString.fromHexString("0a:ff")));
        assertEquals(OctetString.fromHexString("0a:ff"), octets.fromString("0a:ff"));

        MIBSyntax status = new MIBSyntax("INTEGER", 0);
        status.addEnum(new MIBEnum("up", "1"));
        status.addEnum(new MIBEnum("down", "2"));
        ValueConverter enumerated = new ValueConverter(null, status, null);
        assertEquals(new Integer32(2), enumerated.fromString("down"));
        // Passing true gives the label with its number, "up(1)". Without it the plain number comes
        // back as an Integer.
        assertEquals("up(1)", enumerated.toJavaValue(new Integer32(1), true));
        assertEquals(1, enumerated.toJavaValue(new Integer32(1)));
    }
}
