package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

// Pins the logo view at its current position once the animation ends
public final class ZoomSessionActivityImpl$7 extends AnimatorListenerAdapter {
    public Activity activityRef;
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$7(ZoomSessionActivityImpl activity, Activity activityRef) {
        super();
        this.activity = activity;
        this.activityRef = activityRef;
    }

    public final void onAnimationEnd(Animator animator) {
        try {
            // The activity is checked before the layout is touched, since the end callback can
            // arrive after the activity starts finishing.
            if (!ActivityHelper.isActivityFinishing(this.activityRef)) {
                // The view's current size and the margins taken from its current top-left corner keep
                // the logo where the animation left it once it is laid out again.
                ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(this.activity.logoView.getWidth(), this.activity.logoView.getHeight());
                params.setMargins(this.activity.logoView.getLeft(), this.activity.logoView.getTop(), 0, 0);
                this.activity.logoView.setLayoutParams(params);
            }
        } catch (Exception e) {
            // Errors are logged rather than thrown, so a layout failure cannot crash the animation
            // callback.
            ErrorLogger.log(e);
        }
    }
}
