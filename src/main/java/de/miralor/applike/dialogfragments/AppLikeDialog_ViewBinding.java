/*
 * Connects an AppLikeDialog to its inflated layout. The constructor looks up each required view by
 * id, stores it in the dialog's package-visible fields, and attaches listeners that call
 * clickPositiveButton and clickNegativeButton. The two button views are also kept here so unbind
 * can detach their listeners. unbind then clears every field.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppLikeDialog_ViewBinding<T extends AppLikeDialog> implements Unbinder {
  protected T target;

  private View positiveButtonView;

  private View negativeButtonView;

  @UiThread
  public AppLikeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the layout lacks that id or the view
    // has another type.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_positive, "field 'positiveButton' and method 'clickPositiveButton'");
    target.positiveButton = Utils.castView(view, R.id.button_positive, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has finished, so
    // a quick double tap forwards one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickPositiveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_negative, "field 'negativeButton' and method 'clickNegativeButton'");
    target.negativeButton = Utils.castView(view, R.id.button_negative, "field 'negativeButton'", Button.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickNegativeButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.header = null;
    target.description = null;
    target.icon = null;
    target.positiveButton = null;
    target.negativeButton = null;

    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;

    this.target = null;
  }
}
