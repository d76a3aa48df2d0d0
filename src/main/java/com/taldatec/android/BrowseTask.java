/*
 * Browses an SNMP URI asynchronously and blocks its background thread until the browse ends. It
 * prepares the MIB repository, users, target and an SnmpURI, and chooses the user info for the
 * request. It then starts the browse with a BrowseResponseCallback that shares this task, the
 * repository, the responses list and the SnmpURI. The callback updates instanceCount, publishes
 * progress and notifies the SnmpURI monitor when it is done. The returned list holds whatever
 * terminal responses the callback stored; errors are shown on the UI thread or printed.
 */
package com.taldatec.android;

import android.net.Uri;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.mib.MIBRepository;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.OctetString;
import org.snmp4j.uri.SnmpURI;

final class BrowseTask extends ManagedAsyncTask {
  final BrowseActivity activity;
  /**
   * Running total of bindings received. BrowseResponseCallback adds to it and uses it in its
   * progress messages.
   */
  int instanceCount = 0;

  BrowseTask(BrowseActivity browseActivity, Object tag) {
    super(1, tag);
    this.activity = browseActivity;
  }

  @Override
  protected Object runInBackground(Object request) {
    Uri uri = (Uri)request;
    // This same list is returned on every path. It stays empty when the target check fails or an
    // exception occurs before a terminal response.
    final List responses = new ArrayList();
    try {

    // A fresh repository is used when MxpRoot holds none.
    MIBRepository mibs = (MxpRoot.getMibRepository() == null) ?
            new MIBRepository(true) :
            MxpRoot.getMibRepository();

    MxpRoot.getContainer(activity.getApplicationContext()).addUsers();


    TargetConfig target;
    UsmUserEntry user =
            MxpRoot.getContainer(activity.getApplicationContext()).loadUserEntry();

    target = MxpRoot.getContainer(activity.getApplicationContext()).loadConfig();
    // Returns the still-empty list when the target check fails; no request is sent. The message
    // is shown on the UI thread.
    if (!MxpRoot.checkTarget(target, null, false)) {
      activity.runOnUiThread(() -> MxpRoot.checkTarget(target, activity, false));
      return responses;
    }
      BrowseActivity.logger.debug("Using target "+target);

    Snmp snmp = MxpRoot.getContainer(activity.getApplicationContext()).getSnmp();
    Target snmp4JTarget = null;
    if (target != null) {
        snmp4JTarget = target.getTarget();
    }
    SnmpURI browserURI = new SnmpURI(snmp, snmp4JTarget);
    browserURI.setVersion(1);
    browserURI.setSecurityModel(2);
    browserURI.setDefaultUserInfo(SnmpDatabase.octetToString(user.getUserName()));
    browserURI.setPduFactory(MxpRoot.getContainer(activity.getApplicationContext()).
            createPduFactory(target));
    BrowseResponseCallback callback =
            new BrowseResponseCallback(this, mibs, responses, browserURI);
    String requestedURI = uri.toString();
    // check if user info is specified
    URI u = new URI(requestedURI);
    String ui = u.getUserInfo();
    // With no user in the request URI, the target's security name, or else the stored user's name,
    // replaces the default user info set above.
    if (ui == null) {
      // use default user name
      if (target.getTarget().getSecurityName() != null) {
        browserURI.setDefaultUserInfo(target.getTarget().getSecurityName().toString());
      }
      else {
        browserURI.setDefaultUserInfo(user.getUserName().toString());
      }
    }
    else {
      // check if it is available
      USM usm = MxpRoot.getContainer(activity.getApplicationContext()).getSnmp().getUSM();
      // A user named in the URI but unknown to USM is looked up through the activity and added
      // under that name. If the activity finds none, the browse goes ahead without adding a user.
      if (!usm.hasUser(null, new OctetString(ui))) {
        user = activity.findUserEntry(ui);
        if (user != null) {
          snmp = MxpRoot.getContainer(activity.getApplicationContext()).getSnmp();
          snmp.getUSM().
                  addUser(new OctetString(ui), user.getUsmUser());
        }
      }
    }
    // start asynchronous
    synchronized (browserURI) {
      // The monitor is held while the browse starts. A callback on another thread therefore blocks
      // at its own synchronized block until wait releases the monitor, so its notify cannot arrive
      // before the wait begins.
      browserURI.browse(u, callback, null);
      // wait for asynchronous call back
      browserURI.wait();
    }

    } catch (IOException iox) {
      iox.printStackTrace();
    } catch (URISyntaxException usx) {
      usx.printStackTrace();
    } catch (RuntimeException rex) {
      // Only runtime exceptions caused by a ParseException reach the user, as a toast. All others
      // are just printed.
      if (rex.getCause() != null) {
        if (rex.getCause() instanceof ParseException) {
          activity.runOnUiThread(new ParseErrorNotifier(this, rex));
        }
        else
          rex.printStackTrace();
      }
      else
        rex.printStackTrace();
    } catch (InterruptedException irx) {
      // Interruption of the wait is reported with a toast, and any responses stored so far are
      // still returned.
      activity.runOnUiThread(new InterruptedNotifier(this));
      irx.printStackTrace();
    }
    return responses;
  }

}
