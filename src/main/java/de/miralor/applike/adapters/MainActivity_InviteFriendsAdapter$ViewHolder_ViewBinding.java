/*
 * Binds one invite-friends row. The constructor looks up the row's container layout, app icon and
 * app name by id and assigns them to the holder, failing immediately if any view is missing or has
 * a different type. unbind clears the three fields and its target, so calling it again throws
 * IllegalStateException.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_InviteFriendsAdapter$ViewHolder_ViewBinding<T extends MainActivity_InviteFriendsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_InviteFriendsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The container is required even though this binding only assigns it; a row layout without
    // inviteFriendsNumberOneItem fails here.
    target.container = Utils.findRequiredViewAsType(source, R.id.inviteFriendsNumberOneItem, "field 'container'", LinearLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.appImage, "field 'iconView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.appName, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.iconView = null;
    target.nameView = null;

    this.target = null;
  }
}
