package com.jalvolia.zoom.sdk;

// Hides the header and footer and posts an update to the ID scan overlay.
public final class ZoomSessionActivityImpl$18$5 implements Runnable {
    public ZoomSessionActivityImpl$18 owner;

    public ZoomSessionActivityImpl$18$5(ZoomSessionActivityImpl$18 zoomSessionActivityImpl$18) {
        this.owner = zoomSessionActivityImpl$18;
    }

    public final void run() {
        this.owner.this$0.headerView.setVisibility(4);
        IdScanOverlay idScanOverlay = owner.this$0.idScanView;
        // A zero delay still defers the overlay update to the overlay's next message loop pass,
        // after this runnable returns.
        idScanOverlay.postDelayed(new IdScanOverlay$1(idScanOverlay), 0L);

        // hides the footer
        this.owner.this$0.footerView.setVisibility(4);
    }
}
