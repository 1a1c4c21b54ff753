/*
 * Binds one installed-app row. The constructor finds the app icon, the app name and the installed
 * badge by id and assigns them to the holder, failing at once if an id is missing or the view has
 * a different type. unbind nulls all three fields and its target, after which a second call
 * throws.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_InstalledAppAdapter$ViewHolder_ViewBinding<T extends MainActivity_InstalledAppAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_InstalledAppAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.appImage, "field 'iconView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.appName, "field 'nameView'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.installedBadge, "field 'badge'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, and a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconView = null;
    target.nameView = null;
    target.badge = null;

    this.target = null;
  }
}
