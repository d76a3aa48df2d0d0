/*
 * Receives the asynchronous responses of the SNMP URI browse started by BrowseTask. Each array of
 * bindings in a response is turned into MIB instances. Those instances are added to the task's
 * running count, reported as progress and handed to the activity for display. When the task is
 * cancelled, or a response is not of type NEXT, the browse is over. At that point the callback
 * stores the response unless it is FINAL, then wakes the BrowseTask thread waiting on the shared
 * SnmpURI monitor.
 */
package com.taldatec.android;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.mib.MIBRepository;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.VariableBinding;
import org.snmp4j.uri.SnmpURI;
import org.snmp4j.uri.SnmpUriCallback;
import org.snmp4j.uri.SnmpUriResponse;

final class BrowseResponseCallback implements SnmpUriCallback {
  final BrowseTask task;
  final MIBRepository repository;
  final List results;
  final SnmpURI uri;

  BrowseResponseCallback(BrowseTask browsetask, MIBRepository mibrepository, List list, SnmpURI snmpuri)
  {
    super();
    task = browsetask;
    repository = mibrepository;
    results = list;
    uri = snmpuri;
  }

  public boolean onResponse(SnmpUriResponse response, URI u, Object obj)
  {
    // The cancellation state read here is also the value this method returns.
    boolean stop = task.isCancelled();
    BrowseActivity.logger.debug((new StringBuilder("Received response ")).
            append(response).append(" and stop=").append(stop).toString());
    if ((response != null) && (response.getData() != null)) {
        for (VariableBinding[] vbs : (List<VariableBinding[]>) response.getData()) {
          if (vbs != null) {
            List list = new ArrayList(vbs.length);
            task.instanceCount = task.instanceCount + vbs.length;
            task.publishProgress(new com.taldatec.android.util.task.ProgressMessage[] {
                    new ProgressMessage((new StringBuilder()).append("Received ").
                            append(task.instanceCount).append(" instances").toString(), null)});
            for (int pos = 0; pos < vbs.length; pos++) {
              // Each instance is created with the previous instance from the same array. The first
              // one gets null, so the chain restarts with every array.
              list.add(MIBInstance.createInstance(repository, vbs[pos], list.isEmpty() ? null :
                      (MIBInstance)list.get(list.size() - 1), false));
            }
            task.activity.postInstances(list);
          }
        }
      }
    if (stop || (response.getResponseType() != SnmpUriResponse.Type.NEXT)) {
      // finished or terminated
      if (response.getResponseType() != SnmpUriResponse.Type.FINAL) {
        // Only terminal responses other than FINAL are kept, so the result list stays empty after
        // a browse that ends normally.
        results.add(response);
      }
      // notify must run while holding the same monitor that BrowseTask waits on, or it throws
      // IllegalMonitorStateException.
      synchronized(uri) {
        uri.notify();
      }
    }

    return stop;
  }
}
