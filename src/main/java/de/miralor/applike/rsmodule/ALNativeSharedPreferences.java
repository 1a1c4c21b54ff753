/*
 * Exposes app preference reads and writes to React Native JavaScript under the name returned by
 * getName. Every method passes the stored React context to a static AppPreferences or
 * AppUsageSender helper. Getters answer through a Promise or a one-shot Callback, depending on the
 * method, so JavaScript callers must use the matching style. The two legacy methods bypass
 * AppPreferences and work directly on the private preferences file
 * "wit_player_shared_preferences".
 */
package de.miralor.applike.rsmodule;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import unnamed.AppPreferences;
import unnamed.AppUsageSender;

public class ALNativeSharedPreferences extends ReactContextBaseJavaModule {
    /**
     * The React application context from the constructor, reused as the Android Context for every
     * preference call.
     */
    public ReactApplicationContext context;

    public ALNativeSharedPreferences(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules by this exact string, so renaming it
        // breaks the JS callers.
        return "ALNativeSharedPreferences";
    }

    /**
     * BOOLEAN VALUES
     */

    @ReactMethod
    public void getBoolean(String key, Promise promise) {
        // false is passed as the fallback value, and the promise resolves with whatever boolean
        // AppPreferences returns.
        boolean value = AppPreferences.getValue(context, key, false);
        promise.resolve(value);
    }

    @ReactMethod
    public void setBoolean(String key, boolean val) {
        AppPreferences.setValue(context, key, val);
    }

    /**
     * STRING VALUES
     */

    @ReactMethod
    public void getString(String key, Promise promise) {
        // null is passed as the fallback, so JavaScript should expect the promise to resolve with
        // null.
        String value = AppPreferences.getValue(context, key, null);
        promise.resolve(value);
    }

    /**
     * Same read as getString, but the result is delivered through a Callback rather than a
     * Promise.
     */
    @ReactMethod
    public void getValue(String key, Callback callback) {
        String value = AppPreferences.getValue(context, key, null);
        callback.invoke(value);
    }

    @ReactMethod
    public void setValue(String key, String value) {
        AppPreferences.setValue(context, key, value);
    }

    /**
     *
     * GETTER and SETTER
     *
     */

    @ReactMethod
    public void getUserHasRated(Promise promise) {
        promise.resolve(AppPreferences.getUserHasRated(context));
    }


    @ReactMethod
    public void setUserHasRated() {
        AppPreferences.setUserHasRated(context);
    }

    @ReactMethod
    public void getShowRatingCount(Promise promise) {
        promise.resolve(AppPreferences.getShowRatingCount(context));
    }

    @ReactMethod
    public void getShowRatingDialogTimestamp(Promise promise) {
        promise.resolve(AppPreferences.getShowRatingTimestamp(context));
    }

    /**
     * Despite being a setter, this resolves the promise with the value that
     * AppPreferences.setShowRatingCount returns, so the JS side receives a result.
     */
    @ReactMethod
    public void setShowRatingCount(Promise promise) {
        promise.resolve(AppPreferences.setShowRatingCount(context));
    }

    /**
     * The timestamp arrives from JavaScript as a string and is handed on unchanged.
     */
    @ReactMethod
    public void setShowRatingDialogTimestamp(String date) {
        AppPreferences.setShowRatingTimestamp(context, date);
    }

    @ReactMethod
    public void removeShowRatingDialogTimestamp() {
        AppPreferences.removeShowRatingTimestamp(context);

    }

    @ReactMethod
    public void setShowRatingDialog(boolean bool) {
        AppPreferences.setShowRating(context, bool);
    }

    @ReactMethod
    public void getShowRatingDialog(Callback callback) {
        // false is the fallback passed to AppPreferences for the show-rating flag.
        boolean show = AppPreferences.getShowRating(context, false);
        callback.invoke(show);
    }

    @ReactMethod
    public void setFirstLoginTimeStamp(float loginTime) {
        AppPreferences.setFirstLoginTimeStamp(context, loginTime);
    }

    @ReactMethod
    public void getFirstLoginTimeStamp(Promise promise) {
        promise.resolve(AppPreferences.getFirstLoginTimeStamp(context));
    }

    @ReactMethod
    public void setLoggedIn() {
        AppPreferences.setLoggedIn(context);
    }

    @ReactMethod
    public void isLoggedIn(Promise promise) {
        promise.resolve(AppPreferences.isLoggedIn(context));
    }

    @ReactMethod
    public void isPartnerAppInstalled(String appPackage, Callback callback) {
        // The package name comes from JavaScript, and the check is delegated to AppUsageSender
        // using this module's context.
        callback.invoke(AppUsageSender.isAppInstalled(appPackage, context));
    }

    @ReactMethod
    public void setUserGotUsageRatingRequest() {
        AppPreferences.setUserGotUsageRatingRequest(context);
    }

    @ReactMethod
    public void getUserGotUsageRatingRequest(Callback callback) {
        callback.invoke(AppPreferences.getUserGotUsageRatingRequest(context));
    }

    @ReactMethod
    public void disableBithdayDialog() {
        // Always writes false; this module offers no method that sets the flag back to true.
        AppPreferences.setShowUserBirthdayDialog(context, false);
    }

    @ReactMethod
    public void shouldShowBirthdayDialog(Callback callback) {
        callback.invoke(AppPreferences.shouldShowUserBirthdayDialog(context));
    }

    @ReactMethod
    public void getBirthdayCoins(Callback callback) {
        callback.invoke(AppPreferences.getUserBirthdayCoins(context));
    }

    @ReactMethod
    public void getBirthdayNickname(Callback callback) {
        callback.invoke(AppPreferences.getUserBirthdayNickname(context));
    }

    @ReactMethod
    public void setSmsTimeStamp(float loginTime) {
        AppPreferences.setSmsTimeStamp(context, loginTime);
    }

    @ReactMethod
    public void getSmsTimeStamp(Promise promise) {
        promise.resolve(AppPreferences.getSmsTimeStamp(context));
    }

    @ReactMethod
    public void getLegacyValue(String key, Callback callback) {
        // Reads the raw SharedPreferences file in MODE_PRIVATE; Android's getString returns null
        // for a missing key and throws ClassCastException if the key holds a non-string value.
        SharedPreferences prefs = context.getSharedPreferences("wit_player_shared_preferences", Context.MODE_PRIVATE);
        callback.invoke(prefs.getString(key, null));
    }

    @ReactMethod
    public void clearLegacyValues() {
        SharedPreferences prefs = context.getSharedPreferences("wit_player_shared_preferences", Context.MODE_PRIVATE);
        // clear() drops every key in that file, and apply() updates memory at once but writes to
        // disk asynchronously, so a following getLegacyValue already sees the empty file.
        prefs.edit().clear().apply();
    }
}
