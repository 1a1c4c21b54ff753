package de.miralor.applike.rsmodule;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.OfferwallRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

        Reply noUser = new Reply();
        offers.startFyberSDK("token-1", "app-9", " ", noUser);
        assertEquals("0", noUser.code);

        Reply start = new Reply();
        offers.startFyberSDK("token-1", "app-9", "user-uuid-3", start);
        assertTrue(start.resolved);

        Reply wall = new Reply();
        offers.requestFyberOfferwall(wall);
        assertTrue(wall.resolved);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        OfferwallRequest.nextRequestHasNoOffers = true;
        Reply empty = new Reply();
        offers.requestFyberOfferwall(empty);
        assertEquals("1", empty.code);
    }
}
