/*
 * Shows installed apps in a RecyclerView, one row per InstalledApp with its name, icon and a
 * badge. The name color is resolved once in the constructor and reused for every row. Completed
 * apps get a faded icon and a visible badge, while the others show the plain icon and no badge.
 * setInstalledApps swaps the list the adapter reads from.
 */
package de.miralor.applike.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import de.miralor.applike.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;
import unnamed.InstalledApp;

public final class MainActivity_InstalledAppAdapter extends RecyclerView.Adapter<MainActivity_InstalledAppAdapter.ViewHolder> {
    private List<InstalledApp> apps = new ArrayList<>();
    private int nameColor;

    public MainActivity_InstalledAppAdapter(FragmentActivity fragmentActivity, List<InstalledApp> apps) {
        this.apps = apps;
        // The color is looked up here once instead of on every bind; fontColor_40 is read from the
        // activity's resources.
        nameColor = ContextCompat.getColor(fragmentActivity, R.color.fontColor_40);
    }

    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(final ViewHolder viewHolder, int j) {
        try {
            // An index outside the list or a failing getter is caught below and logged, leaving
            // the recycled row with its previous content.
            InstalledApp app = this.apps.get(j);

            viewHolder.nameView.setText(app.getAppName());
            viewHolder.nameView.setTextColor(nameColor);

            Drawable icon = app.getAppIcon().mutate(); //mutate sets the drawable in its own space only affecting the image in the current viewHolder, thus allowing its manipulation
            if (app.isCompleted()) {
                // Alpha runs from 0 to 255, so 85 draws the icon at about one third opacity
                // (85/255).
                icon.setAlpha(85);
                viewHolder.badge.setVisibility(View.VISIBLE);
            } else {
                // The badge is hidden explicitly because holders are reused: a row that last
                // showed a completed app would otherwise keep its badge.
                viewHolder.badge.setVisibility(View.GONE);
            }
            viewHolder.iconView.setImageDrawable(icon);
        }catch (Exception e){
            // Only Exception is caught here, so Errors still propagate.
            AppLog.wtf("Fatal error: could not bind ViewHolder of MainActivity_InstalledAppAdapter: ", e, viewHolder.nameView == null ? null : viewHolder.nameView.getContext());
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View appView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_help_center_help_desk_one_item, viewGroup, false);

        return new ViewHolder(appView);
    }

    public static class ViewHolder extends ButterKnifeViewHolder {
        @BindView(R.id.appImage)
        ImageView iconView;
        @BindView(R.id.appName)
        TextView nameView;
        @BindView(R.id.installedBadge)
        ImageView badge;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the RecyclerView shows the new
     * items only after the caller notifies the adapter.
     */
    public final void setInstalledApps(List<InstalledApp> installedApps) {
        this.apps = installedApps;
    }
}
