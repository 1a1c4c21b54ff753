package de.miralor.applike.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Bindings of every profile page. The verified view is optional, like in the Kakao binding.
 */
public class MainActivity_ProfileFragment_ViewBinding<T extends MainActivity_ProfileFragment> implements Unbinder {
  protected T target;

  private View editNameAndGenderView;

  private View editEmailButtonView;

  private View editPasswordButtonView;

  @UiThread
  public MainActivity_ProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nicknameValue = Utils.findRequiredViewAsType(source, R.id.profile_nickname, "field 'nicknameValue'", TextView.class);
    target.genderValue = Utils.findRequiredViewAsType(source, R.id.profile_gender, "field 'genderValue'", TextView.class);
    target.emailValue = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'emailValue'", TextView.class);
    target.loginMethodValue = Utils.findRequiredViewAsType(source, R.id.profile_login_method, "field 'loginMethodValue'", TextView.class);
    target.verifiedState = source.findViewById(R.id.verified_state);
    view = Utils.findRequiredView(source, R.id.profile_edit_name_gender, "method 'editNameAndGender'");
    editNameAndGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.editNameAndGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_email, "field 'editEmailButton' and method 'editEmail'");
    target.editEmailButton = Utils.castView(view, R.id.profile_edit_email, "field 'editEmailButton'", Button.class);
    editEmailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.editEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_password, "field 'editPasswordButton' and method 'editPassword'");
    target.editPasswordButton = Utils.castView(view, R.id.profile_edit_password, "field 'editPasswordButton'", Button.class);
    editPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.editPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.nicknameValue = null;
    target.genderValue = null;
    target.emailValue = null;
    target.loginMethodValue = null;
    target.verifiedState = null;
    target.editEmailButton = null;
    target.editPasswordButton = null;

    editNameAndGenderView.setOnClickListener(null);
    editNameAndGenderView = null;
    editEmailButtonView.setOnClickListener(null);
    editEmailButtonView = null;
    editPasswordButtonView.setOnClickListener(null);
    editPasswordButtonView = null;
    this.target = null;
  }
}
