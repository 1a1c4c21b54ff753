/*
 * Wires the dialog's owl image and OK button to the dialog's onClick handler, and later releases
 * them. The constructor finds both views in the inflated layout, stores the owl as the target's
 * owlTop field and attaches a debouncing click listener to each, so either view triggers the same
 * handler. unbind reverses every step and can run only once per binding.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import de.miralor.applike.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashScreenActivity_UsageManagerExplanationDialog_ViewBinding<T extends SplashScreenActivity_UsageManagerExplanationDialog> implements Unbinder {
  protected T target;

  private View owlTopView;

  private View okButtonView;

  @UiThread
  public SplashScreenActivity_UsageManagerExplanationDialog_ViewBinding(final T target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.owl_top, "field 'owlTop' and method 'onClick'");
    target.owlTop = Utils.castView(view, R.id.owl_top, "field 'owlTop'", ImageView.class);
    owlTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.owlTop = null;

    owlTopView.setOnClickListener(null);
    owlTopView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;

    this.target = null;
  }
}
