/*
 * Builds a small TEST-MIB by hand in a MIBRepository that also holds its built-in objects. The
 * module has two textual conventions, one defined on the other, and a table with an entry, an
 * index column and a value column. It also has a second entry whose index part names the first.
 * Each test queries that graph: lookups by OID and name, parent and child links, syntax resolution
 * through the conventions, range checks, splitting of instance OIDs and removal of the whole
 * module. setUp runs before every test, so each starts from a fresh repository.
 */
package com.taldatec.mib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.objectspace.jgl.Pair;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class MIBRepositoryTest {

    /**
     * Sequence number shared by the module and all its objects; getModuleName maps it back to
     * "TEST-MIB".
     */
    private static final Integer SEQ = 7;
    private static final String BASE = "1.3.6.1.4.1.9999";

    private MIBRepository repo;
    private MIBModule module;
    private MIBObjectType table, entry, index, value, extEntry;

    /**
     * Gives every test object the same sequence and read-only access, so objects differ only in
     * OID, name and syntax.
     */
    private static MIBObjectType objectType(String oid, String name, MIBSyntax syntax) {
        MIBObjectType o = new MIBObjectType(new ObjectID(oid), name, SEQ);
        o.setSyntax(syntax);
        o.setAccessName("read-only");
        return o;
    }

    @Before
    public void setUp() {
        repo = new MIBRepository(true);
        module = new MIBModule("TEST-MIB", SEQ);
        module.setName("TEST-MIB");
        module.setSmiVersion(2);

        MIBTextualConvention status = new MIBTextualConvention("TestStatus", SEQ);
        MIBSyntax integer = new MIBSyntax("INTEGER", 0);
        integer.addEnum(new MIBEnum("up", "1"));
        integer.addEnum(new MIBEnum("down", "2"));
        status.setSyntax(integer);
        status.trimTrailing("d");
        status.setStatus("current");
        MIBTextualConvention level = new MIBTextualConvention("TestLevel", SEQ);
        // TestLevel is defined on TestStatus, a two-step chain that resolveSyntax has to follow.
        level.setSyntax(new MIBSyntax("TestStatus", 3));

        table = objectType(BASE + ".1", "testTable", new MIBSyntax("TestEntry", 2));
        entry = objectType(BASE + ".1.1", "testEntry", new MIBSyntax("TestEntry", 2));
        entry.setIndexPart(new MIBIndexPart(1, MIBRepository.toVector(new String[] {"testIndex"})));
        entry.setEntries(MIBRepository.toVector(new String[] {"testIndex", "testValue"}));
        index = objectType(BASE + ".1.1.1", "testIndex", new MIBSyntax("INTEGER", 0));
        value = objectType(BASE + ".1.1.2", "testValue", new MIBSyntax("TestLevel", 3));
        extEntry = objectType(BASE + ".2.1", "testExtEntry", new MIBSyntax("TestExtEntry", 2));
        // This entry's index part names testEntry rather than a column, and the related-objects
        // test expects it to resolve to testEntry's own index.
        extEntry.setIndexPart(new MIBIndexPart(2, MIBRepository.toVector(new String[] {"testEntry"})));
        extEntry.setEntries(MIBRepository.toVector(new String[] {"testExtValue"}));

        repo.addObject(module);
        repo.addObjects(new MIBObject[] {
            new MIBObject(new ObjectID(BASE), "testMIB", SEQ), status, level,
            table, entry, index, value, extEntry,
            objectType(BASE + ".2", "testExtTable", new MIBSyntax("TestExtEntry", 2)),
            objectType(BASE + ".2.1.1", "testExtValue", new MIBSyntax("INTEGER", 0))
        });
    }

    @Test
    public void looksUpObjectsByOidAndName() {
        assertSame(value, repo.getObjectById(new ObjectID(BASE + ".1.1.2")));
        assertSame(value, repo.resolveName("testValue"));
        // A name qualified by its module and joined with a dot resolves to the same object.
        assertSame(value, repo.resolveName("TEST-MIB.testValue"));
        assertEquals(new ObjectID(BASE + ".1"), repo.getOid("testTable"));
        assertSame(module, repo.getModuleByName("TEST-MIB"));
        assertEquals("TEST-MIB", repo.getModuleName(SEQ));
        // The next object after the entry's OID in OID order is its first column.
        assertSame(index, repo.getNextObject(entry.getOid()));
        // adding the same object again replaces it
        repo.addObject(value);
        // Adding an object again leaves exactly one entry under its name and one under its OID.
        assertEquals(1, repo.getObjectsByName("testValue").length);
        assertEquals(1, repo.getObjectsById(value.getOid()).length);
    }

    @Test
    public void findsParentsAndChildren() {
        assertSame(entry, repo.getParent(value));
        // testMIB's parent is the built-in enterprises node that MIBRepository(true) supplies.
        assertEquals("enterprises", repo.getParent(repo.resolveName("testMIB")).getTypeName());
        // An object that was never added has no parent, even though its OID lies under testEntry.
        assertNull(repo.getParent(new MIBObject(new ObjectID(BASE + ".1.1.9"), "stray", SEQ)));
        assertEquals(Arrays.asList(index, value), repo.getChildren(entry));
        assertEquals(Arrays.asList(table, repo.resolveName("testExtTable")),
                repo.getChildren(repo.resolveName("testMIB")));
        assertTrue(value.isColumnar());
        assertFalse(table.isColumnar());
        assertSame(entry, repo.getObjectType((MIBObject) table));
    }

    @Test
    public void resolvesSyntaxThroughTextualConventions() {
        // value's syntax names TestLevel; resolving returns that convention, but with TestStatus'
        // display hint and its INTEGER syntax and enumeration.
        MIBTextualConvention tc = repo.resolveSyntax(value.getSyntax());
        assertEquals("TestLevel", tc.getTypeName());
        assertEquals("d", tc.getDisplayHint2());
        MIBSyntax resolved = tc.getSyntax();
        assertEquals("INTEGER", resolved.getName());
        assertEquals(0, resolved.getBaseType());
        assertArrayEquals(new String[] {"up", "down"}, resolved.getValueChoices());
        assertEquals(2, resolved.getEnumValue("down"));
        assertEquals("INTEGER", repo.getSyntax("TestLevel").getName());
        // getSyntax finds types by convention name, not by object name.
        assertNull(repo.getSyntax("testValue"));
    }

    @Test
    public void refinedRangesMustLieInsideTheConventionsRanges() {
        MIBTextualConvention dateAndTime = new MIBTextualConvention("TestDateAndTime", SEQ);
        MIBSyntax octets = new MIBSyntax("OCTET STRING", 1);
        octets.addRange(new MIBRange(8, 8));
        octets.addRange(new MIBRange(11, 11));
        dateAndTime.setSyntax(octets);
        repo.addObject(dateAndTime);
        // The two sizes are kept as separate ranges, so 11 is in range even though it lies outside
        // the first range, 8..8.
        assertTrue(repo.resolveSyntax(new MIBSyntax("TestDateAndTime", 3)).getSyntax().inRange(11));
        MIBSyntax small = new MIBSyntax("Integer32", 0);
        small.addRange(new MIBRange(0, 10));
        // 5..20 is not covered because its upper end, 20, passes the syntax's upper bound of 10.
        assertFalse(small.coversRange(new MIBRange(5, 20)));
    }

    @Test
    public void splitsInstanceOids() throws Exception {
        ObjectID instance = new ObjectID(BASE + ".1.1.2.5");
        Pair p = repo.splitOid(instance);
        assertEquals(value.getOid(), p.first);
        // The split yields the deepest registered OID, testValue's, as first and the remaining
        // sub-identifiers, here the index 5, as second.
        assertEquals(new ObjectID("5"), p.second);
        assertEquals("testValue.5", repo.getNameForOid(instance, false));
        assertSame(value, repo.getObjectType(instance));
        ObjectID[] ids = MIBRepository.splitIndexIds((ObjectID) p.second,
                entry.getIndexPart().getIndexStructs(repo));
        // testEntry has one index, so the suffix "5" yields a single index OID.
        assertArrayEquals(new ObjectID[] {new ObjectID("5")}, ids);
        Pair other = repo.splitOid(new ObjectID("1.3.6.1.4.1.8888.1"));
        // For an OID under no registered object, the split stops at the deepest known ancestor,
        // enterprises, and leaves 8888.1.
        assertEquals(new ObjectID("1.3.6.1.4.1"), other.first);
        assertEquals(new ObjectID("8888.1"), other.second);
    }

    @Test
    public void relatedObjectsOfAnAugmentingEntryAreTheAugmentedIndex() {
        assertEquals(new Vector(Arrays.asList(index)), repo.getRelatedObjects(entry, true, false));
        // The augmenting entry reports the augmented entry's index, testIndex, as its related
        // object.
        assertEquals(new Vector(Arrays.asList(index)), repo.getRelatedObjects(extEntry, true, false));
    }

    @Test
    public void removesAModuleWithItsObjects() {
        // A fresh repository with built-ins gives the count that removing TEST-MIB must return to.
        int builtins = new MIBRepository(true).getObjectCount();
        assertTrue(repo.removeModule("TEST-MIB"));
        assertNull(repo.getObjectById(value.getOid()));
        assertEquals(0, repo.getObjectsByName("testValue").length);
        assertNull(repo.getModuleByName("TEST-MIB"));
        assertNull(repo.getSyntax("TestLevel"));
        assertEquals(builtins, repo.getObjectCount());
        assertNotNull(repo.resolveName("enterprises"));
        // A second removal finds no module and returns false.
        assertFalse(repo.removeModule("TEST-MIB"));
    }
}
