/*
 * Robolectric tests of DownloadMIB, which compiles a MIB module on a thread of its own. The module
 * comes from pasted text, a URL, or a file chosen through FileSelectionActivity. results() joins
 * that thread, lets the main looper deliver its messages, and reads the result lines from the
 * details list. A module that compiles is listed as "<source> OK [<module>]", added to the
 * modules-to-load preference set and stored in the repository directory. One test goes on to find
 * the module in MxpRoot's tree after returning to it.
 */
package com.taldatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.taldatec.android.util.file.FileSelectionActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: a MIB module compiled from pasted text, a URL on 127.0.0.1 and a file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMIBTest {
    /**
     * A small module with a scalar, a table with one Integer32 index and one column, and a group.
     * The tests rename the module or its objects with String.replace to get distinct modules from
     * the same text.
     */
    private static final String MIB = "S2-TEST-MIB DEFINITIONS ::= BEGIN\n"
            + "IMPORTS MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI\n"
            + "  OBJECT-GROUP FROM SNMPv2-CONF;\n"
            + "s2TestMib MODULE-IDENTITY LAST-UPDATED \"202401010000Z\" ORGANIZATION \"test\"\n"
            + "  CONTACT-INFO \"test\" DESCRIPTION \"A test module.\" ::= { enterprises 99999 }\n"
            + "s2Scalar OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current\n"
            + "  DESCRIPTION \"A scalar.\" ::= { s2TestMib 1 }\n"
            + "s2Table OBJECT-TYPE SYNTAX SEQUENCE OF S2Entry MAX-ACCESS not-accessible\n"
            + "  STATUS current DESCRIPTION \"A table.\" ::= { s2TestMib 2 }\n"
            + "s2Entry OBJECT-TYPE SYNTAX S2Entry MAX-ACCESS not-accessible STATUS current\n"
            + "  DESCRIPTION \"A row.\" INDEX { s2Index } ::= { s2Table 1 }\n"
            + "S2Entry ::= SEQUENCE { s2Index Integer32, s2Value Integer32 }\n"
            + "s2Index OBJECT-TYPE SYNTAX Integer32 (1..100) MAX-ACCESS not-accessible\n"
            + "  STATUS current DESCRIPTION \"The index.\" ::= { s2Entry 1 }\n"
            + "s2Value OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current\n"
            + "  DESCRIPTION \"A column.\" ::= { s2Entry 2 }\n"
            + "s2Group OBJECT-GROUP OBJECTS { s2Scalar, s2Value } STATUS current\n"
            + "  DESCRIPTION \"The objects.\" ::= { s2TestMib 3 }\n"
            + "END\n";

    private Application app;
    private ActivityController<DownloadMIB> controller;
    private DownloadMIB activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens2Fixture.setUp(app);
        controller = Robolectric.buildActivity(DownloadMIB.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Screens2Fixture.tearDown();
    }

    /** Waits for the thread started by the screen and lets its messages arrive. */
    private String results() throws Exception {
        // Waits at most ten seconds. Idling the main looper afterwards runs what the thread
        // posted, so the list is filled before it is read.
        activity.downloadThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = activity.detailsFragment.getListAdapter();
        StringBuilder sb = new StringBuilder();
        // An adapter that is not yet set gives an empty string instead of failing. Each row's
        // texts end with a newline.
        for (int i = 0; (adapter != null) && (i < adapter.getCount()); i++) {
            Screens2Fixture.collectTexts(adapter.getView(i, null, null), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    /** The shown dialog with this message or title, or null. */
    private static AlertDialog dialog(String text) {
        // Checks every shown AlertDialog and matches the text against its message or its title.
        // The EULA dialog is found by its title and the purchase notice by its message. Returns
        // the first match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if ((d instanceof AlertDialog) && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d)
                    .getMessage())) || text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private String paste(String text) throws Exception {
        // The paste button is clicked before the text is set and compile is clicked, the order a
        // user would take.
        activity.findViewById(R.id.download_paste_button).performClick();
        ((EditText) activity.findViewById(R.id.download_text)).setText(text);
        activity.findViewById(R.id.download_compile_button).performClick();
        return results();
    }

    private Set<String> modulesToLoad() {
        // The module names saved after a compile, or an empty set when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getStringSet(app.getString(R.string.key_modules2load), new HashSet<String>());
    }

    private boolean stored(String module) {
        // True only when the repository directory holds an entry named exactly after the module.
        return Arrays.asList(MxpRoot.getRepositoryManager().getRepositoryDir().list())
                .contains(module);
    }

    @Test
    public void pastedMibCompilesAndIsListed() throws Exception {
        String results = paste(MIB);
        // The source of pasted text is named "pasted.mib", and the brackets list the modules the
        // text defined.
        assertTrue(results, results.contains("pasted.mib OK [S2-TEST-MIB]"));
        assertTrue(modulesToLoad().contains("S2-TEST-MIB"));
        assertTrue(stored("S2-TEST-MIB"));
    }

    @Test
    public void aCompiledModuleAppearsInMxpRootsTree() throws Exception {
        // The DownloadMIB from setUp is run down, because this test reaches the screen through
        // MxpRoot's menu instead. controller is set to null so tearDown skips it if the test fails
        // before reassigning it.
        controller.pause().stop().destroy();
        controller = null;
        // only the modules to load, not the pattern, bring the new module into the tree
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_modules2loadPattern), "SNMPv2-.*").commit();
        // Started as the launcher would start it, which shows the EULA dialog first.
        ActivityController<MxpRoot> rootController = Robolectric.buildActivity(MxpRoot.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, MxpRoot.class)).setup();
        MxpRoot root = rootController.get();
        try {
            // Accepting the EULA leads to the licence-purchase dialog, and await polls until that
            // dialog shows.
            dialog(app.getString(R.string.eula_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Screens2Fixture.await(() -> dialog(app.getString(R.string.message_lic_purchase)) != null));
            // The menu item starts DownloadMIB. Its intent is taken from the shadow and used to
            // build the screen.
            shadowOf(root).clickMenuItem(R.id.menu_mib);
            controller = Robolectric.buildActivity(DownloadMIB.class,
                    shadowOf(root).getNextStartedActivity()).setup();
            activity = controller.get();
            // MxpRoot is paused and stopped while DownloadMIB is in front, so restart later runs
            // MxpRoot's return path.
            rootController.pause().stop();
            // The scalar is renamed to s2Loaded, so finding s2Loaded in the tree shows that this
            // compile was picked up.
            assertTrue(paste(MIB.replace("s2Scalar", "s2Loaded")).contains("OK [S2-TEST-MIB]"));
            controller.pause().stop().destroy();
            controller = null;
            // Back in MxpRoot, the query for s2Loaded should narrow the tree to two entries, with
            // s2Loaded second.
            rootController.restart().resume();
            ((AutoCompleteTextView) root.findViewById(R.id.mib_query)).setText("s2Loaded");
            assertTrue(Screens2Fixture.await(() -> (root.getTreeList().getCount() == 2)
                    && "s2Loaded".equals(root.getTreeList().getItemAtPosition(1).toString())));
        } finally {
            // Runs MxpRoot down whether or not the checks passed, because tearDown only handles
            // controller.
            rootController.pause().stop().destroy();
        }
    }

    @Test
    public void mibFromUrlAndFromFile() throws Exception {
        // Port 0 lets the system pick a free port on loopback. The URL below reads the chosen port
        // back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the module as US-ASCII bytes, sending their exact count as the content
        // length.
        server.createContext("/S2-TEST-MIB.txt", exchange -> {
            byte[] body = MIB.getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ((EditText) activity.findViewById(R.id.download_url)).setText(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/S2-TEST-MIB.txt");
            activity.findViewById(R.id.download_url_button).performClick();
            String results = results();
            // The source is named after the last part of the URL path.
            assertTrue(results, results.contains("S2-TEST-MIB.txt OK [S2-TEST-MIB]"));
        } finally {
            // Stops at once, with no delay for open exchanges.
            server.stop(0);
        }
        assertTrue(stored("S2-TEST-MIB"));

        File file = new File(app.getCacheDir(), "S2-FILE-MIB.mib");
        // Renames the module and changes its number under enterprises, so the file gives a second
        // module besides the one from the URL.
        Files.write(file.toPath(), MIB.replace("S2-TEST-MIB", "S2-FILE-MIB").replace("99999", "99998")
                .getBytes(StandardCharsets.US_ASCII));
        activity.findViewById(R.id.download_file_button).performClick();
        // The file button starts FileSelectionActivity for a result. The test hands back the path
        // in "selectedFile" as that activity would.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectionActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("selectedFile", file.getAbsolutePath()));
        String results = results();
        assertTrue(results, results.contains("S2-FILE-MIB.mib OK [S2-FILE-MIB]"));
        assertTrue(modulesToLoad().contains("S2-FILE-MIB"));
    }

    @Test
    public void mibWithAMistakeListsItsErrorAndStoresNothing() throws Exception {
        String broken = MIB.replace("S2-TEST-MIB", "S2-BROKEN-MIB")
                .replace("s2Scalar OBJECT-TYPE SYNTAX Integer32", "s2Scalar OBJECT-TYPE SYNTAX Integer32 (");
        String results = paste(broken);
        assertTrue(results, results.contains("Syntax error: Encountered \"MAX-ACCESS\" at line 6, column 41"));
        // No result line reports success, and neither the preference set nor the repository gains
        // the module.
        assertFalse(results, results.contains(" OK "));
        assertFalse(modulesToLoad().contains("S2-BROKEN-MIB"));
        assertFalse(stored("S2-BROKEN-MIB"));
    }
}
