package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * A {@link RecyclerView.ViewHolder} that wraps butter knife injection
 */
public class ButterKnifeViewHolder extends RecyclerView.ViewHolder {


    /**
     * Basically binds butterknife to the given view.
     *
     * @param itemView a view that should be a child of e.g. a recycler view to bind to
     */
    public ButterKnifeViewHolder(View itemView) {
        super(itemView);
        try {
            // Binds against itemView, not an activity, so each holder finds its own children.
            ButterKnife.bind(this, itemView);
        } catch (Exception e) {
            // A failed bind is logged and the holder is still built, with fields possibly null.
            AppLog.error("Error bindLayout ButterKnifeRecyclerViewHolder", e, itemView.getContext());
        }
    }
}
