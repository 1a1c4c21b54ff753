/*
 * Lists the user's friends, showing for each one a nickname, the coins they earned, the date of
 * their last update and a profile picture. updateList swaps in a new list and refreshes every row
 * only when it differs by equals from the current one. Binding reads the list by position.
 */
package de.miralor.applike.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.AppUser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.ButterKnifeViewHolder;
import unnamed.ImageLoader;
import unnamed.AppLog;

public final class MainActivity_ProfileFriendsAdapter extends RecyclerView.Adapter<MainActivity_ProfileFriendsAdapter.ViewHolder> {

    /**
     * Short date style in the default locale, fixed when the adapter is created.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private List<AppUser> users = new ArrayList<>();
    /**
     * Remembered from the latest onCreateViewHolder call. A holder is created before it is bound,
     * so this is set by the time onBindViewHolder reads its context.
     */
    private ViewGroup parent;

    public final void updateList(final List<AppUser> list) {
        //check if there is anything to do
        if (this.users.equals(list)) {// no
            return;
        }

        AppLog.debug("Data has changed. Update friendsList");

        this.users = list;
        this.notifyDataSetChanged();
    }

    @Override
    public final MainActivity_ProfileFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.parent = viewGroup;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_friend_details, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(MainActivity_ProfileFriendsAdapter.ViewHolder holder, int position) {
        try {
            AppUser user = users.get(position);
            // An empty nickname falls back to the default label. A null nickname throws and lands
            // in the catch below.
            String nickname = (!user.getNickname().equals("") ? user.getNickname() : holder.defaultNickname);

            holder.name.setText(nickname);
            holder.rewardedCoins.setText(String.valueOf(user.getTotalUnits()) + " " + holder.coinsString);
            holder.lastUpdated.setText(dateFormat.format(user.getUpdated()));

            ImageLoader.getHelper().loadImageAsync(parent.getContext(), user.getProfilePicture(), holder.profilePicture);
        } catch (Throwable t) {
            // Throwable is caught so that even errors stay inside the bind. A context is passed
            // only when the name view was bound.
            AppLog.wtf("Fatal error: could not bind ViewHolder of MainActivity_ProfileFriendsAdapter: ", t, holder.name == null ? null : holder.name.getContext());
        }

    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends ButterKnifeViewHolder {
        @BindString(R.string.static_label_coins)
        String coinsString;

        @BindString(R.string.profile_default_nickname)
        String defaultNickname;

        @BindView(R.id.friend_details_name)
        TextView name;

        @BindView(R.id.friend_details_rewarded_coins)
        TextView rewardedCoins;

        @BindView(R.id.friend_details_profile_picture)
        ImageView profilePicture;

        @BindView(R.id.friend_details_last_updated)
        TextView lastUpdated;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
