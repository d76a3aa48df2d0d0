/*
 * Exercises the repository managers end to end. Every file in src/main/mibs is compiled once into
 * a temporary folder, and the tests load modules back into a MIBRepository to query tables,
 * textual conventions and rendered MIB text. Other tests compile hand-written MIB text to check
 * errors reported with a position, compliance statements, an in-memory repository matching a
 * folder's output, a text-file repository, and import through SMIRepositoryManager. compile
 * captures everything the compiler prints, and the tests assert on that text. tmp and manager are
 * shared by all tests.
 */
package com.taldatec.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.smi.IModule;
import com.taldatec.smi.IObject;
import com.taldatec.smi.IRange;
import com.taldatec.smi.SMIRepositoryManager;
import com.taldatec.smi.examples.CompileMIB;
import com.taldatec.smi.examples.DumpObjectNames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 14-16: compile MIB files into a repository, load and query it, the other managers. */
public class RepositoryTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds every file of the MIB folder; compileMibs and the DumpObjectNames test both use all of
     * them.
     */
    private static final File[] MIBS = new File("src/main/mibs").listFiles();
    private static File repoDir;
    private static DefaultRepositoryManager manager;

    @BeforeClass
    public static void compileMibs() throws IOException {
        repoDir = tmp.newFolder("repo");
        manager = manager(repoDir);
        String out = compile(manager, MIBS);
        // The output serves as the assertion message, so a failure shows what the compiler
        // printed.
        assertTrue(out, out.contains("Compiled IF-MIB from") && out.contains("Compiled SNMPv2-MIB from"));
        // all ten, with the SMIv1 base modules RFC-1212 and RFC-1215 that RFC1213-MIB imports
        assertFalse(out, out.contains("Error in "));
    }

    /**
     * Each call creates a new manager over the given folder, so a test can compile or read without
     * reusing the static manager.
     */
    private static DefaultRepositoryManager manager(File dir) throws IOException {
        DefaultRepositoryManager m = new DefaultRepositoryManager();
        m.setRepositoryDir(dir);
        return m;
    }

    private static String compile(DefaultRepositoryManager m, File... files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The boolean result of compile is ignored here; callers judge success from the printed
        // text.
        CompileMIB.compile(m, files, new PrintStream(out, true));
        return out.toString();
    }

    /** Loads modules with their imports into a MIBRepository, as the app does. */
    private static MIBRepository load(String... names) throws IOException {
        MIBRepository repository = new MIBRepository();
        for (String name : names) {
            // Objects from loadObjects come first, then the module and its own objects;
            // rebuildIndexes runs once after all names are added.
            MIBModule m = manager.getModule(name);
            repository.addObjects(manager.loadObjects(new Hashtable(), name));
            repository.addObject(m);
            repository.addObjects(m.getObjectArray());
        }
        repository.rebuildIndexes();
        return repository;
    }

    /** The module holds every object of the module compiled into the binary repository. */
    private static void assertHasObjectsOf(String name, IModule module) throws IOException {
        Set names = new HashSet();
        // Collects type names, so objects match by name alone and the module may hold more objects
        // than the compiled one.
        for (Object o : module.getObjects()) {
            names.add(((IObject) o).getTypeName());
        }
        assertEquals(name, module.getName());
        for (MIBObject o : manager.getModule(name).getObjectArray()) {
            assertTrue(o.getTypeName(), names.contains(o.getTypeName()));
        }
    }

    /** Writes a MIB file into the temporary folder. */
    private static File mibFile(String fileName, String text) throws IOException {
        // TemporaryFolder.newFile fails when the file already exists, and tmp lives for the whole
        // class, so each file name can be written only once.
        File file = tmp.newFile(fileName);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static File mib(String name) {
        return new File("src/main/mibs", name + ".mib");
    }

    @Test
    public void tableWithEntryAndIndex() throws IOException {
        MIBRepository repository = load("IF-MIB");
        MIBObject ifTable = repository.resolveName("ifTable");
        MIBObjectType entry = repository.getObjectType(ifTable);
        assertEquals("ifEntry", entry.getTypeName());
        assertEquals(ifTable, repository.getParent(entry));
        // The first index structure of ifEntry carries the name ifIndex.
        assertEquals("ifIndex", entry.getIndexPart().getIndexStructs(repository)[0].name);
    }

    @Test
    public void textualConventionResolvedAndMibText() throws IOException {
        MIBRepository repository = load("SNMPv2-MIB");
        MIBObjectType sysDescr = (MIBObjectType) repository.resolveName("sysDescr");
        assertEquals("DisplayString", sysDescr.getSyntax().getName());
        MIBTextualConvention tc = repository.resolveSyntax(sysDescr.getSyntax());
        // The display hint keeps its surrounding quotes.
        assertEquals("\"255a\"", tc.getDisplayHint2());
        MIBSyntax base = tc.getSyntax();
        assertEquals("OCTET STRING", base.getName());
        IRange size = base.getRanges()[0];
        assertEquals(Long.valueOf(0), size.getLow());
        assertEquals(Long.valueOf(255), size.getHigh());
        String text = sysDescr.toMibString(2, repository, "\n");
        assertTrue(text, text.startsWith("sysDescr OBJECT-TYPE"));
        // The size range taken from the convention appears in the rendered syntax.
        assertTrue(text, text.contains("DisplayString (SIZE (0..255))"));
    }

    @Test
    public void errorWithPlaceAndGoodModulesStillCompile() throws IOException {
        File bad = mibFile("BAD-MIB.mib", "BAD-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS enterprises FROM SNMPv2-SMI;\n"
                + "bad OBJECT IDENTIFIER ::= { enterprises 99 \n"
                + "END\n");
        File good = mibFile("GOOD-MIB.mib", "GOOD-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS enterprises FROM SNMPv2-SMI;\n"
                + "good OBJECT IDENTIFIER ::= { enterprises 98 }\n"
                + "END\n");
        // A new manager over the same folder writes GOOD-MIB where load, through the static
        // manager, then finds it.
        String out = compile(manager(repoDir), bad, good);
        assertTrue(out, out.contains("Error in " + bad + ": Syntax error: ")
                && out.contains("at line 4, column 1"));
        assertTrue(out, out.contains("Compiled GOOD-MIB"));
        assertNotNull(load("GOOD-MIB").resolveName("good"));
        // The module that failed leaves no file in the repository folder.
        assertFalse(new File(repoDir, "BAD-MIB").exists());
    }

    @Test
    public void complianceChecksEachObjectInItsOwnModule() throws IOException {
        // an imported group, then an object of the module itself
        File mib = mibFile("COMPLY-MIB.mib", "COMPLY-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI\n"
                + "  MODULE-COMPLIANCE, OBJECT-GROUP FROM SNMPv2-CONF snmpGroup FROM SNMPv2-MIB;\n"
                + "comply MODULE-IDENTITY LAST-UPDATED \"200101010000Z\" ORGANIZATION \"o\"\n"
                + "  CONTACT-INFO \"c\" DESCRIPTION \"d\" ::= { enterprises 97 }\n"
                + "complyValue OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-write STATUS current\n"
                + "  DESCRIPTION \"v\" ::= { comply 1 }\n"
                + "complyGroup OBJECT-GROUP OBJECTS { complyValue } STATUS current\n"
                + "  DESCRIPTION \"g\" ::= { comply 2 }\n"
                + "complyCompliance MODULE-COMPLIANCE STATUS current DESCRIPTION \"c\"\n"
                + "  MODULE MANDATORY-GROUPS { complyGroup }\n"
                + "    GROUP snmpGroup DESCRIPTION \"s\"\n"
                + "    OBJECT complyValue MIN-ACCESS read-only DESCRIPTION \"r\"\n"
                + "  ::= { comply 3 }\n"
                + "END\n");
        String out = compile(manager(repoDir), mib);
        assertTrue(out, out.contains("Compiled COMPLY-MIB") && !out.contains("Error in "));
    }

    @Test
    public void inMemoryRepositoryReportsAnAbsentModuleAsAFolderDoes() throws IOException {
        File importer = mibFile("IMPORTER-MIB.mib", "IMPORTER-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS enterprises FROM SNMPv2-SMI\n"
                + "    absent FROM NO-SUCH-MIB;\n"
                + "x OBJECT IDENTIFIER ::= { enterprises 97 }\n"
                + "END\n");
        // The same two files compiled into a fresh folder give the reference output that the
        // in-memory manager must match exactly.
        String folderOut = compile(manager(tmp.newFolder("absent")), mib("SNMPv2-SMI"), importer);
        DefaultRepositoryManager memory = new DefaultRepositoryManager();
        // This manager gets no repository folder; an InMemoryRepository listener is added instead.
        memory.addRepositoryListener(new InMemoryRepository());
        String out = compile(memory, mib("SNMPv2-SMI"), importer);
        assertEquals(folderOut, out);
        assertTrue(out, out.contains("Compiled SNMPv2-SMI")
                && out.contains("Imported MIB module not found: NO-SUCH-MIB"));
        assertEquals("SNMPv2-SMI", memory.getModule("SNMPv2-SMI").getName());
        try {
            memory.getModule("NO-SUCH-MIB");
            fail();
        }
        catch (FileNotFoundException expected) {
            // The exception's message is the module name alone.
            assertEquals("NO-SUCH-MIB", expected.getMessage());
        }
    }

    @Test
    public void textFileRepositoryGivesBackItsModules() throws IOException {
        File dir = tmp.newFolder("text");
        TextFileRepositoryManager text = new TextFileRepositoryManager();
        text.setRepositoryDir(dir);
        String out = compile(text, mib("SNMPv2-SMI"), mib("SNMPv2-TC"));
        assertTrue(out, out.contains("Compiled SNMPv2-TC"));
        // a new manager parses the stored SMI text again
        text = new TextFileRepositoryManager();
        text.setRepositoryDir(dir);
        MIBModule given = text.getModule("SNMPv2-TC");
        assertHasObjectsOf("SNMPv2-TC", given);
        // what a caller does to a module it was given leaves the cached one alone
        given.clearObjects();
        assertHasObjectsOf("SNMPv2-TC", text.getModule("SNMPv2-TC"));
        DefaultRepositoryManager fresh = manager(repoDir);
        // The same holds for the binary folder manager: clearing the returned IF-MIB leaves the
        // object count that a later getModule reports.
        given = fresh.getModule("IF-MIB");
        int objects = given.getObjectCount();
        given.clearObjects();
        assertEquals(objects, fresh.getModule("IF-MIB").getObjectCount());
    }

    @Test
    public void smiRepositoryManagerImportsThroughDumpObjectNames() throws Exception {
        Hashtable files = new Hashtable();
        for (File f : MIBS) {
            // Keys each file by its name without ".mib", so DumpObjectNames gets the files by
            // module name.
            files.put(f.getName().replace(".mib", ""), f);
        }
        SMIRepositoryManager smi = new SMIRepositoryManager();
        try (FileInputStream in = new FileInputStream(mib("IF-MIB"))) {
            // Parsing IF-MIB alone yields one module holding every object that the folder compile
            // stored for IF-MIB.
            IModule[] modules = smi.importModules(in, new DumpObjectNames(smi, files));
            assertEquals(1, modules.length);
            assertHasObjectsOf("IF-MIB", modules[0]);
        }
        // a listener's not-found reaches the folder manager, which then leaves its folder alone
        DefaultRepositoryManager folder = manager(repoDir);
        // The SMIRepositoryManager is built over the folder manager, and only the listener is
        // added.
        new SMIRepositoryManager(folder).addRepositoryListener(new InMemoryRepository());
        try {
            folder.getModule("IF-MIB");
            fail();
        }
        catch (FileNotFoundException expected) {
        }
    }
}
