/*
 * Wires Super_MainActivity_GameFragment to its layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields and attaches click listeners that call the fragment's
 * handlers. gameFab and install_button both call onInstallButtonClick. unbind reverses this by
 * nulling every field and detaching every listener, and it can run only once per binding.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.CustomGridView;
import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the fragment and the clickable views so unbind can clear them later.
 */
public class Super_MainActivity_GameFragment_ViewBinding<T extends Super_MainActivity_GameFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the three view fields
   * below.
   */
  private View walletExpanderView;

  private View gameFabView;

  private View installButtonView;

  private View hideButtonView;

  /**
   * Must run on the UI thread; each findRequired lookup fails with an exception naming the field
   * or method when the id is missing from the source view or has the wrong type.
   */
  @UiThread
  public Super_MainActivity_GameFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.gameFeatureImage = Utils.findRequiredViewAsType(source, R.id.game_feature_image, "field 'gameFeatureImage'", ImageView.class);
    target.gameIconImage = Utils.findRequiredViewAsType(source, R.id.game_icon_image, "field 'gameIconImage'", ImageView.class);
    target.walletList = Utils.findRequiredViewAsType(source, R.id.levels, "field 'walletList'", CustomGridView.class);
    // The expander needs both a field and a click handler, so the view is looked up once and then
    // cast into the field.
    view = Utils.findRequiredView(source, R.id.walletExpander, "field 'walletExpander' and method 'onExpandWalletList'");
    target.walletExpander = Utils.castView(view, R.id.walletExpander, "field 'walletExpander'", ImageView.class);
    walletExpanderView = view;
    // Clicks go through DebouncingOnClickListener rather than calling the fragment directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onExpandWalletList();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'nameView'", TextView.class);
    target.difficulty = Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'difficulty'", TextView.class);
    target.lastUsed = Utils.findRequiredViewAsType(source, R.id.lastUsed, "field 'lastUsed'", TextView.class);
    target.unitsSum = Utils.findRequiredViewAsType(source, R.id.unitsSum, "field 'unitsSum'", TextView.class);
    target.teaserText = Utils.findRequiredViewAsType(source, R.id.teaserText, "field 'teaserText'", TextView.class);
    // gameFab and install_button both route to onInstallButtonClick, each through its own
    // debouncing listener that suppresses rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.gameFab, "field 'gameFab' and method 'onInstallButtonClick'");
    target.gameFab = Utils.castView(view, R.id.gameFab, "field 'gameFab'", Button.class);
    gameFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInstallButtonClick();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.game_fragment_scroll_view, "field 'scrollView'", ScrollView.class);
    target.last_used_layout = Utils.findRequiredViewAsType(source, R.id.last_used_layout, "field 'last_used_layout'", RelativeLayout.class);
    target.factorImagesLayout = Utils.findRequiredViewAsType(source, R.id.factorImagesLayout, "field 'factorImagesLayout'", LinearLayout.class);
    target.levelProgressView = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'levelProgressView'", ProgressBar.class);
    // install_button and hide_button get no field on the fragment; only their click listeners are
    // attached.
    view = Utils.findRequiredView(source, R.id.install_button, "method 'onInstallButtonClick'");
    installButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInstallButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_button, "method 'onHideButtonClick'");
    hideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHideButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gameFeatureImage = null;
    target.gameIconImage = null;
    target.walletList = null;
    target.walletExpander = null;
    target.nameView = null;
    target.difficulty = null;
    target.lastUsed = null;
    target.unitsSum = null;
    target.teaserText = null;
    target.gameFab = null;
    target.scrollView = null;
    target.last_used_layout = null;
    target.factorImagesLayout = null;
    target.levelProgressView = null;

    // Detaching the listeners drops their references to the fragment from the views.
    walletExpanderView.setOnClickListener(null);
    walletExpanderView = null;
    gameFabView.setOnClickListener(null);
    gameFabView = null;
    installButtonView.setOnClickListener(null);
    installButtonView = null;
    hideButtonView.setOnClickListener(null);
    hideButtonView = null;

    this.target = null;
  }
}
