/*
 * Binds the registration screen's button, progress bar, pager and pager layout into a
 * RegisterActivity subclass, and reads three strings from resources into it. All four view ids are
 * required, so a layout missing one fails while the binding is being built. unbind clears only the
 * view fields and the target.
 */
package de.miralor.applike.activities.registration;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.continueButton = Utils.findRequiredViewAsType(source, R.id.bAction, "field 'continueButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'progressBar'", ProgressBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'viewPager'", RegisterViewPager.class);
    target.viewPagerLayout = Utils.findRequiredViewAsType(source, R.id.rvpPagerLayout, "field 'viewPagerLayout'", RelativeLayout.class);

    // The strings are read once from the source view's resources at bind time. unbind leaves them
    // set, since they hold no view references.
    Resources res = source.getResources();
    target.loginText = res.getString(R.string.login);
    target.registerText = res.getString(R.string.create_account);
    target.continueText = res.getString(R.string.action_continue);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.continueButton = null;
    target.progressBar = null;
    target.viewPager = null;
    target.viewPagerLayout = null;

    this.target = null;
  }
}
