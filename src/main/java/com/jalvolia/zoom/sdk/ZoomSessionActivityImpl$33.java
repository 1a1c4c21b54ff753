package com.jalvolia.zoom.sdk;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import unnamed.DrawableLoader;

// Sets up the UI, animates the background and border colors and starts the session.
public final class ZoomSessionActivityImpl$33 implements ValueAnimator.AnimatorUpdateListener, Runnable {
    public final ZoomSessionActivityImpl owner;

    public ZoomSessionActivityImpl$33(ZoomSessionActivityImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The ArgbEvaluator yields a boxed Integer ARGB color, which is unboxed for
        // setBackgroundColor.
        this.owner.backgroundColorView.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
        this.owner.backgroundColorView.invalidate();
    }

    public final void run() {
        this.owner.setupUi();
        // A branding image of 0 means none is set; the default branding stays in place.
        if (ZoomSDK.isAlternateCustomizationActive() && ZoomSDK.alternateCustomization.backgroundCustomization.brandingImage != 0) {
            this.owner.brandingView.setImageDrawable(DrawableLoader.getDrawable(this.owner, ZoomSDK.alternateCustomization.backgroundCustomization.brandingImage));
        }
        final Integer type = ColorUtils.getColor(this.owner, ZoomSDK.currentCustomization.backgroundCustomization.backgroundColor);
        // -1 is 0xFFFFFFFF, opaque white, so the background animates from the customized color to
        // white over 1000 ms.
        Integer valueOf = Integer.valueOf(-1);
        ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{type, valueOf});
        ofObject.setDuration(1000);
        ofObject.addUpdateListener(this);
        ofObject.start();

        final GradientDrawable borderDrawable = (GradientDrawable) this.owner.ovalView.getBackground();

        Integer defaultBorderColor = ColorUtils.getColor(this.owner, ZoomSDK.currentCustomization.frameCustomization.borderColor);
        // The stroke goes from the customized border color to the current color over the same 1000
        // ms as the background.
        Integer currentBorderColor = ColorUtils.getColor(this.owner);

        final ValueAnimator ofObject2 = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{defaultBorderColor, currentBorderColor});
        ofObject2.setDuration(1000);
        ofObject2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The stroke width is recomputed on every frame from dp and the frame size ratio,
                // so changes to the customization take effect mid-animation.
                borderDrawable.setStroke((int) (DisplayUtils.dpToPx(ColorUtils.getColor()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio), ((Integer) valueAnimator.getAnimatedValue()).intValue());
                // All three views share one drawable instance, so one setStroke changes them all.
                // Each is reassigned and invalidated to force a redraw.
                owner.ovalView.setBackground(borderDrawable);
                owner.primaryBorderView.setBackground(borderDrawable);
                owner.secondaryBorderView.setBackground(borderDrawable);
                owner.ovalView.invalidate();
                owner.primaryBorderView.invalidate();
                owner.secondaryBorderView.invalidate();
            }
        });
        ofObject2.start();

        // The pulse and ring animators may be absent, so each is started only if it exists.
        if (ZoomSessionActivityImpl.getPulseAnimator(owner) != null) {
            ZoomSessionActivityImpl.getPulseAnimator(owner).start();
        }
        if (ZoomSessionActivityImpl.getRingAnimator(owner) != null) {
            ZoomSessionActivityImpl.getRingAnimator(owner).start();
        }
        // The session starts only after the UI and animations are set up, and only if a session is
        // pending.
        if (ZoomSessionActivity.pendingSession != null) {
            owner.startSession();
        }
    }
}
