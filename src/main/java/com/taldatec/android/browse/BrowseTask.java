/*
 * Fetches one SNMP table in the background and reports it as progress. onPreExecute loads the
 * target configuration that fetchTable then uses to start a TableUtils walk. fetchTable blocks on
 * that TableUtils object until the RowListener marks the walk done. Rows leave only as progress
 * messages published by the listener, while failures land in error for getError.
 */
package com.taldatec.android.browse;

import android.content.Context;

import com.taldatec.android.MxpRoot;
import com.taldatec.android.R;
import com.taldatec.android.util.TableModel;
import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ProgressMessage;

import java.text.ParseException;

import org.snmp4j.Snmp;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.OID;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableUtils;

public class BrowseTask
        extends ManagedAsyncTask {
  private static LogAdapter logger = LogFactory.getLogger(BrowseTask.class);

  /**
   * Stays null unless the walk fails; it is set here or by RowListener and read through getError.
   */
  String error;
  /**
   * Running total of column instances received; RowListener updates it on each callback and shows
   * it in its progress text.
   */
  int count = 0;
  private Context context;
  /**
   * Assigned in onPreExecute and read by fetchTable, so the pre-execute step must run first.
   */
  private TargetConfig target;

  public BrowseTask(Context context, TableModel columns) {
    super(0, columns);
    this.context = context;
  }

  private Object fetchTable(TableModel column) {
    // When the target fails this check, nothing is fetched and error is left as it was.
    if (MxpRoot.checkTarget(target, null, false)) {
      PDUFactory f = MxpRoot.getContainer(context).createPduFactory(target);
      MxpRoot.getContainer(context);
      Snmp snmp = SnmpContainer.getSnmp();
      TableUtils tu = new TableUtils(snmp, f);
      try {
        // The lock is taken before getTable starts, so a finished callback on another thread
        // cannot notify before this thread is waiting; one made within getTable sets done.
        synchronized (tu) {
          RowListener listener = new RowListener(this, tu);
          // The column model is passed as the user object, and the two null bounds request the
          // whole table.
          tu.getTable(target.getTarget(),
              (OID[]) column.getInstances().toArray(new OID[column.getInstances().size()]),
              listener, column, null, null);
          while (!listener.done) {
            tu.wait();
          }
        }
      } catch (RuntimeException ex) {
        // A wrapped ParseException supplies its own message as the user-visible error. Other runtime
        // failures are printed and reported through the exception's description.
        if (ex.getCause() != null) {
          if (ex.getCause() instanceof ParseException) {
            error = ex.getCause().getMessage();
          } else {
            ex.printStackTrace();
            error = ex.toString();
          }
        }
        else {
          ex.printStackTrace();
          error = ex.toString();
        }
      } catch (InterruptedException ex) {
        ex.printStackTrace();
        // An interrupted wait is reported with the localized browse-canceled message.
        error = context.getString(R.string.message_browse_canceled);
      } finally {
        synchronized (tu) {
          tu.notify();
        }
      }
    }
    // The result is always null; table rows reach the caller only through progress messages.
    return null;
  }

  @Override
  protected final Object runInBackground(Object column) {
    return fetchTable((TableModel) column);
  }

  public final String getError() {
    return error;
  }

  @Override
  protected void onPreExecute() {
    publishProgress(new ProgressMessage[]{new ProgressMessage("Loading...", null)});
    MxpRoot.getContainer(context).addUsers();
    target = MxpRoot.getContainer(context).loadConfig();
    logger.debug("Using target "+target);
    MxpRoot.checkTarget(target, context, false);
    super.onPreExecute();
  }
}
