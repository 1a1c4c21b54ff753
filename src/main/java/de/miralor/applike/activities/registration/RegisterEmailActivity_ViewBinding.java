/*
 * Wires the bAction button of a RegisterEmailActivity to its onClick() through a listener that
 * ignores rapid repeat taps, adding to what the parent binding sets up.
 */
package de.miralor.applike.activities.registration;

import android.support.annotation.UiThread;
import android.view.View;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterEmailActivity_ViewBinding<T extends RegisterEmailActivity> extends RegisterActivity_ViewBinding<T> {
  private View continueButtonView;

  @UiThread
  public RegisterEmailActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.bAction, "method 'onClick'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    // The listener holds the target activity, so clearing it here stops the button from keeping
    // the activity reachable after unbind.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
