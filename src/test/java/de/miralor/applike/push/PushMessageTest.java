package de.miralor.applike.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.fcm.FCMReceiver;
import de.miralor.applike.fcm.FCMService;
import de.miralor.applike.start.AppDriver;
import unnamed.AppLog;
import unnamed.NavPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message for a registered user becomes a notification; tapping it opens the page it
 * names, dismissing it logs its event through AlarmManager_EventReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Context context = RuntimeEnvironment.getApplication();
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
    public void aPushMessageIsShownOpensItsPageAndLogsItsDismissal() throws Exception {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName())
                .putExtra("json", "{\"title\":\"Bonus\",\"text\":\"You got 50 coins\",\"display_fragment\":\"WALLET\",\"user_event\":\"notification_bonus\"}");
        Robolectric.buildService(FCMReceiver.class, push).create().startCommand(0, 1);
        Intent handOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FCMService.class.getName(), handOn.getComponent().getClassName());
        Robolectric.buildService(FCMService.class, handOn).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && notifications.size() == 0; i++) {
            Thread.sleep(20);
        }
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Bonus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You got 50 coins", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        driver.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(NavPage.WALLET, ((MainActivity) driver.activity()).getCurrentPage());

        notification.deleteIntent.send();
        driver.idle();
        File events = AppLog.getUserEventCacheFile();
        assertTrue(new String(Files.readAllBytes(events.toPath())).contains("notification_bonus_delete"));
    }
}
