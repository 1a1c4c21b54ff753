package de.miralor.applike.rsmodule;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.valvaza.JustTrackSdkModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.UUID;

import unnamed.AttributionResponse;
import unnamed.JustTrackSdk;
import unnamed.UnknownEventException;
import unnamed.UnknownUnitException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class JustTrackSdkModuleTest {
    @Test
    public void tracksThroughTheSdk() {
        RnHost host = new RnHost().resume(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        JustTrackSdkModule tracking = host.module("JustTrackSdk");

        Reply init = new Reply();
        tracking.init("api-token-1", "campaign-7", init);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(init.resolved);

        Reply event = new Reply();
        tracking.publishUnitEvent("std_progression_level_finished", 3, "std_level", event);
        assertTrue(event.resolved);

        Reply link = new Reply();
        tracking.getAffiliateLink("com.example.game", link);
        assertTrue(link.resolved);

        Reply none = new Reply();
        tracking.getCachedAttribution(none);
        assertTrue(none.resolved);
        assertNull(none.value);
        JustTrackSdk.nextAttribution = new AttributionResponse(UUID.fromString("00000000-0000-0000-0000-000000000007"),
                "campaign", new AttributionResponse.Item(7, "spring"), new AttributionResponse.Item(2, "social"),
                new AttributionResponse.Item(3, "ads"), "sub", null, null,
                new AttributionResponse.Recruiter("adv-1", "com.example.friend"), new Date(86400000L));
        Reply attribution = new Reply();
        tracking.attributeUser(attribution);
        ReadableMap map = (ReadableMap) attribution.value;
        assertEquals("spring", map.getMap("campaign").getString("name"));
        assertEquals("com.example.friend", map.getMap("recruiter").getString("packageId"));
        assertTrue(map.isNull("subAppId"));
        assertEquals(86400000.0, map.getDouble("createdAt"), 0);
        Reply cached = new Reply();
        tracking.getCachedAttribution(cached);
        assertEquals("campaign", ((ReadableMap) cached.value).getString("type"));

        Reply unknownEvent = new Reply();
        tracking.publishEvent("std_no_such_event", "a", null, null, unknownEvent);
        assertTrue(unknownEvent.error instanceof UnknownEventException);
        Reply unknownUnit = new Reply();
        tracking.publishUnitEvent("coins_spent", 5, "euro", unknownUnit);
        assertTrue(unknownUnit.error instanceof UnknownUnitException);
    }

    @Test
    public void rejectsBeforeInit() {
        JustTrackSdkModule tracking = new RnHost().module("JustTrackSdk");
        Reply reply = new Reply();
        tracking.publishEvent("level_up", null, null, null, reply);
        assertTrue(reply.rejected);
        assertTrue(reply.message.contains("not been initialized"));
    }
}
