/*
 * Shows wallet entries in a RecyclerView, where each entry's wallet type picks both the row layout
 * and which views get filled. onCreateViewHolder inflates the layout and stores the parent, whose
 * Context onBindViewHolder then uses for resources, images and logging. updateEntries takes a new
 * list, merges same-day type 1 entries of the same app into one by summing their amounts, and
 * refreshes the whole list. Payout rows (type 3) are clickable and report clicks to the listener
 * given to the constructor.
 */
package de.miralor.applike.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.miralor.applike.R;

import de.miralor.applike.databaseutils.WalletEntity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ButterKnifeViewHolder;
import unnamed.TextFormatter;
import unnamed.AppUsageSender;
import unnamed.ImageLoader;
import unnamed.WalletEntryClickListener;
import unnamed.AppLog;

public final class MainActivity_WalletAdapter extends RecyclerView.Adapter<MainActivity_WalletAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy; collapsing removes elements from it and
     * changes amounts on its WalletEntity objects.
     */
    private List<WalletEntity> entries = new ArrayList<>();
    /**
     * Last parent seen in onCreateViewHolder, used only for its Context; it is null until the
     * first holder is created, which is why the catch blocks test it.
     */
    private ViewGroup parent;
    /**
     * Short date style in the default locale, created once and reused for every row.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * May be null; the click handler checks it at click time.
     */
    private WalletEntryClickListener payoutListener;

    public MainActivity_WalletAdapter(WalletEntryClickListener payoutListener) {
        this.payoutListener = payoutListener;
    }

    /**
     * Gives the day number within the year (1 to 366) and ignores the year, so 1 January of two
     * different years compares equal.
     */
    private static int dayOfYear(Date date) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        return aCalendar.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The wallet type is used directly as the view type, so onCreateViewHolder gets the same
     * number to choose the layout.
     */
    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getWalletType();
    }

    /**
     * Reads the last entry, so an empty list throws IndexOutOfBoundsException.
     */
    public int getLastItemId() {
        return entries.get(entries.size()-1).getItemId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is logged and swallowed, so one bad entry cannot crash the
        // list; views set before the failure keep their new values.
        try {
            WalletEntity entity = entries.get(position);

            // Each case fills only views that exist in the layout onCreateViewHolder chose for
            // that type; the optional views are null in the other layouts.
            switch (entity.getWalletType()) {
                case 1:
                    // A failed image load falls back to the app logo and is logged here, so the
                    // name, amount and date below are still set.
                    try {
                        ImageLoader.getHelper().loadImageAsync(parent.getContext(), entity.getGameEntity().getSmallImage(), holder.gameIcon);
                    } catch (Exception e) {
                        holder.gameIcon.setImageResource(R.drawable.ic_applike_logo_sera);
                        AppLog.error("An error occurred while loading the image for the GameEntity. The default icon was set instead.", e, parent.getContext());
                    }
                    holder.gameName.setText(entity.getGameEntity().getName());
                    // Units text is the formatted amount, a space, and the localized units label.
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                    break;
                // Types 2, 7 and 8 show the app's own logo and name instead of a game.
                case 2:
                case 7:
                case 8: {
                    holder.gameIcon.setImageResource(R.drawable.ic_applike_logo_sera);
                    holder.gameName.setText(R.string.app_name);
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                    break;
                }
                // Payout entries: the icon comes from the payout type, the status string is turned
                // into a label and a color, and the row is clickable.
                case 3: {
                    ImageLoader.getHelper().loadImageAsync(parent.getContext(), entity.getPayoutTypeEntity().getTypeImage(), holder.gameIcon);
                    holder.gameName.setText(entity.getGameName());
                    Context context = parent.getContext();
                    String statusText;
                    int statusColor;
                    // A null status throws NullPointerException in this string switch, which the
                    // outer catch logs.
                    switch (entity.getStatus()) {
                        case "unverified":
                            statusText = context.getResources().getString(R.string.wallet_status_unverified);
                            statusColor = R.color.wallet_status_unverified;
                            break;
                        case "done":
                            statusText = context.getResources().getString(R.string.wallet_status_done);
                            statusColor = R.color.wallet_status_done;
                            break;
                        default: // "pending", "fraud", "ignore" and unknown states
                            statusText = context.getResources().getString(R.string.wallet_status_pending);
                            statusColor = R.color.wallet_status_pending;
                            break;
                    }
                    holder.status.setText(statusText);
                    holder.status.setTextColor(ContextCompat.getColor(context, statusColor));
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                    // The listener is set again on every bind, so a recycled holder never keeps an
                    // outdated one; it does not capture the entry.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if (payoutListener != null)
                                payoutListener.onWalletEntryPayoutClick();
                        }
                    });
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    // The icon is loaded only when a game entity is attached.
                    if (entity.getGameEntity() != null)
                        ImageLoader.getHelper().loadImageAsync(parent.getContext(), entity.getGameEntity().getSmallImage(), holder.gameIcon);
                    holder.gameName.setText(entity.getGameName());
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                    // spentAmount exists only in the cashback layout used for types 4 to 6.
                    holder.spentAmount.setText(TextFormatter.formatCurrencyValue(entity.getSpentAmount(), ""));
                    break;
                }
                case 9: {
                    // The icon is taken from the installed app matching the entry's app id, not
                    // from a URL.
                    holder.gameIcon.setImageDrawable(AppUsageSender.getInstalledAppIcon(parent.getContext(), entity.getAppId()));
                    holder.gameName.setText(entity.getGameName());
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                    break;
                }
                case 10: {
                    // Referral-style entries show the affiliate user's profile picture when
                    // present and the wallet comment as the title.
                    if(entity.getAffiliateUser() != null)
                        ImageLoader.getHelper().loadImageAsync(parent.getContext(), entity.getAffiliateUser().getProfilePicture(), holder.gameIcon);
                    holder.gameName.setText(entity.getWalletComment());
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                    break;
                }

                // Only the superlevel layout has superLevel, so this case relies on type 11
                // getting that layout.
                case 11:{
                    holder.gameIcon.setImageResource(R.drawable.ic_applike_logo_sera);
                    holder.gameName.setText(entity.getWalletComment());
                    holder.superLevel.setText(String.valueOf(entity.getLevel()));
                    holder.unitsAmount.setText(TextFormatter.formatUnits(entity.getItemAmount()) + " " + parent.getContext().getString(R.string.label_units_name));
                    holder.date.setText(dateFormat.format(entity.getCreated()));
                }
            }

            // The divider must be set both ways because holders are recycled; only the last row
            // hides it.
            if (position == entries.size() - 1)
                holder.bottomLine.setVisibility(View.GONE);
            else
                holder.bottomLine.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Reported at wtf level, since a failed bind leaves a row showing wrong or stale data.
            AppLog.wtf("Fatal error: could not bind ViewHolder of MainActivity_WalletAdapter: ", e, parent == null ? null : parent.getContext());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder, which needs a Context but receives no parent.
        this.parent = parent;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;

        // Every type getItemViewType can return needs a layout here; a type not listed gets the
        // plain wallet layout.
        switch (viewType) {
            default:
            case 1:
            case 2:
            case 7:
            case 8:
            case 9:
            case 10:
                v = inflater.inflate(R.layout.list_item_wallet, parent, false);
                break;
            // Payout rows need the layout that has container and status.
            case 3:
                v = inflater.inflate(R.layout.list_item_wallet_clickable, parent, false);
                break;
            // Cashback rows need the layout that has spentAmount.
            case 4:
            case 5:
            case 6:
                v = inflater.inflate(R.layout.list_item_wallet_cashback, parent, false);
                break;
            case 11:
                v = inflater.inflate(R.layout.list_item_wallet_superlevel, parent, false);
                break;
        }
        return new MainActivity_WalletAdapter.ViewHolder(v);
    }

    /**
     * Replaces the list, collapses it in place, then refreshes, even when collapsing failed.
     */
    public void updateEntries(List<WalletEntity> newEntries) {
        entries = newEntries;

        try {
            // Start time, used only for the verbose timing log.
            long s = System.currentTimeMillis();

            // Lists with fewer than two entries (or null) are shown unchanged.
            if (entries != null && entries.size() >= 2) {
                // Maps an app id to the list index of the first type 1 entry for that app on the
                // current day; later matches are merged into it.
                HashMap<String, Integer> singleEntries = new HashMap<>();

                Iterator<WalletEntity> it = entries.iterator();

                // Index of the current element in the shrinking list. Example: [A app x day 10, B
                // app x day 10, C app y day 9] gives A mapped x→0; B merged into A, removed, index
                // 0 then 1; C on a new day clears the map and maps y→1. The result is [A with
                // summed amount, C].
                int entryNumber = 0;
                // Starts at the first entry's day, so type 1 entries on that day are compared
                // against one another.
                int currentDay = dayOfYear(entries.get(0).getCreated());

                while (it.hasNext()) {
                    WalletEntity entity = it.next();

                    // only entries of type 1 of the same day and app are merged
                    if (entity.getWalletType() == 1) {

                        int entityDay = dayOfYear(entity.getCreated());
                        if (currentDay == entityDay) {

                            String appId = entity.getGameEntity().getAppId();
                            // Merging adds this entry's amount to the earlier entry, then removes
                            // this one through the iterator, which avoids
                            // ConcurrentModificationException.
                            if (singleEntries.containsKey(appId)) {
                                int entryToUpdate = singleEntries.get(appId);
                                WalletEntity entryTU = entries.get(entryToUpdate);
                                entryTU.setItemAmount(entryTU.getItemAmount() + entity.getItemAmount());

                                it.remove();
                                // Offsets the increment below, so entryNumber stays equal to the
                                // index of the next element after the removal.
                                entryNumber--;
                            } else {
                                singleEntries.put(appId, entryNumber);
                            }

                        } else { // Day is not equal anymore
                            // clear the map so a new day can be done
                            singleEntries.clear();
                            // add the new entry
                            singleEntries.put(entity.getGameEntity().getAppId(), entryNumber);

                        }

                        // Only type 1 entries move currentDay; other types between them neither
                        // reset the map nor stop a later merge.
                        currentDay = entityDay;
                    }

                    entryNumber++;
                }


                AppLog.verbose("Took " + (System.currentTimeMillis() - s) + "ms to collapse list to " + entries.size() + " wallet entries");
            }

        } catch (Exception e) {
            // A failure here leaves the list partly collapsed, and it is still shown.
            AppLog.error("Error while collapseEntries in MainActivity_WalletAdapter", e, parent == null ? null : parent.getContext());
        }

        // Full refresh, because removals and amount changes can touch any row.
        notifyDataSetChanged();
    }

    static class ViewHolder extends ButterKnifeViewHolder {
        @BindView(R.id.image_game_icon)
        ImageView gameIcon;
        @BindView(R.id.text_game_name)
        TextView gameName;
        @BindView(R.id.text_units_amount)
        TextView unitsAmount;
        @BindView(R.id.text_date)
        TextView date;
        @BindView(R.id.view_bottom_line)
        View bottomLine;
        /**
         * Present only in the clickable payout layout; it takes the click handler.
         */
        @Nullable@BindView(R.id.container)
        LinearLayout container;
        @Nullable@BindView(R.id.value_status)
        TextView status;
        @Nullable@BindView(R.id.text_spent_amount)
        TextView spentAmount;
        @Nullable@BindView(R.id.text_superlevel_number)
        TextView superLevel;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
