/*
 * Binds the games fragment's RecyclerView and empty-state card to its fields, and routes clicks on
 * that card and on the go-to-your-apps button to goToYourApps. The constructor must run before the
 * fragment uses these fields. unbind, which may run only once, clears the fields and the
 * listeners.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Super_MainActivity_GamesFragment_ViewBinding<T extends Super_MainActivity_GamesFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners. Both come from
   * findRequiredView, so they stay non-null until unbind.
   */
  private View view2131558722;

  private View view2131558724;

  @UiThread
  public Super_MainActivity_GamesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_activity_fragment_games_recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The card is looked up once and serves both as the nothingRecommended field and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.no_recommended_games_card, "field 'nothingRecommended' and method 'goToYourApps'");
    target.nothingRecommended = Utils.castView(view, R.id.no_recommended_games_card, "field 'nothingRecommended'", CardView.class);
    view2131558722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToYourApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_to_your_apps_button, "method 'goToYourApps'");
    view2131558724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToYourApps();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.nothingRecommended = null;

    view2131558722.setOnClickListener(null);
    view2131558722 = null;
    view2131558724.setOnClickListener(null);
    view2131558724 = null;

    this.target = null;
  }
}
