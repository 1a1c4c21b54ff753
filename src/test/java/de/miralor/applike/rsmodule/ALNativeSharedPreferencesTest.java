package de.miralor.applike.rsmodule;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeSharedPreferencesTest {
    @Test
    public void writesAndReadsThePreferences() {
        Application app = RuntimeEnvironment.getApplication();
        ALNativeSharedPreferences prefs = new RnHost().module("ALNativeSharedPreferences");

        prefs.setBoolean("tutorial_seen", true);
        assertEquals(true, Reply.to(r -> prefs.getBoolean("tutorial_seen", r)).value);
        prefs.setValue("nickname", "Mia");
        assertEquals("Mia", Reply.to(r -> prefs.getString("nickname", r)).value);
        assertEquals("Mia", Reply.to(r -> prefs.getValue("nickname", r)).arg(0));

        assertEquals(1, Reply.to(prefs::setShowRatingCount).value);
        assertEquals(2, Reply.to(prefs::setShowRatingCount).value);
        assertEquals(2, Reply.to(prefs::getShowRatingCount).value);
        prefs.setShowRatingDialogTimestamp("2024-05-01T10:00:00");
        assertEquals("2024-05-01T10:00:00", Reply.to(prefs::getShowRatingDialogTimestamp).value);
        prefs.removeShowRatingDialogTimestamp();
        assertNull(Reply.to(prefs::getShowRatingDialogTimestamp).value);
        prefs.setShowRatingDialog(true);
        assertEquals(true, Reply.to(prefs::getShowRatingDialog).arg(0));

        assertEquals(false, Reply.to(prefs::getUserHasRated).value);
        prefs.setUserHasRated();
        assertEquals(true, Reply.to(prefs::getUserHasRated).value);
        assertEquals(false, Reply.to(prefs::isLoggedIn).value);
        prefs.setLoggedIn();
        assertEquals(true, Reply.to(prefs::isLoggedIn).value);
        prefs.setFirstLoginTimeStamp(1714557600.5f);
        assertEquals(1714557600.5f, Reply.to(prefs::getFirstLoginTimeStamp).value);
        prefs.setSmsTimeStamp(42.25f);
        assertEquals(42.25f, Reply.to(prefs::getSmsTimeStamp).value);
        prefs.setUserGotUsageRatingRequest();
        assertEquals(true, Reply.to(prefs::getUserGotUsageRatingRequest).arg(0));
        prefs.disableBithdayDialog();
        assertEquals(false, Reply.to(prefs::shouldShowBirthdayDialog).arg(0));

        assertEquals(true, Reply.to(r -> prefs.isPartnerAppInstalled(app.getPackageName(), r)).arg(0));
        assertEquals(false, Reply.to(r -> prefs.isPartnerAppInstalled("com.example.not.installed", r)).arg(0));

        app.getSharedPreferences("wit_player_shared_preferences", Context.MODE_PRIVATE).edit().putString("player", "p-1").commit();
        assertEquals("p-1", Reply.to(r -> prefs.getLegacyValue("player", r)).arg(0));
        prefs.clearLegacyValues();
        assertNull(Reply.to(r -> prefs.getLegacyValue("player", r)).arg(0));
    }

    @Test
    public void answersDefaultsForUnknownKeys() {
        ALNativeSharedPreferences prefs = new RnHost().module("ALNativeSharedPreferences");
        Reply string = Reply.to(r -> prefs.getString("never_written", r));
        assertTrue(string.resolved);
        assertNull(string.value);
        assertEquals(false, Reply.to(r -> prefs.getBoolean("never_written", r)).value);
    }
}
