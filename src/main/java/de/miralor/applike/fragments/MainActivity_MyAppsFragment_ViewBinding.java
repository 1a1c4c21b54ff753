/*
 * Points MainActivity_MyAppsFragment's appsView at the RecyclerView with id ma_my_apps_list in the
 * source view, failing if that view is missing or has another type, and clears it again on unbind.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_MyAppsFragment_ViewBinding<T extends MainActivity_MyAppsFragment> implements Unbinder {

    protected T target;

    @UiThread
    public MainActivity_MyAppsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.appsView = Utils.findRequiredViewAsType(source, R.id.ma_my_apps_list, "field 'appsView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appsView = null;

        this.target = null;
    }
}
