/*
 * Builds the device-registration JSON for the JavaScript side. The device parameters are wrapped
 * as {"user": {"device": {...}, "clientId": "..."}}, turned into a string and returned through a
 * single callback call.
 */
package de.miralor.applike.rsmodule;

import com.android.installreferrer.api.InstallReferrerClient;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

import unnamed.DeviceInfo;
import unnamed.AppLogger;

public class ALNativeCreateDevice extends ReactContextBaseJavaModule {

    public InstallReferrerClient installReferrerClient;
    public ReactApplicationContext context;

    public ALNativeCreateDevice(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "ALNativeCreateDevice";
    }

    private String getCreateDeviceJSON() {
        try {
            JSONObject deviceDict = DeviceInfo.getDeviceParams(this.context);
            JSONObject dataDict = new JSONObject();
            dataDict.put("device", deviceDict);
            // Any ".debug" text is removed from the id string before it is stored.
            dataDict.put("clientId", "com.example.app".replace(".debug", ""));
            JSONObject rootDict = new JSONObject();
            rootDict.put("user", dataDict);

            return rootDict.toString();
        } catch (Exception ex) {
            AppLogger.error("Could not get create device JSON", ex, this.context);
            // On any failure the callback receives an empty string instead of JSON, so callers
            // must handle "".
            return "";
        }
    }

    @ReactMethod
    public void getCreateDeviceJson(Callback successCallback) {
        successCallback.invoke(this.getCreateDeviceJSON());
    }
}
