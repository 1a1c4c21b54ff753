package de.miralor.applike.rsmodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valvaza.JustTrackSdkModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers every native module that the JavaScript side calls; the app has no native views.
 */
public class ALNativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ALNativeCreateDevice(reactContext));
        modules.add(new ALNativeDeviceHelper(reactContext));
        modules.add(new ALNativeFriendInviteHelper(reactContext));
        modules.add(new ALNativeFyberIntegration(reactContext));
        modules.add(new ALNativeIntentHelper(reactContext));
        modules.add(new ALNativeLogger(reactContext));
        modules.add(new ALNativePhoneHelper(reactContext));
        modules.add(new ALNativeProfileHelper(reactContext));
        modules.add(new ALNativeSharedPreferences(reactContext));
        modules.add(new RNEventModule(reactContext));
        modules.add(new JustTrackSdkModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
