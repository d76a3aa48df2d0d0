/*
 * Turns an SNMP URI response type into a localized message and shows it in an alert dialog. Five
 * types have messages. Some are formatted with the response's error status or error message. Any
 * other type leaves the message null, and no dialog appears.
 */
package com.taldatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.snmp4j.PDU;
import org.snmp4j.uri.SnmpUriResponse;

final class ResponseErrorNotifier implements Runnable {
  private final SnmpUriResponse.Type type;
  private final Context context;
  private final SnmpUriResponse response;

  ResponseErrorNotifier(SnmpUriResponse.Type type, Context context, SnmpUriResponse response)
  {
    super();
    this.type = type;
    this.context = context;
    this.response = response;
  }

  public void run()
  {
    String msg = null;
    switch(type) {
      case TIMEOUT:
        msg = context.getString(R.string.message_timeout);
        break;
      case SNMP_ERROR:
        msg = context.getString(R.string.message_snmp_error,
                        PDU.toErrorStatusText(response.getErrorStatus()));
        break;
      case IO_ERROR:
        msg = context.getString(R.string.message_io_error, response.getErrorMessage());
        break;
      case LEXICOGRAPHIC_ORDER_ERROR:
        msg = context.getString(R.string.message_lexicographic_order);
        break;
      case SECURITY_ERROR:
        msg = context.getString(R.string.message_security_error, response.getErrorMessage());
        break;
    }
    if (msg != null) {
      // The context must be an Activity, or this cast fails. No dialog is shown while that
      // activity is finishing.
      if (!((Activity)context).isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.create().show();
      }
    }
  }
}
