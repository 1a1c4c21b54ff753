package de.miralor.applike.rsmodule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.valvaza.JustTrackSdkModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import de.miralor.applike.start.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example of the React Native part: starts the app against the stub backend, takes
 * each module from ALNativePackage by name, calls it once as the JavaScript side would and prints
 * what it answered. Run: mvn -q test -Dtest=RnExample
 * Its name is outside surefire's default pattern, so a plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class RnExample {
    private static void print(String call, Consumer<Reply> module) {
        System.out.println(call + " -> " + Reply.to(module));
    }

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.launch();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RnHost host = new RnHost().resume(activity);
            System.out.println("ALNativePackage: " + host.modules().keySet());

            ALNativeCreateDevice create = host.module("ALNativeCreateDevice");
            print("ALNativeCreateDevice.getCreateDeviceJson()", create::getCreateDeviceJson);

            ALNativeDeviceHelper device = host.module("ALNativeDeviceHelper");
            print("ALNativeDeviceHelper.getDeviceScreenWidth()", device::getDeviceScreenWidth);

            ALNativeFriendInviteHelper invite = host.module("ALNativeFriendInviteHelper");
            print("ALNativeFriendInviteHelper.createQRCodeForFacebook(\"https://invite.example/f/abc123\")",
                    r -> invite.createQRCodeForFacebook("https://invite.example/f/abc123", r));

            ALNativeFyberIntegration offers = host.module("ALNativeFyberIntegration");
            print("ALNativeFyberIntegration.startFyberSDK(\"token-1\", \"app-9\", \"user-3\")",
                    r -> offers.startFyberSDK("token-1", "app-9", "user-3", r));

            ALNativeIntentHelper intents = host.module("ALNativeIntentHelper");
            intents.sendIntentForPlayStore("com.example.game");
            System.out.println("ALNativeIntentHelper.sendIntentForPlayStore(\"com.example.game\") started "
                    + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

            ALNativeLogger logger = host.module("ALNativeLogger");
            logger.logToAppsFlyer("af_purchase", JavaOnlyMap.of("item", "voucher-5"));
            System.out.println("ALNativeLogger.logToAppsFlyer(\"af_purchase\", {item: \"voucher-5\"}) tracked "
                    + com.appsflyer.AppsFlyerLib.TRACKED);

            ALNativePhoneHelper phone = host.module("ALNativePhoneHelper");
            print("ALNativePhoneHelper.getPhoneInfoForRegion(\"DE\")", r -> phone.getPhoneInfoForRegion("DE", r));

            File picture = new File(activity.getFilesDir(), "me.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ALNativeProfileHelper profile = host.module("ALNativeProfileHelper");
            Reply upload = new Reply();
            profile.updateUserProfile(Uri.fromFile(picture).toString(), upload);
            driver.idle();
            System.out.println("ALNativeProfileHelper.updateUserProfile(\"" + Uri.fromFile(picture) + "\") -> " + upload);

            ALNativeSharedPreferences prefs = host.module("ALNativeSharedPreferences");
            prefs.setValue("nickname", "Mia");
            print("ALNativeSharedPreferences.getString(\"nickname\")", r -> prefs.getString("nickname", r));

            RNEventModule events = host.module("RNEventModule");
            events.sendAppInstallEvent("com.example.game");
            System.out.println("RNEventModule.sendAppInstallEvent(\"com.example.game\") emitted " + host.events);

            JustTrackSdkModule tracking = host.module("JustTrackSdk");
            print("JustTrackSdk.init(\"api-token-1\", \"campaign-7\")", r -> tracking.init("api-token-1", "campaign-7", r));
            shadowOf(Looper.getMainLooper()).idle();
            print("JustTrackSdk.getAffiliateLink(\"com.example.game\")", r -> tracking.getAffiliateLink("com.example.game", r));
        } finally {
            driver.close();
        }
    }
}
