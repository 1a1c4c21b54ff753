/*
 * Connects the views of a main-screen layout to fields of a Super_MainActivity subclass, wires
 * three click handlers to it, and undoes all of this on unbind. The constructor looks up each id
 * under the given source view. Required lookups fail at once when the view is missing, while
 * optional ones leave the field null. The clickable views are also kept in private fields, so
 * unbind can detach their listeners after the target's fields are cleared. The binding holds the
 * target from construction until unbind, and unbind works only once.
 */
package de.miralor.applike.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Super_MainActivity_ViewBinding<T extends Super_MainActivity> implements Unbinder {
  /**
   * The bound activity, set by the constructor and cleared by unbind, which treats a null here as
   * the sign that the binding is already spent.
   */
  protected T target;

  /**
   * The view behind unitslayoutShort, kept here so unbind can still remove its click listener
   * after the target field has been nulled.
   */
  private View unitsLayoutShortView;

  /**
   * The view behind userImage, kept for the same listener cleanup in unbind.
   */
  private View userImageView;

  /**
   * The tall header's coin layout has no field on the target, so this is the binding's only handle
   * for detaching its listener.
   */
  private View headerCoinsView;

  /**
   * Must run on the UI thread, with source being a view whose subtree holds the ids below; a
   * missing required id stops construction with an exception.
   */
  @UiThread
  public Super_MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tallHeader = Utils.findRequiredViewAsType(source, R.id.toolbarlayout, "field 'tallHeader'", LinearLayout.class);
    target.appLikeUserLevel = Utils.findRequiredViewAsType(source, R.id.header_coins_level, "field 'appLikeUserLevel'", TextView.class);
    target.currentUnitsView = Utils.findRequiredViewAsType(source, R.id.header_coins, "field 'currentUnitsView'", TextView.class);
    target.shortHeader = Utils.findRequiredViewAsType(source, R.id.short_header_layout, "field 'shortHeader'", LinearLayout.class);
    target.appLikeUserLevelShort = Utils.findRequiredViewAsType(source, R.id.header_coins_level_short, "field 'appLikeUserLevelShort'", TextView.class);
    target.currentUnitsViewShort = Utils.findRequiredViewAsType(source, R.id.header_coins_short, "field 'currentUnitsViewShort'", TextView.class);
    // Bound as a plain View, so any widget type at this id is accepted.
    target.maskView = Utils.findRequiredView(source, R.id.masked_area, "field 'maskView'");
    // One lookup serves both the field and the click handler, and its description names both, so
    // an error for a missing view shows which bindings needed it.
    View view = Utils.findRequiredView(source, R.id.header_coins_layout_short, "field 'unitslayoutShort' and method 'onHeaderCoinsClicked'");
    target.unitslayoutShort = Utils.castView(view, R.id.header_coins_layout_short, "field 'unitslayoutShort'", LinearLayout.class);
    unitsLayoutShortView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onHeaderCoinsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onHeaderCoinsClicked();
      }
    });
    target.levelLayoutShort = Utils.findRequiredViewAsType(source, R.id.header_coins_level_layout_short, "field 'levelLayoutShort'", LinearLayout.class);
    // Optional lookup: tabLayout and viewPager stay null when the layout lacks them, so code on
    // the target must check them before use.
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    // Plain findViewById, so each tour hole is simply null, with no exception, when its id is
    // absent.
    target.tourHole1 = source.findViewById(R.id.tour_hole1);
    target.tourHole2 = source.findViewById(R.id.tour_hole2);
    target.tourHole3 = source.findViewById(R.id.tour_hole3);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.user_image, "method 'onProfileImageClick'");
    target.userImage = Utils.castView(view, R.id.user_image, "field 'userImage'", ImageView.class);
    userImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onProfileImageClick();
      }
    });
    target.unitsProgress = Utils.findOptionalViewAsType(source, R.id.header_coins_progress, "field 'unitsProgress'", ProgressBar.class);
    // Taps on the tall and the short coin layouts both route to onHeaderCoinsClicked, so the two
    // header variants behave alike.
    view = Utils.findRequiredView(source, R.id.header_coins_layout, "method 'onHeaderCoinsClicked'");
    headerCoinsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onHeaderCoinsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navigationView = null;
    target.drawerLayout = null;
    target.frameContainer = null;
    target.toolbar = null;
    target.tallHeader = null;
    target.appLikeUserLevel = null;
    target.currentUnitsView = null;
    target.shortHeader = null;
    target.appLikeUserLevelShort = null;
    target.currentUnitsViewShort = null;
    target.maskView = null;
    target.unitslayoutShort = null;
    target.levelLayoutShort = null;
    target.tabLayout = null;
    target.tourHole1 = null;
    target.tourHole2 = null;
    target.tourHole3 = null;
    target.viewPager = null;
    target.userImage = null;
    target.unitsProgress = null;

    // Detaching the listeners drops the anonymous classes' references to target, which would
    // otherwise keep the activity reachable through the views.
    unitsLayoutShortView.setOnClickListener(null);
    unitsLayoutShortView = null;
    userImageView.setOnClickListener(null);
    userImageView = null;
    headerCoinsView.setOnClickListener(null);
    headerCoinsView = null;

    // Cleared last, after all other cleanup has run, so the null check above only trips once
    // unbinding is complete.
    this.target = null;
  }
}
