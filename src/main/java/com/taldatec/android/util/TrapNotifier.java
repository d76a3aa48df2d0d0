package com.taldatec.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldatec.android.R;
import com.taldatec.android.TrapReceiverActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import org.snmp4j.CommandResponderEvent;

/**
 * Notification manager that manages a number of traps.
 * <p/>
 */
public final class TrapNotifier implements TrapListener {
  private static final String CHANNEL_ID = "traps";
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private Context context;
  private SnmpContainer container;
  /**
   * The inbox style shows at most this many trap lines.
   */
  private int maxDetailLines = 6;
  private int trapCount = 0;
  private int priority = Notification.PRIORITY_DEFAULT;
  private Integer notificationId;

  public TrapNotifier(Context context, SnmpContainer container) {
    this.context = context;
    this.container = container;
    // How many trap details should be shown in a notification
    maxDetailLines = 6;
    try {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      // A failure reading the preference keeps PRIORITY_DEFAULT.
      priority = sharedPreferences.getInt(context.getString(R.string.key_notification_priority), priority);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static String describeTrap(TrapInstance inst) {
    CommandResponderEvent event = inst.getTrapEvent();
    return event.getPeerAddress() + " " +
          TrapReceiverActivity.formatPdu(event.getPDU());
  }

  public final void cancelNotification() {
    if (notificationId != null) {
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(notificationId);
    }
  }

  public final void setPriority(int priority) {
    this.priority = priority;
  }

  public final synchronized void onTrap(TrapInstance inst) {
    ++trapCount;
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationId == null) {
      // All traps share id 0, so each trap replaces the previous notification instead of adding
      // one.
      notificationId = 0;
      // the channel is made once, with the first notification
      notificationManager.createNotificationChannel(
            new NotificationChannel(CHANNEL_ID, "SNMP Traps", NotificationManager.IMPORTANCE_DEFAULT));
    }
    // create builder that creates a notification that shows at most
    // maxDetailLines trap details
    Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
          .setSmallIcon(android.R.drawable.ic_dialog_info)
          .setPriority(priority)
          .setContentTitle(String.format(context.getResources().getQuantityText(R.plurals.new_traps, trapCount).toString(), trapCount))
          .setNumber(trapCount)
          .setContentText(describeTrap(inst));
    Notification.InboxStyle inbox = new Notification.InboxStyle();
    List traps = container.getTraps();
    // Details come from the first entries of the container's trap list, at most maxDetailLines of
    // them.
    String[] details = new String[Math.min(traps.size(), maxDetailLines)];
    for (int i = 0; i < details.length; i++) {
      details[i] = describeTrap((TrapInstance) traps.get(i));
    }
    inbox.setBigContentTitle("SNMP Trap/Notification Details:");
    for (String detail : details) {
      inbox.addLine(detail);
    }
    builder.setStyle(inbox);
    Intent trapDone = new Intent(context, TrapReceiverActivity.class);
    // The stack builder object will contain an artificial back stack for
    // the started Activity.
    // This ensures that navigating backward from the Activity leads out of
    // your application to the Home screen.
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    // Adds the back stack for the Intent (but not the Intent itself)
    stackBuilder.addParentStack(TrapReceiverActivity.class);
    // Adds the Intent that starts the Activity to the top of the stack
    stackBuilder.addNextIntent(trapDone);
    PendingIntent resultPendingIntent =
          stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(resultPendingIntent);
    notificationManager.notify(notificationId, builder.build());
  }

  public final int getTrapCount() {
    return trapCount;
  }

  public final synchronized void removeTraps(int trapCount) {
    // Subtracts the handled traps from the counter shown in the next notification.
    this.trapCount -= trapCount;
  }
}
