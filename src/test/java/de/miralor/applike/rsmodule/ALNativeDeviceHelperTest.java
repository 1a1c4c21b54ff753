package de.miralor.applike.rsmodule;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.miralor.applike.start.AppDriver;
import unnamed.AppEnvironment;
import unnamed.AppPreferences;
import unnamed.BackendClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge",
        qualifiers = "w360dp-h640dp-xhdpi")
public class ALNativeDeviceHelperTest {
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
    public void answersFromTheDeviceAndStoresTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ALNativeDeviceHelper device = new RnHost().module("ALNativeDeviceHelper");

        assertEquals("a1b2c3d4", Reply.to(device::getAndroidId).arg(0));
        assertEquals(app.getPackageName(), Reply.to(device::getAppId).arg(0));
        assertEquals("en_US", Reply.to(device::getDeviceLocale).arg(0));
        assertEquals("720.0", Reply.to(device::getDeviceScreenWidth).arg(0));
        assertEquals("1280.0", Reply.to(device::getDeviceScreenHeight).arg(0));
        assertEquals("35", Reply.to(device::getOsApiLevel).arg(0));
        assertEquals("errorReading", Reply.to(device::getAdvertiserId).arg(0));
        assertEquals("NO_FCM_REGID_FOUND", Reply.to(device::getFCMID).arg(0));
        assertEquals("empty result", Reply.to(device::getSafetyNetToken).arg(0));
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

        device.setUserPassword("s3cret-pw");
        assertEquals("s3cret-pw", Reply.to(device::getUserPassword).arg(0));
        device.setAuthToken("bearer-77");
        assertEquals("bearer-77", BackendClient.getInstance(app).getAndroidUser().getBearerToken());
        device.setDeviceUUID("uuid-from-js");
        assertEquals("uuid-from-js", AppEnvironment.readUuid(app));
        device.setServiceAllowed();
        assertTrue(AppPreferences.getServiceAllowed(app, false));
    }

    @Test
    public void passesABadTokenLengthOn() {
        ALNativeDeviceHelper device = new RnHost().module("ALNativeDeviceHelper");
        try {
            device.getRequestToken(-1, new Reply());
            fail("a negative length gave a token");
        } catch (NegativeArraySizeException expected) {
            // the length from JavaScript is not checked
        }
    }
}
