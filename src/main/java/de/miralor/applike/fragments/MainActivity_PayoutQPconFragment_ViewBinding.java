/*
 * Binds the fragment's list, empty text and progress bar from the inflated layout by resource id,
 * and clears them again on unbind. findRequiredViewAsType fails when a view is missing or has a
 * different type. After unbind the fields are null, which the fragment's null checks on the
 * progress bar cover.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_PayoutQPconFragment_ViewBinding<T extends MainActivity_PayoutQPconFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_PayoutQPconFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.cashGrid = Utils.findRequiredViewAsType(source, R.id.fragmentQPayGrid, "field 'cashGrid'", RecyclerView.class);
    target.noPayoutOptions = Utils.findRequiredViewAsType(source, R.id.fragmentQPayNoEntriesFound, "field 'noPayoutOptions'", TextView.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.fragmentQPayProgress, "field 'loadingProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cashGrid = null;
    target.noPayoutOptions = null;
    target.loadingProgressBar = null;

    this.target = null;
  }
}
