package de.miralor.applike.rsmodule;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.miralor.applike.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeIntentHelperTest {
    @Test
    public void startsTheAppAndTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        ALNativeIntentHelper intents = new RnHost().module("ALNativeIntentHelper");

        intents.restartApp();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        intents.sendIntentForPlayStore("com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());

        intents.sendIntentForPlayStoreWithReferrer("com.example.game");
        Uri withReferrer = shadowOf(app).getNextStartedActivity().getData();
        assertTrue(withReferrer.getQueryParameter("referrer").startsWith("utm_source=" + app.getPackageName()));

        intents.sendIntentForPlayStoreRating();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void opensTheWebStoreWithoutTheStoreApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);

        ALNativeIntentHelper intents = new RnHost().module("ALNativeIntentHelper");
        intents.sendIntentForPlayStore("com.example.game");
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
