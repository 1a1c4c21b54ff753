/*
 * Binds FullscreenImageActivity's pager field to the ViewPager in the given layout and clears it
 * again on unbind.
 */
package de.miralor.applike.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class FullscreenImageActivity_ViewBinding<T extends FullscreenImageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FullscreenImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.fullscreenimage_pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;

    this.target = null;
  }
}
