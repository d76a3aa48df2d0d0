/*
 * Contextual action mode for selecting several rows of the trap list. From the checked rows it
 * builds MIB instances for every binding of the selected traps. The browse action opens
 * BrowseActivity on an snmp URI naming those objects. The edit actions open MultiInstanceEditor
 * for GET or SET. The delete action removes the traps from the container and from the activity's
 * list. The subtitle follows the number of checked traps.
 */
package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.android.util.TrapInstance;
import com.taldatec.android.util.TrapNotifier;
import com.taldatec.mib.ObjectID;

import java.util.ArrayList;
import java.util.Iterator;

final class TrapSelectionCallback implements AbsListView.MultiChoiceModeListener {

  private final TrapReceiverActivity activity;

  private TrapSelectionCallback(TrapReceiverActivity trapreceiveractivity)
  {
    super();
    activity = trapreceiveractivity;
  }

  TrapSelectionCallback(TrapReceiverActivity trapreceiveractivity, byte byte0)
  {
    this(trapreceiveractivity);
  }

  private ArrayList getCheckedTraps(ListView listview) {
    SparseBooleanArray sparsebooleanarray = listview.getCheckedItemPositions();
    ArrayList list = new ArrayList();
    // Positions missing from the sparse array read as false and count as unchecked. Each checked
    // trap adds instances for all bindings in its PDU.
    for(int i = 0; i < activity.traps.size(); i++) {
      if(sparsebooleanarray.get(i)) {
        list.addAll(MIBInstance.createInstances(MxpRoot.getMibRepository(), ((TrapInstance)activity.traps.get(i)).
                getTrapEvent().getPDU().toArray(), true));
      }
    }
    return list;
  }

  public boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem) {
    String s2;
    switch(menuitem.getItemId())
    {
      case R.id.browse: {
        ArrayList list2 = getCheckedTraps(activity.getTrapListView());
        // With nothing checked, browsing does nothing and the action mode stays open.
        if(list2.isEmpty())
          break;
        String s = "snmp:///(";
        for(Iterator iterator = list2.iterator(); iterator.hasNext();) {
          MIBInstance mibinstance = (MIBInstance)iterator.next();
          // bindings without a MIB object are browsed from their own OID
          ObjectID oid = (mibinstance.getMibObject() != null) ? mibinstance.getMibObject().getOid() :
                  new ObjectID(mibinstance.getVariableBinding().getOid().getValue());
          s = s + MxpRoot.getMibRepository().getNameForOid(oid, true) + ",";
        }

        // The list is not empty here, so the string always ends in a comma, and removing the last
        // character drops exactly that comma.
        String s1 = s.substring(0, s.length() - 1) + ").*";
        Intent intent = new Intent("android.intent.action.GET_CONTENT", Uri.parse(s1), activity, BrowseActivity.class);
        intent.putExtra("instances", new ArrayList(list2));
        activity.startActivity(intent);
        actionmode.finish();
        break;
      }
      case R.id.edit:
      case R.id.edit_writable: {
        ListView listview = activity.getTrapListView();
        ArrayList list = getCheckedTraps(listview);
        // edit_writable opens the editor with the SET action, and plain edit with the GET action.
        if(menuitem.getItemId() == R.id.edit_writable)
          s2 = "com.taldatec.android.pdu.edit.SET";
        else
          s2 = "com.taldatec.android.pdu.edit.GET";
        Intent intent1 = new Intent(s2, null, activity, MultiInstanceEditor.class);
        intent1.putExtra("instances", new ArrayList(list));
        activity.startActivity(intent1);
        Toast.makeText(activity, (new StringBuilder("Creating PDU from ")).append(listview.getCheckedItemCount()).append(" trap").toString(), 0).show();
        actionmode.finish();
        break;
      }
      case R.id.delete: {
        ListView listview = activity.getTrapListView();
        ArrayList list1 = new ArrayList();
        SparseBooleanArray sparsebooleanarray = listview.getCheckedItemPositions();
        for(int i = 0; i < activity.traps.size(); i++) {
          if(sparsebooleanarray.get(i)) {
            list1.add(activity.traps.get(i));
          }
        }
        // The traps are removed from the container first and then from the activity's copy. The
        // adapter is then notified so the rows disappear, and the notifier is refreshed the same
        // way TrapRefresher does it.
        MxpRoot.getContainer(activity.getApplicationContext()).removeTraps(list1);
        activity.traps.removeAll(list1);
        activity.trapAdapter.notifyDataSetChanged();
        TrapNotifier tn = MxpRoot.getContainer(activity.getApplicationContext()).findTrapHandler();
        activity.updateNotifier(tn);
        actionmode.finish();
        break;
      }
      default:
        // Any other menu item only shows a short toast with its title.
        Toast.makeText(activity, (new StringBuilder("Clicked ")).append(menuitem.getTitle()).toString(), 0).show();
        break;
    }
    // true is returned for every item, the default case included.
    return true;
  }

  public boolean onCreateActionMode(ActionMode actionmode, Menu menu)
  {
    android.view.MenuInflater menuinflater = activity.getMenuInflater();
    menuinflater.inflate(R.menu.trap_list_select_menu, menu);
    actionmode.setTitle("Select Traps");
    // Returning true lets the action mode start with the inflated selection menu.
    return true;
  }

  public void onDestroyActionMode(ActionMode actionmode)
  {

  }

  public void onItemCheckedStateChanged(ActionMode actionmode, int i, long l, boolean flag)
  {
    // The subtitle uses the list view's total checked count, not the single changed item. For
    // example, 0 clears it, 1 reads One trap selected, and 3 reads 3 traps selected.
    int j = activity.getTrapListView().getCheckedItemCount();
    switch (j) {
      case 0:
        actionmode.setSubtitle(null);
        break;
      case 1:
        actionmode.setSubtitle("One trap selected");
        break;
      default:
        actionmode.setSubtitle((new StringBuilder()).append(j).append(" traps selected").toString());
        break;
    }
  }

  public boolean onPrepareActionMode(ActionMode actionmode, Menu menu)
  {
    return true;
  }
}
