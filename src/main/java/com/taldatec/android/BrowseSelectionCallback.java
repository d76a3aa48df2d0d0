/*
 * Drives the contextual action bar while rows of the browse list are multi-selected. Each check
 * change sets the bar's subtitle to the current count, and the menu offers browsing or editing the
 * selection. Selected rows are mapped by position to the activity's instances list. Browsing
 * starts another BrowseActivity with an snmp URI that names every selected object. Both edit items
 * start MultiInstanceEditor for a result, with a GET or SET action string. Both paths hand over
 * the selected instances in the "instances" extra and close the action mode.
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
import java.util.Iterator;

final class BrowseSelectionCallback implements AbsListView.MultiChoiceModeListener {

    final BrowseActivity activity;

    private BrowseSelectionCallback(BrowseActivity browseActivity) {
        activity = browseActivity;
    }

    BrowseSelectionCallback(BrowseActivity browseActivity, byte unused) {
        this(browseActivity);
    }

    @Override
    public final void onItemCheckedStateChanged(android.view.ActionMode mode,
                                          int position, long id, boolean checked) {
        // The count is read from the list each time, so the position and checked arguments are not
        // needed.
        final int checkedCount = activity.getBrowseListView().getCheckedItemCount();
        switch (checkedCount) {
            case 0:
                mode.setSubtitle(null);
                break;
            default:
                // The count serves both as the plural quantity and as the format argument, so
                // three selected rows pick the plural form filled with 3.
                mode.setSubtitle(activity.getResources().getQuantityString(R.plurals.items_selected,checkedCount,checkedCount));
                break;
        }
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.browse:
                ListView list = activity.getBrowseListView();
                ArrayList selectedItems = getCheckedInstances(list);
                if (!selectedItems.isEmpty()) {
                    StringBuilder sb = new StringBuilder("snmp:///(");
                    Iterator it = selectedItems.iterator();
                    while (it.hasNext()) {
                        MIBInstance o = (MIBInstance) it.next();
                        // An instance without MIB object is browsed by its own OID.
                        sb.append(MxpRoot.getMibRepository().getNameForOid((o.getMibObject() != null) ?
                                o.getMibObject().getOid() :
                                new ObjectID(o.getVariableBinding().getOid().getValue()), true)).append(",");
                    }
                    // Drops the trailing comma; the non-empty check above means at least one comma
                    // was appended.
                    sb.setLength(sb.length()-1);
                    sb.append(").*");
                    Uri startUri = Uri.parse(sb.toString());
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, startUri, activity, BrowseActivity.class);
                    intent.putExtra("instances", new ArrayList<MIBInstance>(selectedItems));
                    activity.startActivity(intent);
                    mode.finish(); // Action picked, so close the CAB
                }
                break;
            case R.id.edit:
            case R.id.edit_writable:
                // Unlike browsing, an empty selection still opens the editor, with zero instances.
                selectedItems = getCheckedInstances(activity.getBrowseListView());
                String actionName;
                if (item.getItemId() == R.id.edit_writable) {
                    actionName = "com.taldatec.android.pdu.edit.SET";
                } else {
                    actionName = "com.taldatec.android.pdu.edit.GET";
                }
                Intent intent = new Intent(actionName,
                        activity.uri,
                        activity, MultiInstanceEditor.class);
                intent.putExtra("instances",
                        new ArrayList<MIBInstance>(selectedItems));
                // Started with request code 0; the toast then reports how many instances went to
                // the editor.
                activity.startActivityForResult(intent, 0);
                Toast.makeText(activity, "Creating PDU from "+selectedItems.size()+
                        " instances", Toast.LENGTH_SHORT).show();
                mode.finish(); // Action picked, so close the CAB
                break;
            default:
                Toast.makeText(activity, "Clicked " + item.getTitle(),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        // Inflate the menu for the CAB
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.browse_list_select_menu, menu);
        // Returning true lets the action mode start with the inflated menu.
        mode.setTitle(activity.getResources().getString(R.string.title_select_items));
        return true;
    }

    /**
     * Walks positions 0 to instances.size()-1 and keeps those marked checked, so the result
     * follows list order; positions absent from the sparse array read as false.
     */
    private ArrayList getCheckedInstances(ListView list) {
        SparseBooleanArray checkedItemIds = list.getCheckedItemPositions();
        ArrayList selectedItems =
                new ArrayList(list.getCheckedItemCount());
        for (int i=0; i<activity.instances.size(); i++) {
            if (checkedItemIds.get(i)) {
                selectedItems.add(activity.instances.get(i));
            }
        }
        BrowseActivity.logger.debug("Selected instances = "+selectedItems+
                ", ids="+Arrays.asList(checkedItemIds));
        return selectedItems;
    }

    @Override
    public final void onDestroyActionMode(android.view.ActionMode mode) {
    }

    @Override
    public final boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        return true;
    }

}
