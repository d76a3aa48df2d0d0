package com.taldatec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.android.util.MIBTextFormat;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smi.examples.CompileMIB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.util.SimpleOIDTextFormat;
import org.snmp4j.util.SimpleVariableTextFormat;

/**
 * What MxpRoot's start gives the screens of the PDU editor, trap receiver and MIB download tests:
 * the standard MIB modules compiled (once per run) into the app's repository folder, loaded into
 * MxpRoot's repository and formatter, and a fresh SnmpContainer.
 */
final class Screens2Fixture {
    private static File compiled;

    static void setUp(Context context, String... modules) throws IOException {
        if (compiled == null) {
            compiled = Files.createTempDirectory("screens2-mibs").toFile();
            DefaultRepositoryManager m = new DefaultRepositoryManager();
            m.setRepositoryDir(compiled);
            CompileMIB.compile(m, new File("src/main/mibs").listFiles(),
                    new PrintStream(new ByteArrayOutputStream()));
        }
        File dir = context.getDir("mibrepository", Context.MODE_PRIVATE);
        for (File f : compiled.listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        DefaultRepositoryManager manager = new DefaultRepositoryManager();
        manager.setRepositoryDir(dir);
        MxpRoot.repositoryManager = manager;
        // a fresh repository: an earlier test class (MxpRoot's start) may have left modules in it
        MxpRoot.mibRepository = new MIBRepository(true);
        MIBRepository repository = MxpRoot.getMibRepository();
        for (String name : modules) {
            MIBModule m = manager.getModule(name);
            repository.addObjects(manager.loadObjects(new Hashtable(), name));
            repository.addObject(m);
            repository.addObjects(m.getObjectArray());
        }
        repository.rebuildIndexes();
        MIBTextFormat format = new MIBTextFormat(manager, repository, System.err);
        SNMP4JSettings.setOIDTextFormat(format);
        SNMP4JSettings.setVariableTextFormat(format);
        MxpRoot.snmpContainer = null;
    }

    static void tearDown() {
        if (MxpRoot.snmpContainer != null) {
            MxpRoot.snmpContainer.resetSession();
            MxpRoot.snmpContainer.getModuleStore().close();
            MxpRoot.snmpContainer = null;
        }
        SNMP4JSettings.setOIDTextFormat(new SimpleOIDTextFormat());
        SNMP4JSettings.setVariableTextFormat(new SimpleVariableTextFormat());
        // the repository as MxpRoot's class starts it
        MxpRoot.repositoryManager = null;
        MxpRoot.mibRepository = new MIBRepository(true);
    }

    /**
     * Runs the main looper until the condition holds (background threads post to it), at most
     * ten seconds.
     */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Checks the given rows of a list in multi-choice mode and picks the item of the action mode's
     * menu; the activity started then (null if none).
     */
    static ShadowActivity.IntentForResult pickSelectionAction(ListView list, int itemId,
            int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        AbsListView.MultiChoiceModeListener callback =
                ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(itemId));
        return shadowOf((Activity) list.getContext()).getNextStartedActivityForResult();
    }

    /**
     * Appends the texts of the view and of all views under it, each followed by a space.
     */
    static void collectTexts(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
