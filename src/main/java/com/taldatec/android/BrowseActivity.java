package com.taldatec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ManagedTaskListener;
import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.android.util.task.ProgressTaskDialog;
import com.taldatec.android.util.task.TaskQueue;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.uri.SnmpUriResponse;

/**
 * Walks the subtree of an <code>snmp:</code> URI on the current target and lists the instances
 * found with their MIB names and formatted values. Started with GET_CONTENT and a URI like
 * <code>snmp:///1.3.6.1.2.1.1.*</code>, or with VIEW and no data (the last OID of the MIB tree).
 */
public class BrowseActivity extends Activity implements ManagedTaskListener {
  static final LogAdapter logger = LogFactory.getLogger(BrowseActivity.class);

  Uri uri;
  final List instances = new ArrayList();
  private ListView browseList;
  private BrowseAdapter adapter;
  private ProgressTaskDialog taskRunner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.browse);
    browseList = (ListView) findViewById(R.id.browse_list);
    adapter = new BrowseAdapter(this, this, instances);
    browseList.setAdapter(adapter);
    browseList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    browseList.setMultiChoiceModeListener(new BrowseSelectionCallback(this, (byte) 0));
    uri = getIntent().getData();
    if (uri == null) {
      uri = Uri.parse("snmp:///" + PreferenceManager.getDefaultSharedPreferences(this).getString(
          getString(R.string.key_last_oid), "1.3.6.1") + ".*");
    }
    MxpRoot.refreshTitle(this, getString(R.string.title_browse), true);
    taskRunner = new ProgressTaskDialog(this, ProgressDialog.STYLE_SPINNER, this);
    taskRunner.enqueue(new BrowseLoadTask(this, new Object[] {
        MxpRoot.getContainer(getApplicationContext()).getModulesToLoad() }));
    taskRunner.enqueue(new BrowseTask(this, uri));
  }

  @Override
  protected void onDestroy() {
    TaskQueue queue = taskRunner.detachCurrentTask();
    if (queue != null) { // returned only while a task runs
      queue.getCurrent().cancel(true);
    }
    super.onDestroy();
  }

  ListView getBrowseListView() {
    return browseList;
  }

  /**
   * Hands instances found by a worker thread to the UI thread.
   */
  void postInstances(List list) {
    runOnUiThread(new BrowseResultsUpdater(this, list));
  }

  void addInstances(List list) {
    for (Object instance : list) {
      if (instance != null) {
        instances.add(instance);
      }
    }
    adapter.notifyDataSetChanged();
  }

  UsmUserEntry findUserEntry(String userName) {
    return MxpRoot.getContainer(getApplicationContext()).getModuleStore().getUsmUser(userName);
  }

  /**
   * The PDU edited from the selection (request 0) is sent to the target.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 0) && (resultCode == RESULT_OK) && (data != null) &&
        (data.getSerializableExtra("instances") != null)) {
      List bindings = new ArrayList();
      for (Object instance : (List) data.getSerializableExtra("instances")) {
        bindings.add(((MIBInstance) instance).getVariableBinding());
      }
      taskRunner.enqueue(new BrowseSendTask(this, new Object[] {
          (data.getData() != null) ? data.getData() : uri, bindings,
          data.getIntExtra("pduType", PDU.GET) }));
    }
  }

  public void onTaskProgress(ProgressMessage message) {
    // the progress dialog shows it
  }

  /**
   * Shows the error that ended a walk (a timeout, an SNMP or security error), or lists the answer
   * of a sent PDU.
   */
  public void onTaskDone(ManagedAsyncTask task) {
    if ((task == null) || task.isCancelled() || (task.getResult() == null)) {
      return;
    }
    switch (task.getTaskId()) {
      case 1:
        for (Object result : (List) task.getResult()) {
          SnmpUriResponse response = (SnmpUriResponse) result;
          new ResponseErrorNotifier(response.getResponseType(), this, response).run();
        }
        break;
      case 2: {
        SnmpUriResponse response = (SnmpUriResponse) task.getResult();
        if ((response.getData() != null) &&
            ((response.getResponseType() == SnmpUriResponse.Type.FINAL) ||
             (response.getResponseType() == SnmpUriResponse.Type.NEXT))) {
          instances.clear();
          for (VariableBinding[] vbs : response.getData()) {
            addInstances(MIBInstance.createInstances(MxpRoot.getMibRepository(), vbs, false));
          }
          adapter.notifyDataSetChanged();
        }
        else {
          new ResponseErrorNotifier(response.getResponseType(), this, response).run();
        }
        break;
      }
    }
  }
}
