package com.taldatec.android;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TmpAppTwoPaneCheck {
  @Test public void pane() throws Exception {
    MxpRootTest t = new MxpRootTest();
    java.lang.reflect.Method m = MxpRootTest.class.getDeclaredMethod("startAccepted"); m.setAccessible(true);
    java.lang.reflect.Method c = MxpRootTest.class.getDeclaredMethod("click", MxpRoot.class, String.class); c.setAccessible(true);
    MxpRoot root = (MxpRoot) m.invoke(t);
    assertNotNull(root.findViewById(R.id.smi_text_layout));
    c.invoke(null, root, "mgmt"); c.invoke(null, root, "mib-2"); c.invoke(null, root, "system");
    c.invoke(null, root, "sysDescr");
    shadowOf(Looper.getMainLooper()).idle();
    SMITextFragment f = (SMITextFragment) root.getFragmentManager().findFragmentById(R.id.smi_text_layout);
    assertNotNull(f);
    System.out.println("PANE OID " + f.getOid() + " next=" + shadowOf(root).getNextStartedActivity());
    t.tearDown();
  }
}
