/*
 * ButterKnife binding for Toaster. The constructor looks up the title, icon and progress bar views
 * in the inflated source view and assigns them to the target's fields. unbind nulls those fields
 * and drops the target.
 */
package de.miralor.applike.utils.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import de.miralor.applike.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.RoundedImageView;

import butterknife.internal.Utils;

public class Toaster_ViewBinding<T extends Toaster> implements Unbinder {
  protected T target;

  @UiThread
  public Toaster_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent, so every layout bound to a Toaster must
    // contain R.id.title.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The optional lookups assign null when the view is absent, which is why Toaster null-checks
    // appIcon and progressBar.
    target.appIcon = Utils.findOptionalViewAsType(source, R.id.app_icon, "field 'appIcon'", RoundedImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.appIcon = null;
    target.progressBar = null;

    // Clearing the target reference is what makes a repeated unbind detectable above.
    this.target = null;
  }
}
