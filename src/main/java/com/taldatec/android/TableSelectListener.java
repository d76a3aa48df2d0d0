/*
 * Loads the table chosen in the browser's spinner while selection is enabled. It then refreshes
 * the activity's views, except when the chosen OID does not resolve to an object type.
 */
package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.ObjectID;

/**
 * A <code>OnItemSelectedListener</code> for table selection.
 */
final class TableSelectListener implements AdapterView.OnItemSelectedListener {

  private final TableBrowserActivity owner;
  TableSelectListener(TableBrowserActivity owner) {
    this.owner = owner;
  }

  public void onItemSelected(AdapterView adapterView,
                             View view,
                             int i,
                             long l) {
    if (owner.selectionEnabled) {
      // removeDialog drops managed dialog 3, so a later showDialog(3) creates it afresh.
      owner.removeDialog(3);
      MIBObjectType oid = (MIBObjectType) adapterView.getSelectedItem();
      String tableOID = oid.getOid().toString();
      MIBObject o = MxpRoot.getMibRepository().getObjectById(new ObjectID(tableOID));
      // An OID the repository maps to no object type ends the handler before the model is replaced
      // and before updateViews.
      if (!(o instanceof MIBObjectType)) {
        return;
      }
      owner.tableModel = TableBrowserActivity.createTableModel(
          MxpRoot.getMibRepository().getObjectType(o));
      Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tableOID));
      owner.loadTable(newIntent);
    }
    owner.updateViews();
  }

  public void onNothingSelected(AdapterView adapterView) {
  }
}
