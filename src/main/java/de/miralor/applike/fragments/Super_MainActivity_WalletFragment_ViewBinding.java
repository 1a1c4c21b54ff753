package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the wallet fragment's fields and its three findGames click targets. MainActivity_WalletFragment
 * has no binding of its own, so ButterKnife finds this one through its superclass.
 */
public class Super_MainActivity_WalletFragment_ViewBinding<T extends Super_MainActivity_WalletFragment> implements Unbinder {
  protected T target;

  private View noRewardsView;

  private View findGamesView;

  private View view2131558847;

  @UiThread
  public Super_MainActivity_WalletFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.unitsSum = Utils.findRequiredViewAsType(source, R.id.is_sum_of_coins, "field 'unitsSum'", TextView.class);
    target.walletList = Utils.findRequiredViewAsType(source, R.id.wallet_recycler_view, "field 'walletList'", RecyclerView.class);
    // The no-rewards card is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.is_no_rewards_layout, "field 'noRewards' and method 'findGames'");
    target.noRewards = Utils.castView(view, R.id.is_no_rewards_layout, "field 'noRewards'", CardView.class);
    noRewardsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findGames();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.wallet_list_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.no_rewards_but_games = Utils.findRequiredViewAsType(source, R.id.wallet_no_rewards_but_games_card, "field 'no_rewards_but_games'", CardView.class);
    view = Utils.findRequiredView(source, R.id.find_games_button, "method 'findGames'");
    findGamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findGames();
      }
    });
    // Literal id, as in the fragment's click annotation.
    view = Utils.findRequiredView(source, R.id.wallet_no_rewards_but_games_button, "method 'findGames'");
    view2131558847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findGames();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.unitsSum = null;
    target.walletList = null;
    target.noRewards = null;
    target.progressBar = null;
    target.no_rewards_but_games = null;

    noRewardsView.setOnClickListener(null);
    noRewardsView = null;
    findGamesView.setOnClickListener(null);
    findGamesView = null;
    view2131558847.setOnClickListener(null);
    view2131558847 = null;

    this.target = null;
  }
}
