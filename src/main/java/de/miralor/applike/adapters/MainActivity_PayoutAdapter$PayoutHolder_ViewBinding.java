/*
 * Wires a PayoutHolder to its product row. The constructor looks up the clickable layout and the
 * name, amount and picture views, stores them in the holder and routes clicks on the layout to
 * onClickPayoutOption. unbind reverses this by nulling the holder's view fields and detaching the
 * click listener, so the view no longer refers back to the holder.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_PayoutAdapter$PayoutHolder_ViewBinding<T extends MainActivity_PayoutAdapter.PayoutHolder> implements Unbinder {
  protected T target;

  private View view2131558772;

  @UiThread
  public MainActivity_PayoutAdapter$PayoutHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.linear_layout_payout_option, "field 'layout' and method 'onClickPayoutOption'");
    target.layout = Utils.castView(view, R.id.linear_layout_payout_option, "field 'layout'", LinearLayout.class);
    // The clicked view is kept in its own field because unbind removes the listener from it after
    // the holder's layout field has already been set to null.
    view2131558772 = view;
    // The anonymous listener captures target. Clicks go through DebouncingOnClickListener before
    // reaching onClickPayoutOption.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPayoutOption();
      }
    });
    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout without these ids fails when the holder is created, not later when it is bound.
    target.name = Utils.findRequiredViewAsType(source, R.id.payout_option_name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.payout_amount, "field 'amount'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.payout_option_image, "field 'picture'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.name = null;
    target.amount = null;
    target.picture = null;

    view2131558772.setOnClickListener(null);
    view2131558772 = null;

    this.target = null;
  }
}
