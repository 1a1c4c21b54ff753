package de.miralor.applike.aqt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;
import unnamed.AppUsageSender;
import unnamed.CrashHandler;

/**
 * Starts and stops the periodic app-usage query: an alarm that comes back to this receiver, which
 * then sends the recorded app usage to the backend. After a reboot the alarm is set up again.
 */
public final class AlarmManager_SetupReceiver extends BroadcastReceiver {
    public static final String ACTION_APP_QUERY = "de.miralor.applike.action.APP_QUERY";
    private static final long QUERY_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.loadConfig(context);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        if (ACTION_APP_QUERY.equals(intent.getAction())) {
            AppUsageSender.sendAppUsage(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startAppQuery(context, false);
        }
    }

    /**
     * Sets the repeating alarm; with now, the first query runs at once.
     */
    public static void startAppQuery(Context context, boolean now) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, android.os.SystemClock.elapsedRealtime() + QUERY_INTERVAL,
                QUERY_INTERVAL, queryIntent(context));
        if (now) {
            AppUsageSender.sendAppUsage(context);
        }
    }

    /**
     * Cancels the alarm; with now, a query already due is dropped as well.
     */
    public static void stopAppQuery(Context context, boolean now) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(queryIntent(context));
    }

    private static PendingIntent queryIntent(Context context) {
        Intent intent = new Intent(context, AlarmManager_SetupReceiver.class).setAction(ACTION_APP_QUERY);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
