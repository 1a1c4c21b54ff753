package com.jalvolia.zoom.sdk;

// Shows the captured message on the activity
public final class ZoomSessionActivityImpl$SessionResultHandler$3$1 implements Runnable {
    public ZoomSessionActivityImpl$SessionResultHandler$3 owner;

    public ZoomSessionActivityImpl$SessionResultHandler$3$1(ZoomSessionActivityImpl$SessionResultHandler$3 handler) {
        this.owner = handler;
    }

    public final void run() {
        // The message is read from the owner when this runs, not captured when it was posted.
        ZoomSessionActivityImpl.showMessage(this.owner.this$1.this$0, owner.message);
    }
}
