package com.jalvolia.zoom.sdk;

// Passes a message to the session fragment, if it is still attached.
public final class ZoomSessionActivityImpl$14 implements Runnable {
    public String message;
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$14(ZoomSessionActivityImpl activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        // Looked up at run time, so a message posted before the fragment was removed is dropped
        // rather than sent to a detached fragment.
        if (ZoomSessionActivityImpl.getSessionFragment(activity) != null) {
            ZoomSessionActivityImpl.getSessionFragment(activity).setMessage(this.message);
        }

    }
}
