package de.miralor.applike.rsmodule;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeDeviceHelperTest {
    @Test
    public void answersFromTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ALNativeDeviceHelper device = new RnHost().module("ALNativeDeviceHelper");

        assertEquals("a1b2c3d4", Reply.to(device::getAndroidId).arg(0));
        assertTrue(((String) Reply.to(r -> device.getRequestToken(24, r)).arg(0)).matches("[A-Za-z0-9]{24}"));

        assertEquals("phone", Reply.to(device::getDeviceType).arg(0));
        AppPreferences.setDeviceType(app, "tablet");
        assertEquals("tablet", Reply.to(device::getDeviceType).arg(0));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(false, Reply.to(device::hasInternetConnection).arg(0));
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, Reply.to(device::hasInternetConnection).arg(0));
    }
}
