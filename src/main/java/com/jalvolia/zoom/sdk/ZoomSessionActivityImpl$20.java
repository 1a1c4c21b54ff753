package com.jalvolia.zoom.sdk;

import android.view.MotionEvent;
import android.view.View;

// Forwards touches below the preview area to the touch handler
public final class ZoomSessionActivityImpl$20 implements View.OnTouchListener {
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$20(ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN. Only the initial press is forwarded; move and up events
        // are not.
        int actionDown = 0;

        // Only touches lower than the preview height plus the frame top margin plus 50 px of slack
        // are forwarded.
        if (event.getAction() == actionDown && event.getY() > (float) (this.activity.previewView.getHeight() + ZoomSDK.currentCustomization.frameCustomization.topMargin + 50)) {
            try {
                ZoomSessionActivityImpl.getTouchHandler(this.activity).dispatchTouch(event, this.activity.touchTarget);
            } catch (Exception ignored) {
                ;
            }
        }

        return true;
    }
}
