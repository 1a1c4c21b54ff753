/*
 * Exposes device, account and app-state values to JavaScript. Each getter reads one value from the
 * platform or a helper and passes it to the callback. The setters store values the JavaScript side
 * supplies: the auth token, the password, the device UUID and the service-allowed flag. The module
 * keeps no state of its own beyond the React context used for these lookups.
 */
package de.miralor.applike.rsmodule;

import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import de.miralor.applike.utils.DeviceUtils;

import unnamed.AppEnvironment;
import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.DeviceInfo;
import unnamed.UserCredentials;
import unnamed.NetworkUtil;
import unnamed.FcmMessageHandler;
import unnamed.AppLogger;

public class ALNativeDeviceHelper extends ReactContextBaseJavaModule {

    public ReactApplicationContext context;

    public ALNativeDeviceHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "ALNativeDeviceHelper";
    }

    @ReactMethod
    public void getAdvertiserId(Callback successCallback) {
        successCallback.invoke(DeviceUtils.readAdvertiserId(this.context));
    }

    @ReactMethod
    public void getAndroidId(Callback successCallback) {
        String android_id = AppEnvironment.readAndroidId(this.context);
        successCallback.invoke(android_id);
    }

    @ReactMethod
    public void getAppId(Callback successCallback) {
        successCallback.invoke(DeviceInfo.getCleanAppId());
    }

    @ReactMethod
    public void getDeviceLocale(Callback successCallback) {
        successCallback.invoke(DeviceInfo.getDeviceLocale(this.context));
    }

    @ReactMethod
    public void getDeviceName(Callback successCallback) {
        successCallback.invoke(Build.DEVICE);
    }

    @ReactMethod
    public void getDeviceScreenHeight(Callback successCallback) {
        // Starts at 0 so the callback still fires if the size lookup fails. The value is sent as
        // the string of a double, so a height of 1920 arrives as "1920.0" and a failure arrives as
        // "0.0".
        double screenHeight = 0;
        try {
            screenHeight = DeviceInfo.getDisplaySize(this.context).y;
        } catch (Exception ex) {
            AppLogger.error("Could not get screen height", ex, this.context);
        }
        successCallback.invoke(String.valueOf(screenHeight));
    }

    @ReactMethod
    public void getDeviceScreenWidth(Callback successCallback) {
        // Works like the height: 0 on failure, and a width of 1080 is sent as "1080.0".
        double screenWidth = 0;
        try {
            screenWidth = DeviceInfo.getDisplaySize(this.context).x;
        } catch (Exception ex) {
            AppLogger.error("Could not get screen width", ex, this.context);
        }
        successCallback.invoke(String.valueOf(screenWidth));
    }

    @ReactMethod
    public void getDeviceType(Callback successCallback) {
        // Falls back to DeviceUtils.DEFAULT_DEVICE_TYPE when no device type has been stored.
        successCallback.invoke(AppPreferences.getDeviceType(this.context, DeviceUtils.DEFAULT_DEVICE_TYPE));
    }

    @ReactMethod
    public void getFCMID(Callback successCallback) {
        successCallback.invoke(FcmMessageHandler.getFCMToken(this.context));
    }

    @ReactMethod
    public void getModelName(Callback successCallback) {
        successCallback.invoke(Build.MODEL);
    }

    @ReactMethod
    public void getOsApiLevel(Callback successCallback) {
        // Sent as a string, so API level 29 arrives as "29".
        successCallback.invoke(String.valueOf(Build.VERSION.SDK_INT));
    }

    @ReactMethod
    public void getOsVersion(Callback successCallback) {
        // Reads the Java os.version system property; the Android API level is reported separately
        // by getOsApiLevel.
        successCallback.invoke(System.getProperty("os.version"));
    }

    @ReactMethod
    public void getProductName(Callback successCallback) {
        successCallback.invoke(Build.PRODUCT);
    }

    @ReactMethod
    public void getRequestToken(int length, Callback successCallback) {
        // length is passed straight through to DeviceInfo.getRequestToken.
        String toke = DeviceInfo.getRequestToken(length);
        successCallback.invoke(toke);
    }

    @ReactMethod
    public void getUserPassword(Callback successCallback) {
        successCallback.invoke(UserCredentials.getUserPassword(this.context));
    }

    @ReactMethod
    public void hasInternetConnection(Callback successCallback) {
        // Passes a boolean to the callback, unlike the string-valued getters.
        successCallback.invoke(NetworkUtil.hasNetworkConnection(this.context));
    }

    @ReactMethod
    public void setAuthToken(String authToken) {
        UserCredentials.setAuthToken(this.context, authToken);
    }

    @ReactMethod
    public void setDeviceUUID(String uuid) {
        DeviceInfo.setDeviceUUID(context, uuid);
    }

    @ReactMethod
    public void setServiceAllowed() {
        // The consent is logged before the flag is stored.
        AppLog.cinfo("User allowed service", this.context);
        AppPreferences.setServiceAllowed(context, true);
    }

    @ReactMethod
    public void setUserPassword(String userPassword) {
        UserCredentials.setUserPassword(this.context, userPassword);
    }

    @ReactMethod
    public void getSafetyNetToken(Callback successCallback) {
        String token = "empty result";
        successCallback.invoke(token);
    }

    @ReactMethod
    public void updateFCMifNeeded() {
        DeviceInfo.updateFCMIDIfNeeded(context);
    }
}
