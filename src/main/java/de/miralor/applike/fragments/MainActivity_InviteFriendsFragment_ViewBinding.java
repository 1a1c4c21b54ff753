/*
 * Binds the invite-friends fragment to its layout. The constructor puts seven views into the
 * fragment's fields and attaches debounced click listeners to three of them, which call
 * inviteOverFacebook, inviteOverWhatsapp and onExpand. unbind sets those fields back to null,
 * removes the three listeners and clears the target, so it must run once, after construction.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_InviteFriendsFragment_ViewBinding<T extends MainActivity_InviteFriendsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only for the three views that have listeners, so that unbind can remove them.
   */
  private View view2131558748;
  private View view2131558747;
  private View view2131558744;

  @UiThread
  public MainActivity_InviteFriendsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // A view that is both a field and a click target is found once, and castView checks its type
    // against the field. The same reference then receives the listener. A wrong type throws, with
    // the field named in the message.
    view2131558748 = Utils.findRequiredView(source, R.id.invite_facebook, "field 'facebookButton' and method 'inviteOverFacebook'");
    target.facebookButton = Utils.castView(view2131558748, R.id.invite_facebook, "field 'facebookButton'", Button.class);
    view2131558748.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.inviteOverFacebook();
      }
    });
    view2131558747 = Utils.findRequiredView(source, R.id.invite_whatsapp, "field 'whatsappButton' and method 'inviteOverWhatsapp'");
    target.whatsappButton = Utils.castView(view2131558747, R.id.invite_whatsapp, "field 'whatsappButton'", Button.class);
    view2131558747.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.inviteOverWhatsapp();
      }
    });
    // button_more_apps is a RelativeLayout, not a Button, but any View can take a click listener,
    // so a tap anywhere on the whole row calls onExpand.
    view2131558744 = Utils.findRequiredView(source, R.id.button_more_apps, "field 'moreAppsButton' and method 'onExpand'");
    target.moreAppsButton = Utils.castView(view2131558744, R.id.button_more_apps, "field 'moreAppsButton'", RelativeLayout.class);
    view2131558744.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onExpand();
      }
    });
    // These three views are fields only and take no listener, so they need no extra view reference
    // here.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.invite_friends_description, "field 'descriptionView'", TextView.class);
    target.expandCheckbox = Utils.findRequiredViewAsType(source, R.id.button_more_apps_checkbox, "field 'expandCheckbox'", CheckBox.class);
    target.moreAppsText = Utils.findRequiredViewAsType(source, R.id.button_more_apps_text, "field 'moreAppsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment's view fields are null, so fragment code that uses them after
    // unbind would throw NullPointerException.
    target.recyclerView = null;
    target.facebookButton = null;
    target.whatsappButton = null;
    target.moreAppsButton = null;
    target.descriptionView = null;
    target.expandCheckbox = null;
    target.moreAppsText = null;

    // Each listener is removed before its reference is dropped, so the views no longer reach the
    // fragment through the anonymous listeners, which capture target.
    view2131558748.setOnClickListener(null);
    view2131558748 = null;
    view2131558747.setOnClickListener(null);
    view2131558747 = null;
    view2131558744.setOnClickListener(null);
    view2131558744 = null;

    this.target = null;
  }
}
