/*
 * Connects MainActivity_UserFragment's annotated fields to views in its inflated layout and routes
 * clicks on the profile image to changeProfilePicture. Every lookup is required, so a layout
 * lacking any of these ids fails at bind time. unbind clears the fields and the click listener,
 * and it may run only once.
 */
package de.miralor.applike.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;
import de.miralor.applike.RoundedImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_UserFragment_ViewBinding<T extends MainActivity_UserFragment> implements Unbinder {
  protected T target;

  private View profilePictureView;

  @UiThread
  public MainActivity_UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The profile image is both a field and a click target, so it is looked up once, cast for the
    // field, and kept in profilePictureView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profilePicture' and method 'changeProfilePicture'");
    target.profilePicture = Utils.castView(view, R.id.profile_image, "field 'profilePicture'", RoundedImageView.class);
    profilePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changeProfilePicture();
      }
    });
    target.levelValue = Utils.findRequiredViewAsType(source, R.id.user_settings__profile, "field 'levelValue'", TextView.class);
    target.coinsValue = Utils.findRequiredViewAsType(source, R.id.user_settings__coins, "field 'coinsValue'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.profile_level_progress, "field 'progressBar'", ProgressBar.class);
    target.friendsValue = Utils.findRequiredViewAsType(source, R.id.user_settings__user_friends, "field 'friendsValue'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.fragment_main_activity_profile_tab, "field 'tabs'", TabLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.fragment_main_activity_profile_viewpager, "field 'content'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.profilePicture = null;
    target.levelValue = null;
    target.coinsValue = null;
    target.progressBar = null;
    target.friendsValue = null;
    target.tabs = null;
    target.content = null;

    // Removing the listener drops the anonymous DebouncingOnClickListener, which holds the
    // fragment, so the view no longer references it.
    profilePictureView.setOnClickListener(null);
    profilePictureView = null;
    this.target = null;
  }
}
