/*
 * Binds the splash screen's description text and two onboarding background images into a
 * Super_SplashScreenActivity subclass, and nulls them again on unbind. All three ids are required,
 * so a layout lacking any of them fails while the binding is being built.
 */
package de.miralor.applike.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class Super_SplashScreenActivity_ViewBinding<T extends Super_SplashScreenActivity> implements Unbinder {
  protected T target;

  @UiThread
  public Super_SplashScreenActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'desc'", TextView.class);
    target.onboardingBackground = Utils.findRequiredViewAsType(source, R.id.iv_onboarding_bg, "field 'onboardingBackground'", ImageView.class);
    target.getOnboardingBackgroundLayer = Utils.findRequiredViewAsType(source, R.id.iv_onboarding_bg_layer, "field 'getOnboardingBackgroundLayer'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.desc = null;
    target.onboardingBackground = null;
    target.getOnboardingBackgroundLayer = null;

    this.target = null;
  }
}
