/*
 * Shows payout products in a RecyclerView. Entries named "category" are drawn as section headers
 * and every other entry as a tappable product row. getItemViewType picks the row type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it, dimming products
 * that cost more coins than the user has. A product row keeps its product and the adapter's
 * PayoutListener, so a tap decides at click time whether to request the payout or report too few
 * coins.
 */
package de.miralor.applike.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.PayoutProductEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButterKnifeViewHolder;
import unnamed.CoinStatistics;
import unnamed.ImageLoader;
import unnamed.PayoutListener;
import unnamed.AppLog;
import unnamed.TextFormatter;

/**
 * Adapter for the payout products
 */
public final class MainActivity_PayoutAdapter extends RecyclerView.Adapter {

    private PayoutListener payoutListener;
    private int unitsSum;
    private int currentUnits;

    private List<PayoutProductEntity> products = new ArrayList<>();
    private Context context;

    public final void setUnitsSum(int sum) {
        this.unitsSum = sum;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id belongs to a slot rather than to a product and changes when
        // the list is reordered.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        //category entries are shown in another style
        PayoutProductEntity product = products.get(position);
        // Example: a product named "category" gets type 2 and the header layout, and its title
        // comes from the company name. Any other name gets type 1.
        if (product.getName().equals("category")) {
            return 2;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Any type other than 2 falls through to the product layout, which matches the two values
        // getItemViewType returns.
        if (type == 2) {
            return new PayoutCategoryHolder(inflater.inflate(R.layout.view_payout_category, viewGroup, false));
        } else {
            return new PayoutHolder(inflater.inflate(R.layout.view_payout, viewGroup, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            PayoutProductEntity product = products.get(position);
            currentUnits = product.getUnits();

            if (holder instanceof PayoutCategoryHolder) {//category
                PayoutCategoryHolder viewHolder = (PayoutCategoryHolder) holder;
                viewHolder.payoutCategory.setText(product.getCompanyName());
            } else if (holder instanceof PayoutHolder) {//product
                PayoutHolder viewHolder = (PayoutHolder) holder;
                // Clearing the image first stops a recycled row from showing the previous
                // product's picture while the new one loads.
                viewHolder.picture.setImageDrawable(null);
                viewHolder.payoutListener = this.payoutListener;
                viewHolder.product = product;

                //load logo
                ImageLoader.getHelper().loadImageAsync(viewHolder.name.getContext(), product.getProductImage(), viewHolder.picture, position);

                // Example: a product costing 500 units with 300 coins on hand draws its picture at
                // 25% and its name at 50% opacity. With 500 or more coins, both are fully opaque.
                if (currentUnits > CoinStatistics.getCurrentCoins(context)) {
                    viewHolder.picture.setAlpha(0.25f);
                    viewHolder.name.setAlpha(0.5f);
                } else {
                    viewHolder.picture.setAlpha(1f);
                    viewHolder.name.setAlpha(1f);
                }
                viewHolder.name.setText(product.getTempOption().getName());

                String units = TextFormatter.formatUnits(product.getTempOption().getUnits()) +
                        viewHolder.name.getResources().getString(R.string.static_label_coins);

                viewHolder.amount.setText(units);
            }
        } catch (Exception e) {
            AppLog.error("Fatal error: could not get view for MainActivity_PayoutAdapter: ", e);
        }
    }

    @Override
    public final int getItemCount() {
        return products.size();
    }

    public MainActivity_PayoutAdapter(Context context, List<PayoutProductEntity> products, PayoutListener payoutListener) {
        this.products = products;
        this.payoutListener = payoutListener;
        this.context = context;
        unitsSum = CoinStatistics.getCurrentCoins(context);
    }

    static class PayoutHolder extends ButterKnifeViewHolder {

        @BindView(R.id.linear_layout_payout_option)
        LinearLayout layout;

        @BindView(R.id.payout_option_name)
        TextView name;

        @BindView(R.id.payout_amount)
        TextView amount;

        @BindView(R.id.payout_option_image)
        ImageView picture;

        PayoutListener payoutListener;
        PayoutProductEntity product;

        PayoutHolder(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.linear_layout_payout_option)
        public void onClickPayoutOption() {
            // The balance is read at click time, so coins earned after the row was drawn count.
            // Example: 300 coins and an option of 300 units requests the payout because equality
            // passes, while 299 coins reports not enough coins.
            if (CoinStatistics.getCurrentCoins(name.getContext()) >= product.getTempOption().getUnits()) {
                payoutListener.onPayoutRequested(product);
            } else {
                payoutListener.onNotEnoughCoins(product.getTempOption());
            }

        }
    }

    static class PayoutCategoryHolder extends ButterKnifeViewHolder {

        @BindView(R.id.payout_category)
        TextView payoutCategory;

        PayoutCategoryHolder(View view) {
            super(view);
        }
    }

}
