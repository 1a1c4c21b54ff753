/*
 * Binds one row of the games list. The constructor finds eight views by id and assigns them to the
 * holder: the card container, the content area, the app icon, the level progress bar, the game
 * name, the teaser text, the info area and a bottom divider. unbind nulls every one of them and
 * then its target, after which a second call throws.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_MyGamesAdapter$ViewHolder_ViewBinding<T extends MainActivity_MyGamesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_MyGamesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup fails at bind time if the id is missing or the view has a different class,
    // such as a container that is not a RelativeLayout.
    target.container = Utils.findRequiredViewAsType(source, R.id.container_mycamescardview, "field 'container'", RelativeLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.appImage, "field 'iconView'", ImageView.class);
    target.levelProgressView = Utils.findRequiredViewAsType(source, R.id.levelProgressBar, "field 'levelProgressView'", ProgressBar.class);
    target.gameNameView = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameNameView'", TextView.class);
    target.teaserText = Utils.findRequiredViewAsType(source, R.id.appTeaserText, "field 'teaserText'", TextView.class);
    target.infoIcon = Utils.findRequiredViewAsType(source, R.id.container_iconinfo, "field 'infoIcon'", LinearLayout.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.containerContent, "field 'contentContainer'", LinearLayout.class);
    // The divider is looked up as a plain View, so any view type is accepted and no cast check is
    // done.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLineView, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is read into a local first so the check and the clearing below act on the same
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.iconView = null;
    target.levelProgressView = null;
    target.gameNameView = null;
    target.teaserText = null;
    target.infoIcon = null;
    target.contentContainer = null;
    target.bottomLine = null;

    this.target = null;
  }
}
