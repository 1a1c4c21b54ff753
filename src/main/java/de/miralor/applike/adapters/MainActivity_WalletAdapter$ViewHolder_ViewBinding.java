/*
 * Butter Knife binding for one wallet row: the constructor looks up the row's views by id and
 * writes them into the holder's fields, and unbind() clears them again. Five views are required,
 * so a layout without them fails at lookup. The four optional views stay null when the inflated
 * layout lacks their id.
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

public class MainActivity_WalletAdapter$ViewHolder_ViewBinding<T extends MainActivity_WalletAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_WalletAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: if the id is missing or the view has another type, Butter Knife throws at
    // construction, not later at bind time.
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.image_game_icon, "field 'gameIcon'", ImageView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.text_game_name, "field 'gameName'", TextView.class);
    target.unitsAmount = Utils.findRequiredViewAsType(source, R.id.text_units_amount, "field 'unitsAmount'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'date'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'bottomLine'");
    // Optional lookups return null instead of throwing, since only some wallet layouts contain
    // these views.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.status = Utils.findOptionalViewAsType(source, R.id.value_status, "field 'status'", TextView.class);
    target.spentAmount = Utils.findOptionalViewAsType(source, R.id.text_spent_amount, "field 'spentAmount'", TextView.class);
    target.superLevel = Utils.findOptionalViewAsType(source, R.id.text_superlevel_number, "field 'superLevel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target makes a second unbind() throw rather than silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets a discarded holder stop keeping its row views alive.
    target.gameIcon = null;
    target.gameName = null;
    target.unitsAmount = null;
    target.date = null;
    target.bottomLine = null;
    target.container = null;
    target.status = null;
    target.spentAmount = null;
    target.superLevel = null;

    this.target = null;
  }
}
