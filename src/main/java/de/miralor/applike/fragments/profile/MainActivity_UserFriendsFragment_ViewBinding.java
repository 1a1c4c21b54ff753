/*
 * Binds the required user_friends_list RecyclerView into MainActivity_UserFriendsFragment and
 * clears it again on unbind.
 */
package de.miralor.applike.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_UserFriendsFragment_ViewBinding<T extends MainActivity_UserFriendsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_UserFriendsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.friendsList = Utils.findRequiredViewAsType(source, R.id.user_friends_list, "field 'friendsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.friendsList = null;

    this.target = null;
  }
}
