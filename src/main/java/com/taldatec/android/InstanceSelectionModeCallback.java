package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taldatec.android.util.MIBInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Contextual action bar of the MIB tree: the checked nodes are browsed on the target (columns of
 * one table open the table view) or edited in a PDU.
 */
final class InstanceSelectionModeCallback implements AbsListView.MultiChoiceModeListener {

  final MxpRoot root;

  InstanceSelectionModeCallback(MxpRoot root) {
    this.root = root;
  }

  @Override
  public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    final int checkedCount = root.getTreeList().getCheckedItemCount();
    mode.setSubtitle((checkedCount == 0) ? null :
        root.getResources().getQuantityString(R.plurals.items_selected, checkedCount, checkedCount));
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    root.getMenuInflater().inflate(R.menu.browse_list_select_menu, menu);
    mode.setTitle(R.string.title_select_items);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return true;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    ArrayList selected = getCheckedInstances(root.getTreeList());
    if (selected.isEmpty()) {
      return true;
    }
    Intent intent;
    switch (item.getItemId()) {
      case R.id.browse: {
        List tables = MxpRoot.groupTableRows(selected);
        if ((tables.size() == 1) && (((TableTuple) tables.get(0)).instances.size() == selected.size())) {
          // Columns of one table only: the table view shows them side by side.
          intent = new Intent(Intent.ACTION_GET_CONTENT,
              Uri.parse(((TableTuple) tables.get(0)).table.getOid().toString()),
              root, TableBrowserActivity.class);
        }
        else {
          StringBuilder uri = new StringBuilder("snmp:///(");
          for (Object o : selected) {
            uri.append(((MIBInstance) o).getMibObject().getOid()).append(',');
          }
          uri.setLength(uri.length() - 1);
          uri.append(").*");
          intent = new Intent(Intent.ACTION_GET_CONTENT, Uri.parse(uri.toString()),
              root, BrowseActivity.class);
        }
        break;
      }
      case R.id.edit:
      case R.id.edit_writable:
        intent = new Intent((item.getItemId() == R.id.edit_writable) ?
            "com.taldatec.android.pdu.edit.SET" : "com.taldatec.android.pdu.edit.GET",
            null, root, MultiInstanceEditor.class);
        intent.putExtra("instances", selected);
        break;
      default:
        return false;
    }
    root.startActivity(intent);
    mode.finish();
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
  }

  private ArrayList getCheckedInstances(ListView list) {
    SparseBooleanArray checked = list.getCheckedItemPositions();
    ArrayList selected = new ArrayList();
    for (int i = 0; i < list.getCount(); i++) {
      MIBInstance instance = (MIBInstance) list.getItemAtPosition(i);
      // The parent row on top stands for the level above, not for a chosen node.
      if (checked.get(i) && !instance.isRootNode()) {
        selected.add(instance);
      }
    }
    return selected;
  }
}
