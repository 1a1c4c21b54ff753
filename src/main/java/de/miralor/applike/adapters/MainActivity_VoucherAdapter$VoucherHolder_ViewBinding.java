/*
 * Wires a VoucherHolder to its voucher row. The constructor stores the name and picture views in
 * the holder and routes debounced clicks on the view button to onClickViewVoucher. unbind nulls
 * both view fields and removes the button's listener.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_VoucherAdapter$VoucherHolder_ViewBinding<T extends MainActivity_VoucherAdapter.VoucherHolder> implements Unbinder {
  protected T target;

  private View view2131558840;

  @UiThread
  public MainActivity_VoucherAdapter$VoucherHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.voucher_option_name, "field 'name'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.voucher_option_image, "field 'picture'", ImageView.class);
    View view;
    // The button has no field in the holder. It is kept in view2131558840 only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.voucher_option_view_button, "method 'onClickViewVoucher'");
    view2131558840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewVoucher();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the binding was already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.picture = null;

    view2131558840.setOnClickListener(null);
    view2131558840 = null;

    this.target = null;
  }
}
