/*
 * Connects the request-info dialog's header, description and email error text views to its fields.
 * It routes the neutral and confirm buttons to the dialog's methods through debouncing listeners,
 * and unbind undoes all of this.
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

public class PayoutFragment_RequestInfoDialog_ViewBinding<T extends PayoutFragment_RequestInfoDialog> implements Unbinder {
  protected T target;

  private View neutralView;

  private View confirmView;

  @UiThread
  public PayoutFragment_RequestInfoDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not a TextView, so the layout must
    // hold all three views.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.dialog_header_text, "field 'headerText'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.dialog_email_error, "field 'emailError'", TextView.class);
    // The local view variable is reused for both buttons; neutralView and confirmView keep them
    // for unbind.
    view = Utils.findRequiredView(source, R.id.dialog_neutral_button, "method 'neutral'");
    neutralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.neutral();
      }
    });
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
    // Bindings can be cleared once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerText = null;
    target.description = null;
    target.emailError = null;

    // Detaching both listeners drops the references the anonymous classes hold to the dialog.
    neutralView.setOnClickListener(null);
    neutralView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
