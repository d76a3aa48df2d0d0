package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.taldatec.mib.MIBObjectType;

/**
 * The <code>ViewTableClickListener</code> loads the table selected in the
 * table selector or, if none is selected, the table of the activity's intent.
 */
final class ViewTableClickListener implements View.OnClickListener {
  private final TableBrowserActivity activity;

  ViewTableClickListener(TableBrowserActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    Spinner spinner =
        (Spinner) activity.findViewById(R.id.table_selector);
    Intent newIntent;
    // With nothing selected, the activity's own intent is loaded again.
    if (spinner.getSelectedItem() != null) {
      MIBObjectType objType = (MIBObjectType)spinner.getSelectedItem();
      String tableOID = objType.getOid().toString();
      newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tableOID));
    }
    else {
      newIntent = activity.getIntent();
    }
    activity.loadTable(newIntent);
  }
}
