package de.miralor.applike.activities;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.miralor.applike.start.AppDriver;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the device is created and authenticated on the backend, and the splash screen goes
 * on by the login method.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void aNewInstallCreatesItsDeviceAndShowsTheLoginMethods() {
        driver.launch();

        assertTrue(driver.activity() instanceof SplashScreenActivity);
        driver.find("button_email_register");
        driver.find("button_google_login");
        State.Device device = driver.backend.state().devices().values().iterator().next();
        assertEquals("a1b2c3d4", device.androidId);
        List<String> requests = driver.backend.state().requestLog();
        assertTrue(requests.indexOf("POST /api/mobile-anon/user/create") < requests.indexOf("POST /api/mobile-anon/auth/device"));
        assertTrue(requests.contains("GET /api/mobile/user"));
    }

    @Test
    public void withTheBackendDownTheSplashSaysSoAndTriesAgain() {
        driver.backend.setDown(true);
        driver.launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(de.miralor.applike.R.string.network_error_title), driver.text("header"));
        assertTrue(driver.backend.state().devices().isEmpty());

        driver.backend.setDown(false);
        driver.click("button_positive");

        driver.find("button_email_register");
        assertEquals(1, driver.backend.state().devices().size());
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeTheNextRequest() throws Exception {
        driver.backend.setTokenLifetimeSeconds(3);
        driver.launch();
        Thread.sleep(4000);

        driver.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));

        List<String> requests = driver.backend.state().requestLog();
        int renewed = requests.lastIndexOf("POST /api/mobile-anon/auth/device");
        assertTrue(renewed > requests.indexOf("POST /api/mobile-anon/auth/device"));
        assertTrue(requests.subList(renewed, requests.size()).contains("GET /api/mobile/user"));
        driver.find("button_email_register");
    }
}
