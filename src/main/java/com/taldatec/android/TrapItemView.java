/*
 * Two-row list item that displays one received trap. The top row shows the peer address, the PDU
 * text and the message processing model name. The bottom row shows the timestamp, status, security
 * name, context name and context engine ID. The constructor creates and fills the TextViews.
 * update refills the same views when a row is recycled for another trap, so both must set every
 * field. An unacknowledged trap shows its time in bold italic.
 */
package com.taldatec.android;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.android.util.TrapInstance;
import com.taldatec.snmp.GenTarget;

import org.snmp4j.ScopedPDU;
import org.snmp4j.smi.OctetString;

final class TrapItemView extends LinearLayout {
  final TrapReceiverActivity activity;
  private TextView timeText;
  private TextView peerText;
  private TextView pduText;
  private TextView statusText;
  private TextView modelText;
  private TextView securityText;
  private TextView contextEngineText;
  private TextView contextNameText;

  public TrapItemView(TrapReceiverActivity trapreceiveractivity, Context context, TrapInstance instance)
  {
    super(context);
    activity = trapreceiveractivity;
    // The vertical outer layout stacks the two horizontal rows.
    this.setOrientation(VERTICAL);
    LinearLayout topRow = new LinearLayout(context);
    topRow.setOrientation(HORIZONTAL);
    LinearLayout bottomRow = new LinearLayout(context);
    bottomRow.setOrientation(HORIZONTAL);

    peerText = new TextView(context);
    // Appending an empty string converts the value as string concatenation does, so a null address
    // shows as the text null instead of throwing.
    peerText.setText(instance.getTrapEvent().getPeerAddress()+"");
    peerText.setTypeface(Typeface.DEFAULT_BOLD);
    // A width of 0 with weights splits each row's width by weight. The top row uses 0.3, 0.6 and
    // 0.1, so in a 1000 px row the peer gets 300 px, the PDU text 600 px and the model 100 px.
    topRow.addView(peerText, new LinearLayout.LayoutParams(0,
            LayoutParams.WRAP_CONTENT, 0.3f));
    pduText = new TextView(context);
    pduText.setText(TrapReceiverActivity.getPduText(instance.getTrapEvent().getPDU())+"");
    pduText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
    topRow.addView(pduText, new LinearLayout.LayoutParams(0,
            LayoutParams.WRAP_CONTENT, 0.6f));
    modelText = new TextView(context);
    modelText.setText(GenTarget.versionName(instance.getTrapEvent().getMessageProcessingModel()));
    topRow.addView(modelText, new LinearLayout.LayoutParams(0,
            LayoutParams.WRAP_CONTENT, 0.1f));

    timeText = new TextView(context);
    timeText.setText(TrapReceiverActivity.dateFormat.format(instance.getTimeStamp()));
    // Only an unacknowledged trap changes the typeface here; an acknowledged one keeps the new
    // TextView's default.
    if (!instance.isAcknowledged()) {
      timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
    }
    bottomRow.addView(timeText, new LinearLayout.LayoutParams(0,
            LayoutParams.WRAP_CONTENT, 0.3f));
    statusText = new TextView(context);
    statusText.setText(TrapReceiverActivity.getStatusText(instance.getTrapEvent().getPDU())+"");
    // The bottom row's weights, 0.3, 0.15, 0.25, 0.2 and 0.1, also add up to 1.0.
    bottomRow.addView(statusText, new LinearLayout.LayoutParams(0,
            LayoutParams.WRAP_CONTENT, 0.15f));
    securityText = new TextView(context);
    // The security name is wrapped in an OctetString to get its string form.
    securityText.setText(new OctetString(instance.getTrapEvent().getSecurityName())+"");
    bottomRow.addView(securityText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f));
    contextNameText = new TextView(context);
    contextEngineText = new TextView(context);
    // For a PDU that is not scoped, the two context views are added but left empty.
    if (instance.getTrapEvent().getPDU() instanceof ScopedPDU) {
      ScopedPDU pdu = (ScopedPDU) instance.getTrapEvent().getPDU();
      contextNameText.setText(pdu.getContextName()+"");
      contextEngineText.setText(pdu.getContextEngineID()+"");
    }
    bottomRow.addView(contextNameText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
    bottomRow.addView(contextEngineText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));
    addView(topRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
    addView(bottomRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
  }

  public void update(TrapInstance instance) {
    timeText.setText(TrapReceiverActivity.dateFormat.format(instance.getTimeStamp()));
    // The typeface is set on both branches because a recycled view may still carry bold italic
    // from an earlier unacknowledged trap.
    if (instance.isAcknowledged()) {
      timeText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }
    else {
      timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
    }
    peerText.setText(instance.getTrapEvent().getPeerAddress()+"");
    pduText.setText(TrapReceiverActivity.getPduText(instance.getTrapEvent().getPDU())+"");
    statusText.setText(TrapReceiverActivity.getStatusText(instance.getTrapEvent().getPDU())+"");
    modelText.setText(GenTarget.versionName(instance.getTrapEvent().getMessageProcessingModel()));
    securityText.setText(new OctetString(instance.getTrapEvent().getSecurityName())+"");
    // Context fields are cleared for non-scoped PDUs, so a recycled row does not keep the
    // previous trap's context text.
    if (instance.getTrapEvent().getPDU() instanceof ScopedPDU) {
      ScopedPDU pdu = (ScopedPDU) instance.getTrapEvent().getPDU();
      contextNameText.setText(pdu.getContextName()+"");
      contextEngineText.setText(pdu.getContextEngineID()+"");
    }
    else {
      contextNameText.setText("");
      contextEngineText.setText("");
    }
  }
}
