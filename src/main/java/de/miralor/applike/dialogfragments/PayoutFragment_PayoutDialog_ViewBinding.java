/*
 * Connects the payout dialog's confirm button, title, image, value, store and legal text views to
 * its fields. It routes confirm and cancel taps to the dialog's methods through debouncing
 * listeners, and unbind clears every field and both listeners.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayoutFragment_PayoutDialog_ViewBinding<T extends PayoutFragment_PayoutDialog> implements Unbinder {
  protected T target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public PayoutFragment_PayoutDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // confirm_button is both the positiveButton field and the confirm click target, so it is found
    // once and cast. The description text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'positiveButton' and method 'confirm'");
    target.positiveButton = Utils.castView(view, R.id.confirm_button, "field 'positiveButton'", Button.class);
    confirmView = view;
    // The debouncing listener ignores taps on any debounced view until the reset it posts to the
    // main thread runs, so a quick double tap calls confirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.confirm();
      }
    });
    target.payoutTitle = Utils.findRequiredViewAsType(source, R.id.dialog_payout_title, "field 'payoutTitle'", TextView.class);
    target.payoutImage = Utils.findRequiredViewAsType(source, R.id.dialog_payout_image, "field 'payoutImage'", ImageView.class);
    target.payoutValue = Utils.findRequiredViewAsType(source, R.id.dialog_payout_value, "field 'payoutValue'", TextView.class);
    target.payoutStores = Utils.findRequiredViewAsType(source, R.id.dialog_payout_stores, "field 'payoutStores'", TextView.class);
    target.payoutLegalText = Utils.findRequiredViewAsType(source, R.id.dialog_payout_legal_text, "field 'payoutLegalText'", TextView.class);
    // The local view variable is reused for the cancel button; cancelView keeps it so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.dialog_cancel_button, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.positiveButton = null;
    target.payoutTitle = null;
    target.payoutImage = null;
    target.payoutValue = null;
    target.payoutStores = null;
    target.payoutLegalText = null;

    // Both listeners are detached so that neither anonymous class keeps its captured target.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
