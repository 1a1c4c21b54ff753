/*
 * Connects the login-method fragment's layout to its fields and click handlers. The constructor
 * looks up four buttons and stores each one both in the fragment and in a private field here. It
 * then routes each button's click to one fragment method. unbind reverses all of this and must run
 * once, after the constructor; a second call throws.
 */
package de.miralor.applike.fragments.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_LoginMethodFragment_ViewBinding<T extends RegisterActivity_LoginMethodFragment>
    implements Unbinder {
  /**
   * Held until unbind. A null value afterwards marks the binding as cleared.
   */
  protected T target;

  private View registerView;

  private View facebookLoginView;

  private View googleLoginView;

  private View kakaoLoginView;

  @UiThread
  public RegisterActivity_LoginMethodFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks the view, so the email, Facebook and Google
    // buttons are mandatory.
    view = Utils.findRequiredView(source, R.id.button_email_register,
        "field 'registerButton' and method 'onClickedEmail'");
    target.registerButton = Utils.castView(view, R.id.button_email_register,
        "field 'registerButton'", Button.class);
    // Kept so unbind can detach the listener from this same view.
    registerView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap calls
    // onClickedEmail only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickedEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_facebook_login,
        "field 'facebookLoginButton' and method 'onClickedFacebook'");
    target.facebookLoginButton = Utils.castView(view, R.id.button_facebook_login,
        "field 'facebookLoginButton'", Button.class);
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickedFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_google_login,
        "field 'googleLoginButton' and method 'onClickedGoogle'");
    target.googleLoginButton = Utils.castView(view, R.id.button_google_login,
        "field 'googleLoginButton'", Button.class);
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickedGoogle();
      }
    });
    // The Kakao button is optional. A plain lookup that may return null instead of throwing lets
    // layouts without this button still bind.
    view = source.findViewById(R.id.button_kakao_login);
    target.kakaoLoginButton = Utils.castView(view, R.id.button_kakao_login,
        "field 'kakaoLoginButton'", Button.class);
    // Only a view that was found gets a listener and is remembered, which is why unbind checks
    // kakaoLoginView for null.
    if (view != null) {
      kakaoLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View p0) {
          target.onClickedKakao();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.registerButton = null;
    target.facebookLoginButton = null;
    target.googleLoginButton = null;
    target.kakaoLoginButton = null;

    // These three views were required in the constructor, so they are non-null here on the first
    // call.
    registerView.setOnClickListener(null);
    registerView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    if (kakaoLoginView != null) {
      kakaoLoginView.setOnClickListener(null);
      kakaoLoginView = null;
    }

    this.target = null;
  }
}
