/*
 * Shows a list of installed apps with an icon and name for each row of the invite-friends page.
 * Each bind reads the app at the row's position and sets its name and icon, with no badge, fading
 * or color changes. The list is kept exactly as passed in, and a null list is treated as empty.
 */
package de.miralor.applike.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.miralor.applike.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;
import unnamed.InstalledApp;

public final class MainActivity_InviteFriendsAdapter extends RecyclerView.Adapter<MainActivity_InviteFriendsAdapter.ViewHolder> {
    private List<InstalledApp> apps = new ArrayList<>();

    public MainActivity_InviteFriendsAdapter(FragmentActivity fragmentActivity, List<InstalledApp> apps) {
        this.apps = apps;
    }

    @Override
    public final int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for an item from it.
        return this.apps != null ? this.apps.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        try {
            // A failing lookup or getter is caught below and logged, and the recycled row then
            // keeps whatever it showed before.
            InstalledApp app = this.apps.get(i);

            viewHolder.nameView.setText(app.getAppName());
            // Unlike in the installed-app adapter, the icon is set without mutate, since nothing
            // about it is changed here.
            Drawable icon = app.getAppIcon();
            viewHolder.iconView.setImageDrawable(icon);
        }catch (Throwable t){
            // Throwable is caught here, so Errors raised while binding are logged too.
            AppLog.wtf("Fatal error: could not bind ViewHolder of MainActivity_InviteFriendsAdapter: ", t, viewHolder.nameView == null ? null : viewHolder.nameView.getContext());
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View appView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_invite_friends_one_item, viewGroup, false);

        return new ViewHolder(appView);
    }

    public static class ViewHolder extends ButterKnifeViewHolder {
        @BindView(R.id.inviteFriendsNumberOneItem)
        LinearLayout container;
        @BindView(R.id.appImage)
        ImageView iconView;
        @BindView(R.id.appName)
        TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
