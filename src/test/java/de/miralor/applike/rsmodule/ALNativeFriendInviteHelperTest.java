package de.miralor.applike.rsmodule;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ALNativeFriendInviteHelperTest {
    @Test
    public void writesTheQrCodeAndSharesTheLink() {
        ALNativeFriendInviteHelper invite = new RnHost().module("ALNativeFriendInviteHelper");

        Reply qr = new Reply();
        invite.createQRCodeForFacebook("https://invite.example/f/abc123", qr);
        File image = new File(Uri.parse((String) qr.value).getPath());
        assertEquals("qr-codes", image.getParentFile().getName());
        assertTrue(image.length() > 0);

        invite.shareAffiliateLink("fb-42", 2, "Join me", "Get %.0f coins with my code %s", "https://invite.example/f/abc123");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Get 2 coins with my code fb-42", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
