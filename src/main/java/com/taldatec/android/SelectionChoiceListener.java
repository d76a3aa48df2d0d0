/*
 * Keeps the given list in step with a multi-choice dialog: a checked item's index is added and an
 * unchecked one is removed.
 */
package com.taldatec.android;

import android.content.DialogInterface;

import java.util.ArrayList;

final class SelectionChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  private final TableBrowserActivity activity;
  private final ArrayList selection;

  SelectionChoiceListener(TableBrowserActivity activity, ArrayList selection) {
    this.activity = activity;
    this.selection = selection;
  }

  public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
    if (isChecked) {
      selection.add(which);
    }
    else if (selection.contains(which)) {
      // Integer.valueOf selects remove(Object); with the list [5], remove(5) would mean index 5
      // and throw, while this removes the value 5.
      selection.remove(Integer.valueOf(which));
    }
  }
}
