/*
 * Connects MainActivity's FAB, navigation icon and profile-image click after the superclass
 * binding has run, and undoes them in unbind. The FAB and profile-image views are kept in fields
 * so unbind can remove their click listeners.
 */
package de.miralor.applike.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the FAB and navigation icon. FAB and profile-image clicks go through
 * DebouncingOnClickListener.
 */
public class MainActivity_ViewBinding<T extends MainActivity> extends Super_MainActivity_ViewBinding<T> {
  private View fabButtonView;
  private View profileImageView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The FAB view is looked up once and used both for the fabButton field and for its click
    // listener. If the view is missing, the lookup fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.actionbarFloatingButton, "field 'fabButton' and method 'onFabButtonClick'");
    target.fabButton = Utils.castView(view, R.id.actionbarFloatingButton, "field 'fabButton'", FloatingActionButton.class);
    fabButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the FloatingActionButton parameter that
        // onFabButtonClick expects.
        target.onFabButtonClick(Utils.castParam(p0, "doClick", 0, "onFabButtonClick", 0));
      }
    });
    target.navigationIcon = Utils.findRequiredViewAsType(source, R.id.actionbarNavigationIcon, "field 'navigationIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.actionbarUserImageLayout, "method 'onProfileImageClick'");
    profileImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is saved in a local variable before super.unbind() runs, so the subclass fields
    // can still be set to null afterwards.
    MainActivity target = (MainActivity) this.target;
    super.unbind();

    target.fabButton = null;
    target.navigationIcon = null;

    fabButtonView.setOnClickListener(null);
    fabButtonView = null;
    profileImageView.setOnClickListener(null);
    profileImageView = null;
  }
}
