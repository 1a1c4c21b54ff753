package de.miralor.applike.rsmodule;

import android.app.Application;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.miralor.applike.start.AppDriver;
import unnamed.BackendClient;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge",
        qualifiers = "w360dp-h640dp-xhdpi")
public class ALNativeCreateDeviceTest {
    private AppDriver driver;

    @Before
    public void process() throws Exception {
        // A fresh app process: the local user lives in the BackendClient singleton.
        driver = new AppDriver();
    }

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void buildsTheCreateDeviceJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ALNativeCreateDevice create = new RnHost().module("ALNativeCreateDevice");

        JSONObject user = new JSONObject((String) Reply.to(create::getCreateDeviceJson).arg(0)).getJSONObject("user");

        assertEquals("com.example.app", user.getString("clientId"));
        JSONObject device = user.getJSONObject("device");
        assertEquals("a1b2c3d4", device.getString("androidId"));
        assertEquals(BackendClient.getInstance(app).getAndroidUser().getPassword(), device.getString("password"));
        assertEquals("720", device.getString("displayWidth"));
        assertEquals("1280", device.getString("displayHeight"));
        assertEquals("phone", device.getString("type"));
    }
}
