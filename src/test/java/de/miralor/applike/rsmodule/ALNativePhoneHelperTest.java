package de.miralor.applike.rsmodule;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativePhoneHelperTest {
    @Test
    public void parsesRegionsAndNumbers() {
        ALNativePhoneHelper phone = new RnHost().module("ALNativePhoneHelper");

        Reply regions = new Reply();
        phone.getListOfRegions(regions);
        ReadableArray list = (ReadableArray) regions.value;
        assertTrue(list.toArrayList().contains("DE"));
        assertTrue(list.getString(0).compareTo(list.getString(list.size() - 1)) < 0);

        Reply germany = new Reply();
        phone.getPhoneInfoForRegion("DE", germany);
        assertEquals("49", ((ReadableMap) germany.value).getString("code"));
        assertEquals("Germany", ((ReadableMap) germany.value).getString("name"));

        Reply number = new Reply();
        phone.getPhoneNumber("49", "01701234567", number);
        assertEquals("+491701234567", number.value);

        Reply valid = new Reply();
        phone.isValidNumber("1", "2015550123", valid);
        assertEquals(true, valid.value);
        Reply invalid = new Reply();
        phone.isValidNumber("1", "123", invalid);
        assertEquals(false, invalid.value);
    }

    @Test
    public void rejectsABadNumber() {
        ALNativePhoneHelper phone = new RnHost().module("ALNativePhoneHelper");
        Reply reply = new Reply();
        phone.getPhoneNumber("49", "0170-CALL-ME", reply);
        assertTrue(reply.rejected);
        assertTrue(reply.error instanceof NumberFormatException);
    }
}
