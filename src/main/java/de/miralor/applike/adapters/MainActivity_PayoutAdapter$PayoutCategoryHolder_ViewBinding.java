/*
 * Connects a PayoutCategoryHolder to its row view by finding the category TextView in the
 * constructor and clearing it again in unbind.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_PayoutAdapter$PayoutCategoryHolder_ViewBinding<T extends MainActivity_PayoutAdapter.PayoutCategoryHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_PayoutAdapter$PayoutCategoryHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.payoutCategory = Utils.findRequiredViewAsType(source, R.id.payout_category, "field 'payoutCategory'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after unbind has run, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.payoutCategory = null;

    this.target = null;
  }
}
