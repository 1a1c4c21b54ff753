/*
 * Shows the vouchers the user owns, with one row per wallet entry showing the voucher option's
 * name and image. Each bound row keeps its wallet entry and the adapter's listener, and tapping
 * the row's view button hands that wallet entry to the listener.
 */
package de.miralor.applike.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.WalletEntity;

import java.util.List;

import unnamed.ButterKnifeViewHolder;
import unnamed.ImageLoader;
import unnamed.OwnedVoucherListener;
import unnamed.AppLog;

/**
 * Adapter for the owned vouchers
 */
public final class MainActivity_VoucherAdapter extends RecyclerView.Adapter<MainActivity_VoucherAdapter.VoucherHolder> {

    private OwnedVoucherListener voucherListener;

    private List<WalletEntity> wallets;

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so they do not follow an entry when the list order changes.
        return position;
    }

    @Override
    public final VoucherHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new VoucherHolder(inflater.inflate(R.layout.view_voucher_owned, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(VoucherHolder viewHolder, int position) {
        try {
            WalletEntity walletEntity = wallets.get(position);
            // The holder gets the wallet entry on every bind, so a recycled row's button reports
            // the entry it shows now, not the one it showed before.
            viewHolder.voucherListener = voucherListener;
            viewHolder.wallet = walletEntity;

            viewHolder.name.setText(walletEntity.getPayoutOptionEntity().getName());
            ImageLoader.getHelper().loadImageAsync(viewHolder.name.getContext(), walletEntity.getPayoutOptionEntity().getOptionImage(), viewHolder.picture);
        } catch (Exception e) {
            AppLog.error("Fatal error: could not get view for MainActivity_PayoutAdapter: ", e);
        }
    }

    @Override
    public final int getItemCount() {
        return wallets.size();
    }

    /**
     * The list is held by reference and must not be null, because getItemCount reads its size.
     */
    public MainActivity_VoucherAdapter(List<WalletEntity> wallets, OwnedVoucherListener listener) {
        this.wallets = wallets;
        voucherListener = listener;
    }

    static class VoucherHolder extends ButterKnifeViewHolder {

        @BindView(R.id.voucher_option_name)
        TextView name;

        @BindView(R.id.voucher_option_image)
        ImageView picture;

        OwnedVoucherListener voucherListener;
        WalletEntity wallet;

        VoucherHolder(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.voucher_option_view_button)
        public void onClickViewVoucher() {
            // Without a listener, a tap does nothing.
            if (voucherListener != null) {
                voucherListener.onViewOwnedVoucher(wallet);
            }

        }
    }

}
