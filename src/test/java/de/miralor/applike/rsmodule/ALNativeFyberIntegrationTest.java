package de.miralor.applike.rsmodule;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.OfferwallRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeFyberIntegrationTest {
    @Test
    public void startsTheSdkAndOpensTheOfferWall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ALNativeFyberIntegration offers = new RnHost().resume(activity).module("ALNativeFyberIntegration");

        Reply early = new Reply();
        offers.requestFyberOfferwall(early);
        assertEquals("2", early.code);
        assertEquals("Error: The SDK has not been started", early.message);

        Reply noUser = new Reply();
        offers.startFyberSDK("token-1", "app-9", " ", noUser);
        assertEquals("0", noUser.code);

        Reply start = new Reply();
        offers.startFyberSDK("token-1", "app-9", "user-uuid-3", start);
        assertTrue(start.resolved);

        Reply wall = new Reply();
        offers.requestFyberOfferwall(wall);
        assertTrue(wall.resolved);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("app-9", opened.getStringExtra("appId"));
        assertEquals("user-uuid-3", opened.getStringExtra("userId"));
        assertEquals("token-1", opened.getStringExtra("securityToken"));
        assertTrue(opened.getBooleanExtra("gdprConsent", false));

        OfferwallRequest.nextRequestHasNoOffers = true;
        Reply empty = new Reply();
        offers.requestFyberOfferwall(empty);
        assertEquals("1", empty.code);
    }
}
