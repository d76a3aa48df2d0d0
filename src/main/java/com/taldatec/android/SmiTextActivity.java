package com.taldatec.android;

import android.app.Activity;
import android.os.Bundle;

import com.taldatec.smi.IObjectID;

/**
 * Shows the SMI text of a MIB object (extras "smiText" and "smiOid") on a screen of its own, with
 * the OID as title.
 */
public class SmiTextActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IObjectID oid = (IObjectID) getIntent().getSerializableExtra(SMITextFragment.ARG_OID);
    if (oid != null) {
      setTitle(oid.toString());
    }
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
          .add(android.R.id.content,
               SMITextFragment.newInstance(getIntent().getStringExtra(SMITextFragment.ARG_TEXT), oid))
          .commit();
    }
  }
}
