package com.jalvolia.zoom.sdk;

// Finishes the session with the current session status and ID scan status
public final class ZoomSessionActivityImpl$IdScanResultHandler$2$4 implements Runnable {
    public ZoomSessionActivityImpl$IdScanResultHandler$2 owner;

    public ZoomSessionActivityImpl$IdScanResultHandler$2$4(ZoomSessionActivityImpl$IdScanResultHandler$2 handler) {
        this.owner = handler;
    }

    public final void run() {
        // Reads the statuses at run time, so the values reported are those current when this runs,
        // not when it was posted.
        this.owner.this$1.this$0.finishSession(this.owner.this$1.this$0.sessionResult.getStatus(), this.owner.this$1.this$0.idScanResult.getZoomIDScanStatus());
    }
}
