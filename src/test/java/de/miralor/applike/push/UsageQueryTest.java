package de.miralor.applike.push;

import android.app.AlarmManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import de.miralor.applike.databaseutils.contentprovider.DatabaseContentProviderHelper;
import de.miralor.applike.start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The usage query of a registered user: started by the registration and after a reboot, run by
 * its alarm and when dreaming stops; it sends the installed apps, the one-year history once and
 * the recorded game sessions, deletes the rows the backend added and sends the app list again
 * when it added none.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageQueryTest {
    private static final String PUZZLE = "com.example.stub.puzzle", RACER = "com.example.stub.racer";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri usages = DatabaseContentProviderHelper.getContentUri("app_usages", true);
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().launch();
        driver.registerByEmail();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void theQuerySendsUsageAndKeepsRowsTheBackendDidNotAdd() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // a reboot drops the alarm, the boot broadcast sets it again
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        driver.idle();
        assertEquals(1, alarms.getScheduledAlarms().size());

        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(PUZZLE).setTimeStamp(now - 600000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(PUZZLE).setTimeStamp(now - 300000).setEventType(UsageEvents.Event.MOVE_TO_BACKGROUND).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(RACER).setTimeStamp(now - 200000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(RACER).setTimeStamp(now - 100000).setEventType(UsageEvents.Event.MOVE_TO_BACKGROUND).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(PUZZLE)
                .setFirstTimeStamp(now - 100L * 86400000).setLastTimeStamp(now).setLastTimeUsed(now - 300000).setTotalTimeInForeground(3600000).build());
        int appLists = driver.backend.state().installedApps().size();

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        driver.idle();
        assertEquals(1, driver.backend.state().usageHistory().size());
        assertEquals(3600, ((JSONArray) driver.backend.state().usageHistory().get(0).body()).getJSONObject(0).getLong("secondsCum"));
        JSONArray sent = (JSONArray) driver.backend.state().appUsage().get(0).body();
        assertEquals(PUZZLE, sent.getJSONObject(0).getString("appId"));
        assertEquals(RACER, sent.getJSONObject(1).getString("appId"));
        assertEquals(0, rows());

        // a session the backend has already (its delete was lost) comes back when dreaming stops
        insertUsage(PUZZLE, now - 600000, now - 300000);
        context.sendBroadcast(new Intent(Intent.ACTION_DREAMING_STOPPED));
        driver.idle();
        assertEquals(2, driver.backend.state().appUsage().size());
        assertEquals(1, driver.backend.state().usageHistory().size());
        assertEquals(1, rows());
        assertEquals(appLists + 1, driver.backend.state().installedApps().size());
    }

    @Test
    public void anAppLeftInTheForegroundCountsOnThroughAQueryWithoutEvents() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(RACER).setTimeStamp(System.currentTimeMillis() - 200000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        driver.idle();
        Thread.sleep(1050);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        driver.idle();

        assertEquals(2, driver.backend.state().appUsage().size());
        JSONArray first = (JSONArray) driver.backend.state().appUsage().get(0).body();
        JSONArray second = (JSONArray) driver.backend.state().appUsage().get(1).body();
        assertEquals(RACER, second.getJSONObject(0).getString("appId"));
        assertEquals(first.getJSONObject(0).getString("stop"), second.getJSONObject(0).getString("start"));
    }

    @Test
    public void aGamesOnlyQueryKeepsTheRowsOfOtherAppsItDidNotSend() {
        driver.backend.setConfig("user.apps.usage.all", "false");
        driver.launch();
        long now = System.currentTimeMillis();
        insertUsage(PUZZLE, now - 600000, now - 300000);
        insertUsage("com.example.notes", now - 600000, now - 300000);
        context.sendBroadcast(new Intent(Intent.ACTION_DREAMING_STOPPED));
        driver.idle();

        JSONArray sent = (JSONArray) driver.backend.state().appUsage().get(0).body();
        assertEquals(1, sent.length());
        assertEquals(1, rows());
    }

    private void insertUsage(String app, long start, long stop) {
        ContentValues row = new ContentValues();
        row.put("appstring", app);
        row.put("start", start);
        row.put("stop", stop);
        context.getContentResolver().insert(usages, row);
    }

    private int rows() {
        try (Cursor cursor = context.getContentResolver().query(usages, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
