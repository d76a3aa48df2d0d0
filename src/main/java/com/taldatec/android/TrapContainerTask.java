/*
 * Switches trap reception in the shared SnmpContainer on or off in the background, then asks the
 * activity to refresh its receiver status. When the first Boolean parameter is true, the trap port
 * is set again to its current value; when it is false, the port is set to -1.
 */
package com.taldatec.android;

import android.os.AsyncTask;

import com.taldatec.android.util.SnmpContainer;

final class TrapContainerTask extends AsyncTask {
  private final TrapReceiverActivity activity;

  private TrapContainerTask(TrapReceiverActivity trapreceiveractivity)
  {
    super();
    activity = trapreceiveractivity;
  }

  TrapContainerTask(TrapReceiverActivity trapreceiveractivity, byte byte0)
  {
    this(trapreceiveractivity);
  }

  protected Object doInBackground(Object aobj[])
  {
    Boolean aboolean[] = (Boolean[])aobj;
    SnmpContainer container = MxpRoot.getContainer(activity.getApplicationContext());
    if(aboolean[0].booleanValue()) {
      container.setTrapPort(container.getTrapPort());
    } else {
      container.setTrapPort(-1);
    }
    return null;
  }

  protected void onPostExecute(Object obj)
  {
    activity.updateReceiverStatus();
  }
}
