package de.miralor.applike.push;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.start.AppDriver;
import stub.backend.State;
import unnamed.AppLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen sends the user events AppLog cached in the app's files every few seconds
 * (config app.log.userevent.intervall: 5); a sent file is cleared, a refused upload keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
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
    public void userEventsReachTheLogEndpointAndARefusedUploadKeepsThem() throws Exception {
        assertTrue(driver.activity() instanceof MainActivity);
        File events = AppLog.getUserEventCacheFile();
        assertEquals(new File(context.getFilesDir(), "userevents.cache"), events);

        AppLog.logUserEvent("log_upload_test_sent", context);
        nextUpload();
        assertTrue(userLogPosts().contains("log_upload_test_sent"));
        assertEquals(0, events.length());

        driver.backend.setDown(true);
        AppLog.logUserEvent("log_upload_test_kept", context);
        nextUpload();
        assertFalse(userLogPosts().contains("log_upload_test_kept"));
        assertTrue(new String(Files.readAllBytes(events.toPath())).contains("log_upload_test_kept"));
    }

    private void nextUpload() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        driver.idle();
    }

    private String userLogPosts() {
        StringBuilder posts = new StringBuilder();
        for (State.Post post : driver.backend.state().logs()) {
            if (post.path().equals("/api/mobile/log")) {
                posts.append(post.body());
            }
        }
        return posts.toString();
    }
}
