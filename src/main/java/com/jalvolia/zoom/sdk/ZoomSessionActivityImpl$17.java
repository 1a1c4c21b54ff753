package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// Hides the view once its animation ends
public final class ZoomSessionActivityImpl$17 extends AnimatorListenerAdapter {
    public View view;

    public ZoomSessionActivityImpl$17(View view) {
        super();
        this.view = view;
    }

    public final void onAnimationEnd(Animator animator) {
        // 4 is View.INVISIBLE: the view keeps its layout space, so surrounding views do not shift
        // when it disappears.
        this.view.setVisibility(4);
    }
}
