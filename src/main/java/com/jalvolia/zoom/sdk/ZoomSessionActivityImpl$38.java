package com.jalvolia.zoom.sdk;

import android.os.Handler;
import android.view.View;

// Fades in the logo and the session views
public final class ZoomSessionActivityImpl$38 implements Runnable {
    public Handler handler;
    public final ZoomSessionActivityImpl owner;

    public ZoomSessionActivityImpl$38(ZoomSessionActivityImpl owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public final void run() {
        // Exits if the activity was destroyed before this posted runnable ran, so no animations
        // start on dead views.
        if (ZoomSessionActivityImpl.isDestroyed(this.owner)) {
            return;
        }
        // When animated, the logo fades in over 400 ms after 800 ms. Otherwise it appears at once
        // after the same 800 ms delay.
        if (ZoomSessionActivityImpl.shouldAnimateLogo(this.owner)) {
            this.owner.logoView.setVisibility(View.VISIBLE);
            this.owner.logoView.animate().alpha(1.0f).setDuration(400).setStartDelay(800).start();
        } else {
            final ZoomSessionActivityImpl$38 self = this;
            this.handler.postDelayed(new Runnable() {
                public final void run() {
                    self.owner.logoView.setVisibility(View.VISIBLE);
                    self.owner.logoView.setAlpha(1.0f);
                }
            }, 800);
        }
        // These fades run at the same time, each over 800 ms. The cancel button may be absent and
        // is checked first.
        this.owner.backgroundColorView.animate().alpha(1.0f).setDuration(800).start();
        this.owner.promptView.animate().alpha(1.0f).setDuration(800).start();
        this.owner.overlayView.animate().alpha(1.0f).setDuration(800).start();
        this.owner.primaryBorderView.animate().alpha(1.0f).setDuration(800).start();
        this.owner.secondaryBorderView.animate().alpha(1.0f).setDuration(800).start();
        this.owner.ovalView.animate().alpha(1.0f).setDuration(800).start();
        if (this.owner.cancelButton != null) {
            this.owner.cancelButton.animate().alpha(1.0f).setDuration(800).start();
        }
    }
}
