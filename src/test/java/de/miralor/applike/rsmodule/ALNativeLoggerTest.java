package de.miralor.applike.rsmodule;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import de.miralor.applike.start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeLoggerTest {
    private AppDriver driver;

    @Before
    public void backend() throws Exception {
        // Error and user-event logs go to the backend's log endpoints.
        driver = new AppDriver();
    }

    @After
    public void close() {
        driver.close();
    }

    private static boolean logged(int level, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == level && message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logsAndTracks() {
        ALNativeLogger logger = new RnHost().module("ALNativeLogger");

        logger.logSystemInfo("Splash shown", "after login");
        logger.logSystemInfoNumber("Coins counted", 12.5f);
        logger.logSystemError("Offer list empty");
        logger.logUserEvent("opened_shop", JavaOnlyMap.of("screen", "home"));
        assertTrue(logged(Log.INFO, "Splash shown; after login"));
        assertTrue(logged(Log.INFO, "Coins counted; 12.5"));
        assertTrue(logged(Log.ERROR, "Offer list empty"));
        assertTrue(logged(Log.INFO, "opened_shop; {\"screen\":\"home\"}"));

        logger.logToAppsFlyer("af_purchase", JavaOnlyMap.of("item", "voucher-5"));
        assertEquals("voucher-5", AppsFlyerLib.TRACKED.get(AppsFlyerLib.TRACKED.size() - 1).get("item"));
        logger.logToFirebase("tutorial_begin");
        assertTrue(FirebaseAnalytics.LOGGED.contains("tutorial_begin"));
    }

    @Test
    public void refusesAUserEventWithANonTextValue() {
        ALNativeLogger logger = new RnHost().module("ALNativeLogger");
        logger.logUserEvent("level_done", JavaOnlyMap.of("level", 3));
        assertTrue(logged(Log.ERROR, "Context value has the wrong type; Key: level"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg != null && item.msg.startsWith("level_done"));
        }
    }
}
