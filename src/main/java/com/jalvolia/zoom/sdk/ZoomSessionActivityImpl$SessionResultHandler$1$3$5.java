package com.jalvolia.zoom.sdk;

import android.app.Fragment;

// Removes the session fragment unless the activity is finishing.
public final class ZoomSessionActivityImpl$SessionResultHandler$1$3$5 extends FragmentAction {
    public ZoomSessionActivityImpl$SessionResultHandler$1$3 owner;

    public ZoomSessionActivityImpl$SessionResultHandler$1$3$5(ZoomSessionActivityImpl$SessionResultHandler$1$3 handler, Fragment fragment) {
        super(fragment);
        this.owner = handler;
    }

    @Override
    public final void execute() {
        // Nothing is done once the activity is finishing, so no transaction is started on a dying
        // activity.
        if (this.owner.this$2.this$1.this$0.isFinishing()) {
            return;
        }
        // Allows state loss so the removal works even after state has been saved, where a plain
        // commit would throw.
        this.owner.this$2.this$1.this$0.getFragmentManager().beginTransaction().remove(ZoomSessionActivityImpl.getSessionFragment(this.owner.this$2.this$1.this$0)).commitAllowingStateLoss();
        ZoomSessionActivityImpl.onSessionFragmentRemoved(this.owner.this$2.this$1.this$0);
    }
}
