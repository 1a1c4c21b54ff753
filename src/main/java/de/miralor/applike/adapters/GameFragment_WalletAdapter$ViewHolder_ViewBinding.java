/*
 * Looks up the amount and date TextViews of one wallet row and stores them on the holder. unbind
 * nulls both fields and the target; a second unbind finds the target already null and throws
 * IllegalStateException.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class GameFragment_WalletAdapter$ViewHolder_ViewBinding<T extends GameFragment_WalletAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GameFragment_WalletAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.unitsAmount = Utils.findRequiredViewAsType(source, R.id.fragment_game_wallet_entry_units_amount, "field 'unitsAmount'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.fragment_game_wallet_entry_date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.unitsAmount = null;
    target.date = null;

    this.target = null;
  }
}
