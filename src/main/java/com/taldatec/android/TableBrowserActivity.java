package com.taldatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.ViewGroup;

import com.taldatec.android.browse.BrowseTask;
import com.taldatec.android.browse.RowBatch;
import com.taldatec.android.util.TableModel;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ManagedTaskListener;
import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.android.util.task.ProgressTaskDialog;
import com.taldatec.android.util.task.TaskQueue;
import com.taldatec.mib.IndexStruct;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.snmp.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;

/**
 * Shows an SNMP table of the current target: the table is picked in the spinner (or given as the
 * intent's data, the OID of the table), its rows are fetched with GETNEXT/GETBULK and shown one
 * line each, the index first; the columns dialog hides columns.
 */
public class TableBrowserActivity extends Activity implements ManagedTaskListener {
  static final LogAdapter logger = LogFactory.getLogger(TableBrowserActivity.class);
  /**
   * Column widths follow the values only while the table has at most this many rows.
   */
  static int resizeRowLimit = 100;

  TableModel tableModel;
  TableRowAdapter adapter;
  final List rows = new ArrayList();
  android.net.Uri dataUri;
  /**
   * False until the spinner's first selection, which Android reports by itself, has passed.
   */
  boolean selectionEnabled;
  private ListView tableView;
  private ProgressTaskDialog taskRunner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.table_browser);
    tableView = (ListView) findViewById(R.id.table_list);
    tableView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    tableView.setMultiChoiceModeListener(new SelectionModeListener(this, (byte) 0));
    taskRunner = new ProgressTaskDialog(this, ProgressDialog.STYLE_SPINNER, this);
    List tables = MxpRoot.getTableObjects();
    Spinner spinner = (Spinner) findViewById(R.id.table_selector);
    ArrayAdapter tableAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tables);
    tableAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(tableAdapter);
    ((Button) findViewById(R.id.table_view_button)).setOnClickListener(new ViewTableClickListener(this));
    ((Button) findViewById(R.id.table_columns_button)).setOnClickListener(new ShowDialogClickListener(this));
    MxpRoot.refreshTitle(this, getString(R.string.title_table), true);
    if (getIntent().getData() != null) {
      for (int i = 0; i < tables.size(); i++) {
        if (((MIBObjectType) tables.get(i)).getOid().toString().equals(getIntent().getData().toString())) {
          spinner.setSelection(i);
        }
      }
      loadTable(getIntent());
    }
    spinner.setOnItemSelectedListener(new TableSelectListener(this));
  }

  @Override
  protected void onDestroy() {
    TaskQueue queue = taskRunner.detachCurrentTask();
    if (queue != null) { // returned only while a task runs
      queue.getCurrent().cancel(true);
    }
    super.onDestroy();
  }

  ListView getTableView() {
    return tableView;
  }

  /**
   * Fetches the rows of the table whose OID is the intent's data.
   */
  void loadTable(Intent intent) {
    dataUri = intent.getData();
    if (dataUri == null) {
      return;
    }
    MIBRepository repository = MxpRoot.getMibRepository();
    MIBObjectType entry = repository.getObjectType(
        repository.getObjectById(new ObjectID(dataUri.toString())));
    if (entry == null) {
      new ShowToastRunnable(this, getString(R.string.message_no_table, dataUri.toString())).run();
      return;
    }
    if ((tableModel == null) || (tableModel.getObjectType() != entry)) {
      tableModel = createTableModel(entry);
      removeDialog(3);
    }
    adapter = new TableRowAdapter(this, this, rows, tableModel);
    tableView.setAdapter(adapter);
    new UpdateRowsRunnable(this, null, false).run();
    refreshHeader();
    taskRunner.enqueue(new BrowseTask(getApplicationContext(), tableModel));
  }

  void refreshHeader() {
    ViewGroup header = (ViewGroup) findViewById(R.id.table_header);
    header.removeAllViews();
    if (tableModel != null) {
      header.addView(new TableHeaderView(this, this, tableModel));
    }
  }

  /**
   * Called after each spinner selection: later selections load their table.
   */
  void updateViews() {
    selectionEnabled = true;
    refreshHeader();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * The column model of a table entry: its accessible columns with their value converters, and
   * its index with the converters of the index objects.
   */
  static TableModel createTableModel(MIBObjectType entry) {
    if (entry == null) {
      return null;
    }
    MIBRepository repository = MxpRoot.getMibRepository();
    List instances = new ArrayList();
    List ranges = new ArrayList();
    for (Object column : repository.getRelatedObjects(entry, false, true)) {
      MIBObjectType columnType = (MIBObjectType) column;
      instances.add(new OID(columnType.getOid().toString()));
      ranges.add(createConverter(repository, columnType));
    }
    List rowKeys = new ArrayList();
    List indexObjects = repository.getRelatedObjects(entry, true, false);
    if (indexObjects != null) {
      for (Object index : indexObjects) {
        rowKeys.add(createConverter(repository, (MIBObjectType) index));
      }
    }
    IndexStruct[] indexes = entry.getIndexPart().getIndexStructs(repository);
    return new TableModel(entry, instances, indexes, rowKeys, ranges);
  }

  private static ValueConverter createConverter(MIBRepository repository, MIBObjectType type) {
    MIBTextualConvention mtc = repository.resolveSyntax(type.getSyntax());
    return new ValueConverter(type, mtc.getSyntax(), mtc.getDisplayHint2());
  }

  /**
   * The header names of the columns: their MIB names without the prefix they share with the entry
   * (ifEntry: ifDescr becomes Descr).
   */
  static List getColumnNames(String entryName, List<String> columnOids) {
    String prefix = entryName.endsWith("Entry") ?
        entryName.substring(0, entryName.length() - "Entry".length()) : entryName;
    List names = new ArrayList(columnOids.size());
    for (String oid : columnOids) {
      String name = MxpRoot.getMibRepository().getShortName(new ObjectID(oid));
      if (name.startsWith(prefix) && (name.length() > prefix.length())) {
        name = name.substring(prefix.length());
      }
      names.add(name);
    }
    return names;
  }

  /**
   * Widens each column to its longest value among the rows.
   */
  static void resizeColumns(List newRows, TableModel model) {
    for (Object row : newRows) {
      TableEvent event = (TableEvent) row;
      if ((event.getStatus() != TableEvent.STATUS_OK) || (event.getColumns() == null)) {
        continue;
      }
      for (int i = 0; i < Math.min(event.getColumns().length, model.getRanges().size()); i++) {
        VariableBinding vb = event.getColumns()[i];
        if (vb != null) {
          int length = String.valueOf(((ValueConverter) model.getRanges().get(i))
              .toJavaValue(vb.getVariable(), true)).length();
          if (length > model.getValue(i)) {
            model.setValue(i, length);
          }
        }
      }
    }
  }

  /**
   * Dialog 3: the columns to hide.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    if ((id != 3) || (tableModel == null)) {
      return super.onCreateDialog(id);
    }
    List<String> oids = new ArrayList<String>();
    for (Object oid : tableModel.getInstances()) {
      oids.add(((OID) oid).toDottedString());
    }
    List names = getColumnNames(tableModel.getObjectType().getTypeName(), oids);
    String[] items = (String[]) names.toArray(new String[names.size()]);
    boolean[] checked = new boolean[items.length];
    ArrayList selection = new ArrayList(tableModel.getFilters());
    for (int i = 0; i < checked.length; i++) {
      checked[i] = selection.contains(i);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.title_hide_columns);
    builder.setMultiChoiceItems(items, checked, new SelectionChoiceListener(this, selection));
    builder.setPositiveButton(android.R.string.ok, new ApplySelectionClickListener(this, selection));
    builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this));
    return builder.create();
  }

  /**
   * Rows arrive as progress of the table task.
   */
  public void onTaskProgress(ProgressMessage message) {
    if (message.getPayload() instanceof RowBatch) {
      RowBatch batch = (RowBatch) message.getPayload();
      new UpdateRowsRunnable(this, batch.getRows(), batch.isLast()).run();
    }
  }

  /**
   * Ends with the task's error, or with a message when the table has no rows.
   */
  public void onTaskDone(ManagedAsyncTask task) {
    if ((task == null) || task.isCancelled()) {
      return;
    }
    String error = ((BrowseTask) task).getError();
    if (error != null) {
      new ShowToastRunnable(this, error).run();
    }
    else if (rows.isEmpty()) {
      new ShowToastRunnable(this, getString(R.string.message_table_empty)).run();
    }
  }
}
