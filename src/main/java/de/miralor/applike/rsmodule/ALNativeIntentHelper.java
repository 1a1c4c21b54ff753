/*
 * Lets JavaScript start activities: it can relaunch the main screen or open store pages, which
 * PlayStoreIntents builds from a package name.
 */
package de.miralor.applike.rsmodule;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import de.miralor.applike.activities.MainActivity;

import java.util.Timer;

import unnamed.PlayStoreIntents;

public class ALNativeIntentHelper extends ReactContextBaseJavaModule {

    public static Timer timer;
    public ReactApplicationContext context;

    public ALNativeIntentHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "ALNativeIntentHelper";
    }

    @ReactMethod
    public void restartApp() {
        Intent mStartActivity = new Intent(this.context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity. NEW_TASK is required
        // because the launch comes from the application context.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
    }

    @ReactMethod
    public void sendIntentForPlayStore(String packageName) {
        PlayStoreIntents.sendIntentForPlayStore(this.context, packageName);
    }

    @ReactMethod
    public void sendIntentForPlayStoreWithReferrer(String packageName) {
        PlayStoreIntents.sendIntentForPlayStoreWithReferrer(this.context, packageName);
    }

    @ReactMethod
    public void sendIntentForPlayStoreRating() {
        // Passes this app's own package name, so the store page that opens is the app's own.
        PlayStoreIntents.sendIntentForPlayStore(this.context, this.context.getPackageName());
    }
}
