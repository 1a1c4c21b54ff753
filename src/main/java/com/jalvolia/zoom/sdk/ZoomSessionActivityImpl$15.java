package com.jalvolia.zoom.sdk;

import android.app.Fragment;
import android.app.FragmentTransaction;

// Removes the session fragment unless the activity is finishing.
public final class ZoomSessionActivityImpl$15 extends FragmentAction {
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$15(ZoomSessionActivityImpl activity, Fragment fragment) {
        super(fragment);
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // A transaction is only begun while the activity is alive; once it is finishing, neither
        // the removal nor the removal callback runs.
        if (!this.activity.isFinishing()) {
            FragmentTransaction transaction = this.activity.getFragmentManager().beginTransaction();
            if (ZoomSessionActivityImpl.getSessionFragment(this.activity) != null && !this.activity.isFinishing()) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved, where a plain commit would throw.
                transaction.remove(ZoomSessionActivityImpl.getSessionFragment(this.activity)).commitAllowingStateLoss();
            }

            // Runs even when no fragment was attached, so the removal callback fires once per call
            // while the activity is not finishing.
            ZoomSessionActivityImpl.onSessionFragmentRemoved(this.activity);
        }

    }
}
