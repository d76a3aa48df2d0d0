/*
 * Builds the table's header as a horizontal row of bold-italic labels: "Index" first, then one
 * label per column name the model's filters do not hide. Widths follow layout weights. The index
 * label takes model.getNextStatus(), and each column label takes model.getValue for its column,
 * raised while building when the name is longer.
 */
package com.taldatec.android;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.android.util.TableModel;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.OID;

final class TableHeaderView extends LinearLayout {

    /**
     * The text view used to display the table index header
     */
    private TextView indexView;

    public TableHeaderView(TableBrowserActivity activity, Context context,
                           TableModel model) {
        super(context);
        this.activity = activity;
      this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setText("Index");
        if (model.getNextStatus() < 5) {
            model.setStatus(5);
        }
      indexView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
      // Width 0 with a weight makes widths proportional to weights, so a label weighted 10 gets
      // twice the space of one weighted 5.
      this.addView(indexView, new LinearLayout.LayoutParams(0,
          LinearLayout.LayoutParams.WRAP_CONTENT, model.getNextStatus()));
        List<String> instanceStrs = new ArrayList<String>(model.getInstances().size());
        for (OID oid : (List<OID>) model.getInstances()) {
            instanceStrs.add(oid.toDottedString());
        }
        int i = 0;
        for (String s : (List<String>) TableBrowserActivity.getColumnNames(
                model.getObjectType().getTypeName(),
                instanceStrs)) {
            // i counts every column, hidden ones included. With names A, B, C and filter 1, labels
            // A and C get weights getValue(0) and getValue(2).
            if (!model.getFilters().contains(i)) {
                TextView txt = new TextView(context);
                txt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
                txt.setText(s);
                if (s.length() > model.getValue(i)) {
                    model.setValue(i, txt.length());
                }
              this.addView(txt, new LinearLayout.LayoutParams(0,
                  LinearLayout.LayoutParams.WRAP_CONTENT, model.getValue(i)));
            }
            i++;
        }
    }

  final TableBrowserActivity activity;
}
