/*
 * Binds MainActivity_PayoutGiftcardsFragment's voucher list and empty panel from the source view,
 * both required and type-checked, and routes clicks on the start-offers button to the fragment's
 * onClick through a debounced listener. unbind clears the fields, removes that listener and throws
 * if it was already called.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_PayoutGiftcardsFragment_ViewBinding<T extends MainActivity_PayoutGiftcardsFragment> implements Unbinder {

    protected T target;
    private View actionButton;

    @UiThread
    public MainActivity_PayoutGiftcardsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.voucherGrid = Utils.findRequiredViewAsType(source, R.id.ma_payout_voucher_list, "field 'voucherGrid'", RecyclerView.class);
        target.noPayoutOptions = Utils.findRequiredViewAsType(source, R.id.ma_payout_no_payout_options, "field 'noPayoutOptions'", RelativeLayout.class);

        // Kept in a field only so unbind can detach its listener.
        actionButton = Utils.findRequiredView(source, R.id.ap_pg_start_offers_button, "method 'onClick'");
        actionButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.voucherGrid = null;
        target.noPayoutOptions = null;

        actionButton.setOnClickListener(null);
        actionButton = null;

        this.target = null;
    }
}
