/*
 * Shows a MIBInstance as one horizontal row: its display OID on the left and its display value on
 * the right, with setInstance refilling both texts when the view is reused.
 */
package com.taldatec.android.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MIBInstanceView extends LinearLayout {

    private TextView oidView;
    private TextView valueView;

    public MIBInstanceView(Context context, MIBInstance instance) {
        super(context);
        setOrientation(HORIZONTAL);
        oidView = new TextView(context);
        oidView.setText(instance.getDisplayOID());
        // Zero width combined with weights 0.3 and 0.7 splits the row width 30/70 between OID and
        // value.
        addView(oidView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
        valueView = new TextView(context);
        valueView.setText(instance.getDisplayValue());
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f));
    }

    public void setInstance(MIBInstance instance) {
        setOidText(instance.getDisplayOID());
        setValueText(instance.getDisplayValue());
    }

    public void setOidText(String s) {
        oidView.setText(s);
    }

    public void setValueText(String s) {
        valueView.setText(s);
    }
}
