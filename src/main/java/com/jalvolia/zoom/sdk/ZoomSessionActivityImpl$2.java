package com.jalvolia.zoom.sdk;

import android.view.MotionEvent;
import android.view.View;

// OnTouch callback for the cancel button
public final class ZoomSessionActivityImpl$2 implements View.OnTouchListener {
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$2(ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
        boolean isCancel = event.getAction() == MotionEvent.ACTION_CANCEL;
        // The bounds add button width and left offset plus 10 px of slack, so a finger that drifts
        // slightly past the edge still counts as inside.
        boolean xInside = event.getX() >= 0.0F && event.getX() <= (float) (this.activity.cancelButton.getWidth() + this.activity.cancelButton.getLeft() + 10);
        boolean yInside = event.getY() >= 0.0F && event.getY() <= (float) (this.activity.cancelButton.getHeight() + this.activity.cancelButton.getTop() + 10);
        if (isDown) {
            this.activity.cancelButton.setAlpha(0.4F);
        } else if (isCancel || !xInside || !yInside) {
            this.activity.cancelButton.setAlpha(1.0F);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.cancelButton.setAlpha(1.0F);
            // The button is disabled first so a second ACTION_UP cannot finish the session twice.
            this.activity.cancelButton.setEnabled(false);
            // An existing status is reported as is. Otherwise the result depends on camera
            // permission.
            if (ZoomSessionActivityImpl.getSessionStatus(this.activity) != null) {
                this.activity.finishSession(ZoomSessionActivityImpl.getSessionStatus(this.activity), (ZoomIDScanStatus) null);
            } else {
                // With permission the session is cancelled directly. Without permission the code
                // requests it and then reports CAMERA_PERMISSION_DENIED.
                if (this.activity.hasCameraPermission()) {
                    this.activity.cancelSession(false);
                    return true;
                }

                this.activity.requestCameraPermission();
                this.activity.finishSession(ZoomSessionStatus.CAMERA_PERMISSION_DENIED, (ZoomIDScanStatus) null);
            }
        }

        // Always consumes the event, so no other listener receives touches on this view.
        return true;
    }
}
