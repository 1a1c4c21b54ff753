package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.DecelerateInterpolator;

// Shows the ID scan frame and fades the background in
public final class ZoomSessionActivityImpl$19 implements Runnable {
    public boolean fadeIn;
    public final ZoomSessionActivityImpl owner;

    public ZoomSessionActivityImpl$19(ZoomSessionActivityImpl zoomSessionActivityImpl, boolean z) {
        this.owner = zoomSessionActivityImpl;
        this.fadeIn = z;
    }

    public final void run() {
        // Scanning is switched off before the views are shown, so touches during the fade do not
        // start a capture.
        ZoomSessionActivityImpl.setScanning(this.owner, false);
        this.owner.instructionsView.setVisibility(0);
        this.owner.feedbackView.setVisibility(0);
        this.owner.frameView.setVisibility(0);
        // Despite its name, a false fadeIn means a first entry: the hint is removed and the title
        // fades out. A true value only refreshes the frame and background.
        if (!this.fadeIn) {
            this.owner.hintView.setVisibility(8);
            // The feedback and title fades start at 600 and 900 ms, so the title stays readable
            // 300 ms longer than the feedback.
            this.owner.feedbackView.animate().alpha(0.0f).setDuration(300).setStartDelay(600).setInterpolator(new DecelerateInterpolator());
            this.owner.titleView.setAlpha(1.0f);
            this.owner.titleView.animate().alpha(0.0f).setDuration(300).setStartDelay(900).setInterpolator(new DecelerateInterpolator());
            ZoomSessionActivityImpl.setIdType(this.owner, this.owner.idType);
        }
        this.owner.frameView.animate().alpha(1.0f).setDuration(300).setStartDelay(600).setInterpolator(new DecelerateInterpolator());
        // The stored alpha is on a 0 to 255 scale and is mapped to the 0 to 1 range used by view
        // alpha, for example 128 becomes about 0.5.
        float backgroundAlpha = ((float) ColorUtils.getBackgroundAlpha(this.owner)) / 255.0f;
        final ZoomSessionActivityImpl$19 self = this;

        this.owner.backgroundView.animate().alpha(backgroundAlpha).setDuration(300).setStartDelay(600).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // onAnimationComplete is tied to the background fade, which ends at 900 ms along
                // with the frame fade.
                self.owner.onAnimationComplete();
            }
        });
    }
}
