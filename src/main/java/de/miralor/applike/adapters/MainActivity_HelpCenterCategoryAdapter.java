/*
 * Shows one row per help center category name. A tap on a row sends the category name and its
 * adapter position to the host through displayer, which opens the topics page for that category.
 */
package de.miralor.applike.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;
import unnamed.NavPage;
import unnamed.ViewDisplay;

public final class MainActivity_HelpCenterCategoryAdapter extends RecyclerView.Adapter<MainActivity_HelpCenterCategoryAdapter.ViewHolder> {

  /**
   * Row count and text both come from this array, so its order decides the position sent on a tap.
   */
  private String[] categories;
  private ViewDisplay displayer;

  public MainActivity_HelpCenterCategoryAdapter(Fragment activity, String[] categories) {
    // The fragment must implement ViewDisplay; any other fragment makes this cast throw
    // ClassCastException.
    displayer = (ViewDisplay) activity;
    this.categories = categories;
  }

  @Override
  public final int getItemCount() {
    return categories.length;
  }

  @Override
  public final void onBindViewHolder(ViewHolder holder, int position) {
    try {
      holder.categoryName.setText(categories[position]);
    } catch(Throwable e) {
      // A failed bind is logged, and the row keeps whatever text it had before.
      AppLog.wtf("Error during onBindViewHolder", e, holder.categoryName == null ? null : holder.categoryName.getContext());
    }
  }

  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_category, parent, false);
    return new ViewHolder(layoutView);
  }

  /**
   * Not static, so each holder reaches the adapter's displayer when a tap arrives.
   */
  public class ViewHolder extends ButterKnifeViewHolder {

    @BindView(R.id.help_center_category_name)
    TextView categoryName;

    public ViewHolder(View v) {
      super(v);
    }

    @OnClick(R.id.help_center_category_name)
    public void showCategory() {
      try {
        AppLog.debug("User wants to display topics for: " + getAdapterPosition());
        Bundle b = new Bundle();
        b.putString("category", categoryName.getText().toString());
        // The position is read when the tap happens, so it reflects the row's current place in the
        // list.
        b.putInt("categoryPosition", getAdapterPosition());
        displayer.displayView(NavPage.HELP_CENTER_TOPICS, b);
      } catch(Throwable e) {
        AppLog.wtf("Error while trying to display the HelpCenterTopicsFragment", e, categoryName == null ? null : categoryName.getContext());
      }
    }
  }
}
