/*
 * Forwards log and analytics calls from JavaScript to the app log, AppsFlyer and Firebase
 * Analytics. Each method is a single fire-and-forget call that returns nothing.
 */
package de.miralor.applike.rsmodule;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppStartTracker;
import unnamed.AppEnvironment;
import unnamed.AppLog;

public class ALNativeLogger extends ReactContextBaseJavaModule {

    public ALNativeLogger(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ALNativeLogger";
    }

    @ReactMethod
    public void logAppStartTime() {
        float time = AppStartTracker.getInstance().getInitTime();
        // A start time of 0 is not logged.
        if (time != 0) {
            AppLog.cinfo("Finished Splash", time, this.getReactApplicationContext());
        }
    }

    @ReactMethod
    public void logSystemError(String error) {
        AppLog.error(error, this.getReactApplicationContext());
    }

    @ReactMethod
    public void logSystemInfo(String info, String value) {
        // Uses the one-argument overload when JavaScript sends no value.
        if (value == null) {
            AppLog.cinfo(info, this.getReactApplicationContext());
        } else {
            AppLog.cinfo(info, value, this.getReactApplicationContext());
        }
    }

    @ReactMethod
    public void logSystemInfoNumber(String info, float value) {
        AppLog.cinfo(info, value, this.getReactApplicationContext());
    }

    @ReactMethod
    public void logToAppsFlyer(final String eventName, final ReadableMap context) {
        // In develop mode no AppsFlyer event is sent at all.
        if (AppEnvironment.DEVELOP_MODE) {
            return;
        }
        Map<String, Object> contextMap = new HashMap<>();

        // A null map is sent as an empty map rather than as null.
        if (context != null) {
            contextMap = context.toHashMap();
        }

        AppsFlyerLib.getInstance().trackEvent(this.getReactApplicationContext(), eventName, contextMap);
    }

    @ReactMethod
    public void logToFirebase(final String eventName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.getReactApplicationContext());
        // Sends the event with no parameters.
        firebaseAnalytics.logEvent(eventName, null);
    }

    @ReactMethod
    public void logUserEvent(final String action, final ReadableMap context) {
        if (context == null) {
            AppLog.logUserEvent(action, this.getReactApplicationContext());
        } else {
            HashMap<String, String> extra = new HashMap<>();
            HashMap<String, Object> rawExtra = context.toHashMap();

            //check if all values in rawExtra are strings
            for (Map.Entry<String, Object> entry : rawExtra.entrySet()) {

                // All-or-nothing: React Native turns JavaScript numbers into Double. So
                // {"screen":"home","count":3} fails on "count", logs "Key: count" and drops the
                // whole event.
                if (entry.getValue() instanceof String) {
                    extra.put(entry.getKey(), (String) entry.getValue());
                } else {
                    AppLog.error("Context value has the wrong type", "Key: " + entry.getKey(), this.getReactApplicationContext());
                    return;
                }
            }

            AppLog.logUserEvent(action, extra, this.getReactApplicationContext());
        }
    }
}
