/*
 * Lets native Android code push events to React Native JavaScript through the device event
 * emitter. The constructor records itself in a static field so code outside the bridge can reach
 * it through Instance(). Install events carry the package name under "appId", while wallet updates
 * send no payload.
 */
package de.miralor.applike.rsmodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNEventModule extends ReactContextBaseJavaModule {

    public static RNEventModule instance;
    public ReactApplicationContext reactApplicationContext;
    public static RNEventModule Instance() {
        return instance;
    }

    public RNEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
        // The latest constructed module, that of the current React context, is the static
        // instance; Instance() returns null until one exists.
        instance = this;
    }

    @Override
    public String getName() {
        return "RNEventModule";
    }

    public void sendAppInstallEvent(String packageName) {
        WritableMap params = Arguments.createMap();
        // JavaScript listeners for "installed_app_event" receive an object with one field, appId,
        // holding the package name.
        params.putString("appId", packageName);
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("installed_app_event", params);
    }

    public void sendWalletUpdateEvent() {
        // The payload is null, so listeners get only the "update_wallet_event" signal with no
        // data.
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("update_wallet_event", null);
    }
}
