package com.jalvolia.zoom.sdk;

// Shows the session UI of the activity.
public final class ZoomSessionActivityImpl$16 implements Runnable {
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$16(ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }

    public final void run() {
        // Does only the delegation, so it can be posted to a handler or view queue and run later
        // on that thread.
        ZoomSessionActivityImpl.showSessionUi(this.activity);
    }
}
