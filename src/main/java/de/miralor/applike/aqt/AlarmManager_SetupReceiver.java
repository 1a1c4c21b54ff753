package de.miralor.applike.aqt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import de.miralor.applike.databaseutils.contentprovider.DatabaseContentProviderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.AppUsageEntry;
import unnamed.AppUsageSender;
import unnamed.CrashHandler;
import unnamed.DreamStateReceiver;

/**
 * Starts and stops the periodic app-usage query: an alarm that comes back to this receiver, which
 * then records the app usage since the last query and sends it to the backend. After a reboot the
 * alarm is set up again.
 */
public final class AlarmManager_SetupReceiver extends BroadcastReceiver {
    public static final String ACTION_APP_QUERY = "de.miralor.applike.action.APP_QUERY";
    private static final long QUERY_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;
    private static final long HISTORY_PERIOD = 365 * AlarmManager.INTERVAL_DAY;

    /**
     * The application context DreamStateReceiver is registered on; the daydream broadcasts reach
     * only receivers registered at run time.
     */
    private static Context dreamStateContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.loadConfig(context);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        if (ACTION_APP_QUERY.equals(intent.getAction())) {
            appQuery(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startAppQuery(context, false);
        }
    }

    /**
     * Sets the repeating alarm; with now, the first query runs at once.
     */
    public static void startAppQuery(Context context, boolean now) {
        registerDreamStateReceiver(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, android.os.SystemClock.elapsedRealtime() + QUERY_INTERVAL,
                QUERY_INTERVAL, queryIntent(context));
        if (now) {
            appQuery(context);
        }
    }

    /**
     * Cancels the alarm. The flag is the callers' counterpart of startAppQuery's and changes
     * nothing here: cancelling also drops a query that is due.
     */
    public static void stopAppQuery(Context context, boolean now) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(queryIntent(context));
    }

    private static PendingIntent queryIntent(Context context) {
        Intent intent = new Intent(context, AlarmManager_SetupReceiver.class).setAction(ACTION_APP_QUERY);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static synchronized void registerDreamStateReceiver(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (dreamStateContext != applicationContext) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_DREAMING_STARTED);
            filter.addAction(Intent.ACTION_DREAMING_STOPPED);
            applicationContext.registerReceiver(new DreamStateReceiver(), filter);
            dreamStateContext = applicationContext;
        }
    }

    /**
     * Records the usage since the last query, sends the one-year history while it has not been
     * sent, then sends the recorded usage.
     */
    private static void appQuery(Context context) {
        recordAppUsage(context);
        if (!AppPreferences.getUsageHistorySent(context, false)) {
            AppUsageSender.sendAppUsageHistoryStatisticsToBackend(queryUsageHistory(context), context);
        }
        AppUsageSender.sendAppUsage(context);
    }

    /**
     * Stores the app sessions since the last query as app_usages rows: a MOVE_TO_FOREGROUND starts
     * a session of its package, the next MOVE_TO_BACKGROUND ends it. A session still open is
     * stored up to now, and its rest from the next query's start.
     */
    private static void recordAppUsage(Context context) {
        long now = System.currentTimeMillis();
        long since = AppPreferences.getLastAppQuery(context, now - QUERY_INTERVAL);
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            UsageEvents events = usageStatsManager.queryEvents(since, now);
            Map<String, Long> starts = new HashMap<>();
            // Apps still in the foreground at the last query go on from its end, also through an
            // interval without events.
            for (String open : TextUtils.split(AppPreferences.getLastAppQueryOpenApps(context), ",")) {
                starts.put(open, since);
            }
            List<ContentValues> rows = new ArrayList<>();
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    starts.put(event.getPackageName(), event.getTimeStamp());
                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    Long start = starts.remove(event.getPackageName());
                    rows.add(usageRow(event.getPackageName(), start != null ? start : since, event.getTimeStamp()));
                }
            }
            for (Map.Entry<String, Long> open : starts.entrySet()) {
                rows.add(usageRow(open.getKey(), open.getValue(), now));
            }
            context.getContentResolver().bulkInsert(DatabaseContentProviderHelper.getContentUri("app_usages", true),
                    rows.toArray(new ContentValues[0]));
            AppPreferences.setLastAppQueryOpenApps(context, TextUtils.join(",", starts.keySet()));
            AppPreferences.setLastAppQuery(context, now);
        } catch (Exception e) {
            AppLog.error("Could not record the app usage: ", e, context);
        }
    }

    private static ContentValues usageRow(String appstring, long start, long stop) {
        ContentValues values = new ContentValues();
        values.put("appstring", appstring);
        values.put("start", start);
        values.put("stop", stop);
        return values;
    }

    /**
     * Foreground time per app over the last year, with the app's last use as stop.
     */
    private static List<AppUsageEntry> queryUsageHistory(Context context) {
        long now = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<AppUsageEntry> history = new ArrayList<>();
        for (UsageStats stats : usageStatsManager.queryAndAggregateUsageStats(now - HISTORY_PERIOD, now).values()) {
            // AppUsageEntry reads a diffCum of 0 as "not set", so apps never in the foreground are
            // left out.
            if (stats.getTotalTimeInForeground() > 0) {
                history.add(new AppUsageEntry(stats.getPackageName(), stats.getFirstTimeStamp(),
                        stats.getLastTimeUsed(), stats.getTotalTimeInForeground()));
            }
        }
        return history;
    }
}
