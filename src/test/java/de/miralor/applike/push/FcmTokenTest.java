package de.miralor.applike.push;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

import de.miralor.applike.start.AppDriver;

import static org.junit.Assert.assertEquals;

/**
 * On a device with Play Services whose push token comes only after the first start, the
 * placeholder is never posted and the token reaches the backend once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FcmTokenTest.PlayServicesInstalled.class)
public class FcmTokenTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void theTokenIsPostedOnceWhenThePushServiceHandsItOut() throws Exception {
        FirebaseInstanceId.setToken(null);
        driver = new AppDriver().launch();
        assertEquals(Collections.emptyList(), driver.backend.state().fcmTokens());

        FirebaseInstanceId.setToken("push-token-1");
        driver.launch();
        driver.launch();
        assertEquals(Collections.singletonList("push-token-1"), driver.backend.state().fcmTokens());
    }

    /** The device has Play Services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesInstalled {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
