/*
 * Wires a friends-list ViewHolder to its row. The constructor finds the name, coins, picture and
 * last-updated views, and it also loads the coins label and the default nickname, so each holder
 * holds its own copy of both strings. unbind nulls only the four view fields; the two strings stay
 * set.
 */
package de.miralor.applike.adapters;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_ProfileFriendsAdapter$ViewHolder_ViewBinding<T extends MainActivity_ProfileFriendsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ProfileFriendsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.friend_details_name, "field 'name'", TextView.class);
    target.rewardedCoins = Utils.findRequiredViewAsType(source, R.id.friend_details_rewarded_coins, "field 'rewardedCoins'", TextView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.friend_details_profile_picture, "field 'profilePicture'", ImageView.class);
    target.lastUpdated = Utils.findRequiredViewAsType(source, R.id.friend_details_last_updated, "field 'lastUpdated'", TextView.class);

    // The strings come from the row view's resources, so they follow the configuration that view
    // was inflated with.
    Resources res = source.getResources();
    target.coinsString = res.getString(R.string.static_label_coins);
    target.defaultNickname = res.getString(R.string.profile_default_nickname);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.rewardedCoins = null;
    target.profilePicture = null;
    target.lastUpdated = null;

    this.target = null;
  }
}
