package com.jalvolia.zoom.sdk;

// Passes a progress value to the session fragment, if it is still attached.
public final class ZoomSessionActivityImpl$11 implements Runnable {
    public float progress;
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$11(ZoomSessionActivityImpl activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    public final void run() {
        // The fragment is looked up again on each call rather than cached, so a fragment removed
        // after this was posted is skipped instead of updated.
        if (ZoomSessionActivityImpl.getSessionFragment(activity) != null) {
            ZoomSessionActivityImpl.getSessionFragment(activity).setProgress(progress);
        }

    }
}
