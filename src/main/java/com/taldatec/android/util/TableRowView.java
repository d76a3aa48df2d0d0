package com.taldatec.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.android.MxpRoot;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.ObjectID;
import com.taldatec.snmp.IndexConverter;
import com.taldatec.snmp.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;

/**
 * This is a layout manager for table rows returned from SNMP table retrieval.
 * It places a LinearLayout with TextViews: one TextView for the index and
 * one for each returned column value that is not filtered out by the
 * passed {@link TableModel}. Only columns present in both the
 * {@link org.snmp4j.util.TableEvent} and the TableModel are shown.
 * <P>
 * The {@link #setRow} method updates the texts with the values of
 * another row.
 */
public class TableRowView extends LinearLayout {


  /**
   * Lays out the row index followed by one text view per unfiltered column. Column weights come
   * from TableModel.
   */
  private TextView indexView;
  private List valueViews = new ArrayList();
  private long lastUpdate = -1;
  private TableModel columnSpec;

  public TableRowView(Context context, TableEvent e, TableModel state) {
    super(context);
    columnSpec = state;
    indexView = new TextView(context);
    indexView.setTypeface(Typeface.DEFAULT_BOLD);
    indexView.setText(formatIndex(e.getIndex(), state));
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                                      state.getNextStatus());
    addView(indexView, lp);
    // When the event is not STATUS_OK, no value views are created and the index view shows the
    // error message.
    if (e.getStatus() == TableEvent.STATUS_OK) {
      // Columns past either the event's column count or the range list are skipped.
      for (int i=0; i < Math.min(e.getColumns().length, state.getRanges().size());
           i++) {
        if (!state.getFilters().contains(i)) {
          final VariableBinding vb = e.getColumns()[i];
          TextView tview = new TextView(context);
          valueViews.add(tview);
          String tmp = "";
          final ValueConverter range = (ValueConverter) state.getRanges().get(i);
          if (vb != null) {
            if (vb.getVariable() instanceof OctetString) {
              if (range != null) {
                // If the hint is plain text or missing but the bytes are not printable, the
                // converter is switched to hex with colons ("1x:"). The override stays on the
                // shared converter and applies to later rows.
                if ("255a".equals(range.getDisplayHint()) ||
                    (range.getDisplayHint() == null) ||
                    "".equals(range.getDisplayHint())) {
                  if (!((OctetString)vb.getVariable()).isPrintable()) {
                    range.setOverrideDisplayHint("1x:");
                  }
                }
              }
            }
            if (range != null) {
              tmp += range.toJavaValue(vb.getVariable(), true);
            }
            else {
              tmp = vb.toValueString();
            }
          }
          tview.setText(tmp);
          addView(tview, new LinearLayout.LayoutParams(
              0, LayoutParams.WRAP_CONTENT, state.getValue(i)));
        }
      }
    }
    else {
      indexView.setText(e.getErrorMessage());
    }
    // Records the state version so callers can spot rows built from an outdated column layout.
    lastUpdate = state.getVersion();
  }

  /**
   * Returns "<null>" when the OID is null or cannot be split into the table's index parts.
   */
  public static String formatIndex(OID oid, TableModel state) {
    String tmp = null;
    if (oid == null) {
      tmp = "<null>";
    }
    else {
      ObjectID id = new ObjectID(oid.getValue());
      ObjectID[] uniqueIndex =
          MxpRoot.getMibRepository().
          splitIndexIds(id, state.getIndexes());
      if (uniqueIndex == null) {
        tmp = "<null>";
      }
      else {
        tmp = IndexConverter.convertIndex(
            (ValueConverter[]) state.getRowKeys().toArray(new ValueConverter[0]),
            state.getIndexes(), uniqueIndex);
      }
    }
    return tmp;
  }

  public final int getValueViewCount() {
    return valueViews.size();
  }

  public final long getLastUpdate() {
    return lastUpdate;
  }

  /**
   * Reuses the views made by the constructor, one per unfiltered column.
   */
  public void setRow(TableEvent event) {
    List colWidths = new ArrayList(columnSpec.getInstances().size()+1);
      if ((event.getStatus() == TableEvent.STATUS_OK) &&
          (event.getColumns() != null)) {
        String txt = formatIndex(event.getIndex(), columnSpec);
        indexView.setText(txt);
        colWidths.add(txt.length());

        int v = 0;
        for (int i=0;
           i < Math.min(event.getColumns().length, columnSpec.getRanges().size());
           i++) {
        if (!columnSpec.getFilters().contains(i)) {
          VariableBinding vb = event.getColumns()[i];
          TextView tview = (v < valueViews.size()) ? (TextView) valueViews.get(v++) : null;
          if (tview != null) {
            if (vb != null) {
              ValueConverter range = (ValueConverter) columnSpec.getRanges().get(i);
              Object value = (range != null) ? range.toJavaValue(vb.getVariable(), true) : null;
              txt = (value != null) ? value.toString() : vb.toValueString();
              tview.setText(txt);
              colWidths.add(txt.length());
            }
            else {
              tview.setText("");
              colWidths.add(0);
            }
          }
        }
      }
    }
    else {
      indexView.setText(event.getErrorMessage());
    }
    lastUpdate = columnSpec.getVersion();
  }
}
