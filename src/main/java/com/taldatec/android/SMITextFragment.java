/*
 * Displays the SMI text of one object identifier in a scrollable, selectable monospace view. The
 * text and OID travel in the fragment's argument Bundle, which newInstance sets once and both
 * onCreateView and getOid read back.
 */
package com.taldatec.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldatec.smi.IObjectID;

import java.io.Serializable;

/**
 * Shows the SMI text of one MIB object: in the side pane of the two-pane main layout, and in
 * SmiTextActivity.
 */
public class SMITextFragment extends Fragment {

  static final String ARG_TEXT = "smiText";
  static final String ARG_OID = "smiOid";

  public static SMITextFragment newInstance(String smiText, IObjectID oid) {
    SMITextFragment fragment = new SMITextFragment();
    Bundle args = new Bundle();
    args.putString(ARG_TEXT, smiText);
    // The cast requires the IObjectID implementation to be Serializable, or a ClassCastException
    // is thrown here.
    args.putSerializable(ARG_OID, (Serializable) oid);
    fragment.setArguments(args);
    return fragment;
  }

  public IObjectID getOid() {
    return (IObjectID) getArguments().getSerializable(ARG_OID);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ScrollView scroller = new ScrollView(getActivity());
    TextView text = new TextView(getActivity());
    // Eight density-independent pixels converted to pixels, so a density of 2.0 gives 16.
    int padding = (int) (8 * getResources().getDisplayMetrics().density);
    text.setPadding(padding, padding, padding, padding);
    text.setTypeface(android.graphics.Typeface.MONOSPACE);
    text.setTextIsSelectable(true);
    text.setText(getArguments().getString(ARG_TEXT));
    scroller.addView(text);
    return scroller;
  }
}
