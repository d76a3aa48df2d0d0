/*
 * Drives the contextual action bar of the table browser's multi-select list. The subtitle counts
 * the checked rows, and the menu actions expand those rows into MIB instances for another
 * activity. Browse opens BrowseActivity with an snmp URI of the instances' names. Both edit items
 * open MultiInstanceEditor, and both paths pass a copy of the instances as the "instances" extra.
 */
package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.mib.ObjectID;

import java.util.ArrayList;
import java.util.Arrays;

import org.snmp4j.util.TableEvent;

/**
* The <code>SelectionModeListener</code> handles the <code>ActionBar</code>
* events for SNMP columns.
*/
final class SelectionModeListener
  implements AbsListView.MultiChoiceModeListener {

  private final TableBrowserActivity activity;

  private SelectionModeListener(TableBrowserActivity activity) {
    this.activity = activity;
  }

  SelectionModeListener(TableBrowserActivity activity, byte tag) {
    this(activity);
  }

  public void onItemCheckedStateChanged(ActionMode mode, int position,
                                        long id, boolean checked) {
    // show the number of selected items as subtitle
    int checkedCount = activity.getTableView().getCheckedItemCount();
    // Zero checked rows clears the subtitle. Otherwise the plural resource is formatted with the
    // count, so 3 rows pick the form for 3 and insert 3.
    switch (checkedCount) {
      case 0:
        mode.setSubtitle(null);
        break;
      default:
        mode.setSubtitle(activity.getResources().getQuantityString(
            R.plurals.items_selected, checkedCount, checkedCount));
        break;
    }
  }

  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    MenuInflater inflater = activity.getMenuInflater();
    inflater.inflate(R.menu.browse_list_select_menu, menu);
    mode.setTitle(activity.getResources().getString(R.string.select_items));
    // Returning true lets the action mode start with the inflated menu.
    return true;
  }

  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    switch (item.getItemId()) {
      case R.id.browse:
      {
        ArrayList snmpInstances =
            getCheckedInstances(activity.getTableView());
        // With no instances nothing opens and the action mode stays active. The check also keeps
        // the substring below from cutting off the opening parenthesis.
        if (!snmpInstances.isEmpty()) {
          String uri =
              "snmp:///(";
          for (MIBInstance inst : (ArrayList<MIBInstance>) snmpInstances) {
            uri += MxpRoot.getMibRepository().getNameForOid(
                new ObjectID(inst.getVariableBinding().getOid().getValue()), true)+",";
          }
          // the rows' own instances, fetched afresh (a walk below an instance finds nothing)
          uri = uri.substring(0, uri.length()-1)+")";
          Intent newIntent = new Intent(Intent.ACTION_GET_CONTENT,
              Uri.parse(uri),
              activity, BrowseActivity.class);
          newIntent.putExtra("instances",
              new ArrayList(snmpInstances));
          activity.startActivity(newIntent);
          mode.finish();
        }
        break;
      }
      case R.id.edit:
      case R.id.edit_writable:
      {
        ArrayList snmpInstances =
            getCheckedInstances(activity.getTableView());
        // The writable item sends the action ending in SET and plain edit the one ending in GET.
        // Both send the activity's data URI and request code 0.
        String action = (item.getItemId() == R.id.edit_writable) ?
            "com.taldatec.android.pdu.edit.SET" :
            "com.taldatec.android.pdu.edit.GET";
        Intent editIntent = new Intent(action,
            activity.dataUri,
            activity,
            MultiInstanceEditor.class);

        editIntent.putExtra("instances",
            new ArrayList(snmpInstances));
        activity.startActivityForResult(editIntent, 0);
        Toast.makeText(activity,
            "Creating PDU from "+snmpInstances.size()+" instances", Toast.LENGTH_SHORT).show();
        mode.finish(); // Action picked, so close the CAB
        break;
      }
      default:
        // Any other item only reports its title in a short toast.
        Toast.makeText(activity,
            "Clicked " + item.getTitle(),
            Toast.LENGTH_SHORT).show();
        break;
    }
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
  }

  /**
   * Walks the activity's rows by index and, for each position the list marks as checked, expands
   * that row's columns into MIB instances. One checked row can therefore add several instances,
   * and the result can outgrow the checked count used as its initial capacity.
   */
  private ArrayList getCheckedInstances(ListView lv) {
    SparseBooleanArray ids = lv.getCheckedItemPositions();
    ArrayList selected = new ArrayList(lv.getCheckedItemCount());
    for (int i=0; i<activity.rows.size(); i++) {
      if (ids.get(i)) {
        TableEvent row = (TableEvent) activity.rows.get(i);
        selected.addAll(MIBInstance.createInstances(
            MxpRoot.getMibRepository(), row.getColumns(), true));
      }
    }
    TableBrowserActivity.logger.debug("Selected instances = "+selected+", ids="+ Arrays.asList(ids));
    return selected;
  }

}
