/*
 * Connects the onboarding fragment's accept and deny buttons to its accept and deny methods
 * through debounced click listeners. No fragment fields are bound, so unbind only detaches the two
 * listeners and may run just once.
 */
package de.miralor.applike.fragments.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_SimpleOnBoardingFragment_ViewBinding<T extends RegisterActivity_SimpleOnBoardingFragment>
    implements Unbinder {
  protected T target;

  private View acceptView;

  private View denyView;

  @UiThread
  public RegisterActivity_SimpleOnBoardingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup: throws if the layout has no accept button. The fragment keeps no field for
    // it, so only the listener is set.
    view = Utils.findRequiredView(source, R.id.simple_fragment_onboarding_accept, "method 'accept'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.accept();
      }
    });
    view = Utils.findRequiredView(source, R.id.simple_fragment_onboarding_deny, "method 'deny'");
    denyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.deny();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    acceptView.setOnClickListener(null);
    acceptView = null;
    denyView.setOnClickListener(null);
    denyView = null;

    target = null;
  }
}
