/*
 * Sends one SNMP request built from a URI and a list of instances, in the background. It uses the
 * stored target configuration and the stored user. The target is checked and users are registered
 * with the container. Then an SnmpURI is set up with version, security model, PDU factory and
 * default user, and the result of sendByBinding is returned. A failed target check, an I/O error
 * or a URI syntax error all end in null.
 */
package com.taldatec.android;

import android.net.Uri;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.task.ManagedAsyncTask;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.uri.SnmpURI;

final class BrowseSendTask extends ManagedAsyncTask {
  private final BrowseActivity activity;

  BrowseSendTask(BrowseActivity browseActivity, Object tag) {
    super(2, tag);
    this.activity = browseActivity;
  }

  protected Object runInBackground(Object data) {
    // The data array must hold, in this order, an android Uri, a List of instances and an Integer
    // PDU type. Any other shape fails with a cast or index exception.
    Uri snmpURI = (Uri)((Object[])data)[0];
    List instances = (List)((Object[])data)[1];
    int pduType = (Integer)((Object[])data)[2];
    try {
      TargetConfig target = MxpRoot.getContainer(activity.getApplicationContext()).loadConfig();
      // A failed target check returns null, same as the I/O and URI errors below. The message is
      // shown on the UI thread.
      if (!MxpRoot.checkTarget(target, null, false)) {
        activity.runOnUiThread(() -> MxpRoot.checkTarget(target, activity, false));
        return null;
      }

      MxpRoot.getContainer(activity.getApplicationContext()).addUsers();


      Snmp snmp = MxpRoot.getContainer(activity.getApplicationContext()).getSnmp();
      Target snmp4JTarget = null;
      if (target != null) {
        snmp4JTarget = target.getTarget();
      }
      SnmpURI browserURI = new SnmpURI(snmp, snmp4JTarget);
      browserURI.setVersion(1);
      browserURI.setSecurityModel(2);
      browserURI.setPduFactory(MxpRoot.getContainer(activity.getApplicationContext()).
              createPduFactory(target));
      UsmUserEntry user =
              MxpRoot.getContainer(activity.getApplicationContext()).loadUserEntry();
      // The stored user's name is used as the default user info for request URIs that carry none.
      browserURI.setDefaultUserInfo(SnmpDatabase.octetToString(user.getUserName()));
      // The android Uri is re-parsed as a java.net.URI. A string that java.net.URI rejects raises
      // URISyntaxException, and the method returns null.
      return browserURI.sendByBinding(new URI(snmpURI.toString()),
              instances, pduType);
    } catch (IOException iox) {
      iox.printStackTrace();
    } catch (URISyntaxException usx) {
      usx.printStackTrace();
    }
    return null;
  }
}
