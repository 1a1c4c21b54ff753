package de.miralor.applike.rsmodule;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host and the JavaScript side of the bridge: a ReactApplicationContext over the
 * Robolectric application, the modules taken by name from ALNativePackage, and the events they
 * emit. No React instance runs (there is no JavaScript engine on a JVM): the context gets a
 * CatalystInstance that only hands out a device event emitter recording what is emitted.
 * Tests using it need @Config(shadows = {ShadowArguments.class, ShadowReactBridge.class},
 * instrumentedPackages = "com.facebook.react.bridge").
 */
public final class RnHost {
    public record Event(String name, Object data) {
    }

    public final ReactApplicationContext context;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    public RnHost() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(catalystInstance());
        for (NativeModule module : new ALNativePackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
    }

    public Map<String, NativeModule> modules() {
        return modules;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        NativeModule module = modules.get(name);
        if (module == null) {
            throw new IllegalArgumentException("ALNativePackage has no module " + name);
        }
        return (T) module;
    }

    /** The activity the modules see as their current one, as when the React screen is resumed. */
    public RnHost resume(Activity activity) {
        context.onHostResume(activity);
        return this;
    }

    private CatalystInstance catalystInstance() {
        final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (method, args) -> method.equals("emit") ? events.add(new Event((String) args[0], args[1])) : null);
        final ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (method, args) -> null);
        return proxy(CatalystInstance.class, (method, args) -> {
            switch (method) {
                case "getReactQueueConfiguration":
                    return queues;
                case "isDestroyed":
                    return false;
                case "getJSModule":
                    return args[0] == DeviceEventManagerModule.RCTDeviceEventEmitter.class ? emitter : null;
                default:
                    throw new UnsupportedOperationException("no React instance runs here: " + method);
            }
        });
    }

    private interface Answer {
        Object answer(String method, Object[] args);
    }

    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return self == args[0];
                            case "hashCode":
                                return System.identityHashCode(self);
                            default:
                                return type.getSimpleName() + " of RnHost";
                        }
                    }
                    return answer.answer(method.getName(), args);
                }));
    }
}
