/*
 * Connects a GameFragment_HideDialog to its layout. The constructor stores the icon and
 * description views in the dialog's fields and wires the two buttons to positiveClick, which
 * receives the clicked view, and to negativeClick. The button views are kept only so unbind can
 * remove their listeners. unbind clears everything and throws if called a second time.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GameFragment_HideDialog_ViewBinding<T extends GameFragment_HideDialog> implements Unbinder {
  protected T target;

  private View positiveButtonView;

  private View negativeButtonView;

  @UiThread
  public GameFragment_HideDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.iconView = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'iconView'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // The buttons are looked up only for their click handlers, because the dialog has no fields
    // for them; a missing id fails with a message naming the method.
    view = Utils.findRequiredView(source, R.id.button_positive, "method 'positiveClick'");
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.positiveClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_negative, "method 'negativeClick'");
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.negativeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconView = null;
    target.description = null;

    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;

    this.target = null;
  }
}
