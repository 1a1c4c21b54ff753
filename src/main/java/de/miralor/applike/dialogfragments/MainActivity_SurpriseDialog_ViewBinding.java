/*
 * Connects a surprise dialog to its layout. The constructor looks up the description text view and
 * the confirm button in the inflated view, and routes confirm taps to the dialog's confirm method.
 * unbind later undoes each of these assignments.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_SurpriseDialog_ViewBinding<T extends MainActivity_SurpriseDialog> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public MainActivity_SurpriseDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; a second call finds target already null and throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description = null;

    // Removing the listener drops the anonymous class's captured reference to the dialog, so the
    // button no longer points back at it.
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
