/*
 * Connects the owned-voucher dialog's image and legal notice views to its fields, and sends
 * confirm button taps to its confirm method through a debouncing listener. unbind clears the
 * fields and the listener.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayoutFragment_OwnedVoucherDialog_ViewBinding<T extends PayoutFragment_OwnedVoucherDialog> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public PayoutFragment_OwnedVoucherDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain both views.
    target.image = Utils.findRequiredViewAsType(source, R.id.voucher_dialog_image, "field 'image'", ImageView.class);
    target.legalNotice = Utils.findRequiredViewAsType(source, R.id.voucher_dialog_legal_notice, "field 'legalNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.legalNotice = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
