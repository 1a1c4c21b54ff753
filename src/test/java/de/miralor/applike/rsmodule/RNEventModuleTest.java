package de.miralor.applike.rsmodule;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = "com.facebook.react.bridge")
public class RNEventModuleTest {
    @Test
    public void emitsInstallAndWalletEvents() {
        RnHost host = new RnHost();
        RNEventModule events = host.module("RNEventModule");

        events.sendAppInstallEvent("com.example.game");
        events.sendWalletUpdateEvent();

        assertEquals(2, host.events.size());
        assertEquals("installed_app_event", host.events.get(0).name());
        assertEquals("com.example.game", ((ReadableMap) host.events.get(0).data()).getString("appId"));
        assertEquals("update_wallet_event", host.events.get(1).name());
        assertNull(host.events.get(1).data());

        // a new React context (a bundle reload) gets a new module, which is the instance now
        RnHost reloaded = new RnHost();
        assertSame(reloaded.module("RNEventModule"), RNEventModule.Instance());
    }

    @Test
    public void failsWithoutAReactInstance() {
        ReactApplicationContext bare = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new ALNativePackage().createNativeModules(bare)) {
            if (module instanceof RNEventModule) {
                try {
                    ((RNEventModule) module).sendAppInstallEvent("com.example.game");
                    fail("emitted without a React instance");
                } catch (RuntimeException expected) {
                    assertTrue(expected.getMessage().contains("React instance"));
                }
            }
        }
    }
}
