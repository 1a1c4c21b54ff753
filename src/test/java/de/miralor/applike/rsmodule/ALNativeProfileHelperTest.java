package de.miralor.applike.rsmodule;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import de.miralor.applike.start.AppDriver;
import unnamed.BackendClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeProfileHelperTest {
    @Test
    public void uploadsThePictureToTheBackend() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            // The splash screen creates this device on the stub backend.
            driver.launch();
            Application app = RuntimeEnvironment.getApplication();
            File picture = new File(app.getFilesDir(), "me.png");
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ALNativeProfileHelper profile = new RnHost().module("ALNativeProfileHelper");

            Reply upload = new Reply();
            profile.updateUserProfile(Uri.fromFile(picture).toString(), upload);
            driver.idle();

            assertEquals(true, upload.arg(0));
            String uuid = BackendClient.getInstance(app).getAndroidUser().getUUID();
            assertFalse(driver.backend.state().userOfDevice(uuid).image.isEmpty());
        } finally {
            driver.close();
        }
    }

    @Test
    public void validatesEmails() {
        ALNativeProfileHelper profile = new RnHost().module("ALNativeProfileHelper");
        assertEquals(true, Reply.to(r -> profile.validateEmail("mia@example.com", r)).arg(0));
        assertEquals(false, Reply.to(r -> profile.validateEmail("mia@", r)).arg(0));
    }
}
