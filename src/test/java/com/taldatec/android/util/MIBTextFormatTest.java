/*
 * Compiles six standard MIB modules once into a temporary repository and builds one shared
 * MIBTextFormat over them. The tests then check how the format turns OIDs and values into names
 * and text, and parses them back. Because format is static and shared by both tests, a test that
 * changes its value format must restore it.
 */
package com.taldatec.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smi.examples.CompileMIB;

import java.io.File;
import java.io.PrintStream;
import java.io.OutputStream;
import java.text.ParseException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public class MIBTextFormatTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static MIBTextFormat format;

    private static final OID IF_DESCR_3 = new OID("1.3.6.1.2.1.2.2.1.2.3");
    private static final OID IF_PHYS_ADDRESS_3 = new OID("1.3.6.1.2.1.2.2.1.6.3");
    private static final OID IF_ADMIN_STATUS_3 = new OID("1.3.6.1.2.1.2.2.1.7.3");

    @BeforeClass
    public static void compileModules() throws Exception {
        DefaultRepositoryManager manager = new DefaultRepositoryManager();
        manager.setRepositoryDir(folder.getRoot());
        String[] names = {"SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF", "SNMPv2-MIB", "IANAifType-MIB", "IF-MIB"};
        File[] mibs = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            // Paths are relative to the working directory the tests run in.
            mibs[i] = new File("src/main/mibs", names[i] + ".mib");
        }
        // Discards compiler and loader output so only the assertions report.
        PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());
        assertTrue(CompileMIB.compile(manager, mibs, quiet));
        format = new MIBTextFormat(manager, new MIBRepository(true), quiet);
        // The ".*" pattern takes every module the manager holds into the format's repository.
        format.syncModules(new String[]{".*"}, null);
    }

    @Test
    public void formatsAnInstanceOidAsObjectNameWithItsIndex() throws ParseException {
        assertEquals("ifDescr.3", format.format(IF_DESCR_3.getValue()));
        // parse accepts the object name alone or prefixed by its module and a colon, and both give
        // the same OID.
        assertArrayEquals(IF_DESCR_3.getValue(), format.parse("ifDescr.3"));
        assertArrayEquals(IF_DESCR_3.getValue(), format.parse("IF-MIB:ifDescr.3"));
    }

    @Test
    public void formatsValuesByDisplayHintAndEnumerationAndParsesThemBack() {
        OctetString mac = OctetString.fromHexString("00:1a:2b:3c:4d:5e");
        // Passing true puts the object name and " = " before the value; the value follows the
        // display hint as colon-separated hex.
        assertEquals("ifPhysAddress.3 = 00:1a:2b:3c:4d:5e", format.format(IF_PHYS_ADDRESS_3, mac, true));
        assertEquals(mac, format.parse(IF_PHYS_ADDRESS_3, "00:1a:2b:3c:4d:5e"));

        assertEquals("down(2)", format.format(IF_ADMIN_STATUS_3, new Integer32(2), false));
        // Enumerated values parse from the label alone or from label(number).
        assertEquals(new Integer32(2), format.parse(IF_ADMIN_STATUS_3, "down"));
        assertEquals(new Integer32(2), format.parse(IF_ADMIN_STATUS_3, "down(2)"));

        // With "1x:" set, octet strings print as colon-separated hex per byte, so "eth0" becomes
        // 65:74:68:30, while enumerations still print by label.
        format.setValueFormat("1x:");
        try {
            assertEquals("65:74:68:30", format.format(IF_DESCR_3, new OctetString("eth0"), false));
            assertEquals("up(1)", format.format(IF_ADMIN_STATUS_3, new Integer32(1), false));
        } finally {
            // Reset in finally so that a test running afterwards sees the default formatting even
            // when an assertion fails.
            format.setValueFormat(null);
        }
    }
}
