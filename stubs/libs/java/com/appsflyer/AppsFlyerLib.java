// Stands in for the AppsFlyer SDK's entry class (served by no registry here), used by
// de.miralor.applike.rsmodule.ALNativeLogger: an attribution service is not rebuilt. It keeps the
// tracked events in memory so that a run can see what was tracked.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public static final List<Map<String, Object>> TRACKED = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Records the event name under "eventName" next to its values.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>(eventValues);
        event.put("eventName", eventName);
        synchronized (TRACKED) {
            TRACKED.add(event);
        }
    }
}
