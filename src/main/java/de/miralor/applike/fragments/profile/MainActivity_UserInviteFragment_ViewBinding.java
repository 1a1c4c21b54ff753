/*
 * Binds MainActivity_UserInviteFragment's description, its two invite buttons, the app grid and
 * the More button, and routes clicks on the three buttons to inviteOverWhatsapp, inviteOverKakao
 * and showMore. Every lookup is required, so a layout missing any of these ids fails at bind time.
 * unbind nulls the fields and detaches the three click listeners, and it may run only once.
 */
package de.miralor.applike.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_UserInviteFragment_ViewBinding<T extends MainActivity_UserInviteFragment> implements Unbinder {
  protected T target;

  /**
   * The three button views are kept so unbind can detach their listeners after the target's own
   * fields have been cleared.
   */
  private View whatsappButtonView;

  private View kakaoButtonView;

  private View moreButtonView;

  @UiThread
  public MainActivity_UserInviteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.profile_invite_description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_invite_buttons_wrapper__1, "field 'whatsappButton' and method 'inviteOverWhatsapp'");
    target.whatsappButton = Utils.castView(view, R.id.profile_invite_buttons_wrapper__1, "field 'whatsappButton'", Button.class);
    whatsappButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.inviteOverWhatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_invite_buttons_wrapper__2, "field 'kakaoButton' and method 'inviteOverKakao'");
    target.kakaoButton = Utils.castView(view, R.id.profile_invite_buttons_wrapper__2, "field 'kakaoButton'", Button.class);
    kakaoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.inviteOverKakao();
      }
    });
    target.moreAppsList = Utils.findRequiredViewAsType(source, R.id.fragment_main_activity_user_invite_rvInvite, "field 'moreAppsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_main_activity_user_invite_btnMore, "field 'moreButton' and method 'showMore'");
    target.moreButton = Utils.castView(view, R.id.fragment_main_activity_user_invite_btnMore, "field 'moreButton'", Button.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        // castParam casts the clicked view to the Button that showMore takes as its parameter.
        target.showMore(Utils.castParam(p0, "doClick", 0, "showMore", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.description = null;
    target.whatsappButton = null;
    target.kakaoButton = null;
    target.moreAppsList = null;
    target.moreButton = null;

    whatsappButtonView.setOnClickListener(null);
    whatsappButtonView = null;
    kakaoButtonView.setOnClickListener(null);
    kakaoButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    this.target = null;
  }
}
