package com.jalvolia.zoom.sdk;

import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

// Shows the message in the session fragment, then either finishes the session or prepares the ID scan retry.
public final class ZoomSessionActivityImpl$IdScanResultHandler$1 implements Runnable {
    public final ZoomIDScanRetryMode retryMode;
    public final ZoomSessionActivityImpl.IdScanResultHandler owner;
    public String text;

    public ZoomSessionActivityImpl$IdScanResultHandler$1(ZoomSessionActivityImpl.IdScanResultHandler handler, String str, ZoomIDScanRetryMode zoomIDScanRetryMode) {
        this.owner = handler;
        this.text = str;
        this.retryMode = zoomIDScanRetryMode;
    }

    public final void run() {
        // Nothing runs if the fragment is already gone, so neither a retry nor a finish happens in
        // that case.
        if (ZoomSessionActivityImpl.getSessionFragment(this.owner.this$0) != null) {

            ZoomSessionActivityImpl.getSessionFragment(this.owner.this$0).startIdScan(false, this.text, new Runnable() {
                public final void run() {
                    // After 5 attempts the session finishes with the current statuses instead of
                    // preparing another scan.
                    if (ZoomSessionActivityImpl.getAttemptCount(owner.this$0) >= 5) {
                        owner.this$0.finishSession(owner.this$0.sessionResult.getStatus(), owner.this$0.idScanResult.getZoomIDScanStatus());
                        return;
                    }
                    ZoomSessionActivityImpl.prepareIdScan(owner.this$0);
                    owner.this$0.scanning = true;
                    owner.this$0.retryMode = retryMode;
                    // A passport always scans its front side. An ID card scans its back only when
                    // the retry mode is BACK, and its front otherwise.
                    if (owner.this$0.idScanResult.getZoomIDType() == ZoomIDType.PASSPORT) {
                        owner.this$0.idType = ZoomIDType.PASSPORT;
                        owner.this$0.instructionText.setText(R.string.zoom_idscan_capture_passport_instruction_message);
                        owner.this$0.captureSide = ZoomSessionActivityImpl.Code.FRONT;
                    } else {
                        owner.this$0.idType = ZoomIDType.ID_CARD;
                        if (retryMode == ZoomIDScanRetryMode.BACK) {
                            owner.this$0.instructionText.setText(R.string.zoom_idscan_capture_id_card_back_instruction_message);
                            owner.this$0.captureSide = ZoomSessionActivityImpl.Code.BACK;
                        } else {
                            owner.this$0.instructionText.setText(R.string.zoom_idscan_capture_id_card_front_instruction_message);
                            owner.this$0.captureSide = ZoomSessionActivityImpl.Code.FRONT;
                        }
                    }
                    owner.this$0.idScanView.setIDType(owner.this$0.idType);
                    owner.this$0.titleView.setAlpha(1.0f);
                    owner.this$0.titleView.animate().alpha(0.0f).setDuration(300).setStartDelay(500).setInterpolator(new DecelerateInterpolator());
                    owner.this$0.frameView.animate().alpha(1.0f).setDuration(500).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
                    owner.this$0.feedbackView.setVisibility(4);
                    owner.this$0.instructionsView.setVisibility(View.VISIBLE);
                    owner.this$0.statusView.setVisibility(View.VISIBLE);
                    // Scanning is set true and then turned off again here. Capture stays off until
                    // the user acts, and only retryMode and captureSide carry over.
                    ZoomSessionActivityImpl.setScanning(owner.this$0, false);
                    ZoomSessionActivityImpl.getTouchHandler(owner.this$0).reset();
                    Handler handler = new Handler();
                    // The buttons are re-enabled after 800 ms, once the title and frame animations
                    // have mostly finished, so early taps are ignored.
                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            owner.this$0.nextButton.setEnabled(true);
                            ZoomSessionActivityImpl.enableButtons(owner.this$0);
                            owner.this$0.previewView.setEnabled(true);
                            owner.this$0.retryButton.setEnabled(true);
                        }
                    }, 800);
                    // The fragment is removed at 1000 ms, after the buttons have been enabled. It
                    // is skipped if the activity is finishing.
                    handler.postDelayed(new FragmentAction(ZoomSessionActivityImpl.getSessionFragment(owner.this$0)) {
                        @Override
                        public final void execute() {
                            if (owner.this$0.isFinishing()) {
                                return;
                            }
                            owner.this$0.getFragmentManager().beginTransaction().remove(ZoomSessionActivityImpl.getSessionFragment(owner.this$0)).commitAllowingStateLoss();
                            ZoomSessionActivityImpl.onSessionFragmentRemoved(owner.this$0);
                        }
                    }, 1000);
                }
            });
        }
    }
}
