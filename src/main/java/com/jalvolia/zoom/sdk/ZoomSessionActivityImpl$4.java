package com.jalvolia.zoom.sdk;

import android.app.Fragment;

// Shows the session fragment in the fragment container and adds it to the back stack.
public final class ZoomSessionActivityImpl$4 extends FragmentAction {
    public ZoomSessionActivityImpl activity;

    public ZoomSessionActivityImpl$4(ZoomSessionActivityImpl activity, Fragment fragment) {
        super(fragment);

        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The fragment is added to the back stack under "zoom", so Back removes it. A plain commit
        // throws if state has already been saved.
        activity.getFragmentManager().beginTransaction().replace(ZoomSessionActivityImpl.getFragmentContainerId(activity), ZoomSessionActivityImpl.getSessionFragment(activity), "Results").addToBackStack("zoom").commit();
    }
}
