/*
 * Adds to the inherited bindings by wiring the bAction button to the activity's onClick through a
 * debouncing listener, which drops repeated clicks that arrive too close together.
 */
package de.miralor.applike.activities.registration;

import android.support.annotation.UiThread;
import android.view.View;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterKakaoActivity_ViewBinding<T extends RegisterKakaoActivity> extends RegisterActivity_ViewBinding<T> {
  private View clickableView;

  @UiThread
  public RegisterKakaoActivity_ViewBinding(final T target, View source) {
    super(target, source);

    clickableView = Utils.findRequiredView(source, R.id.bAction, "method 'onClick'");
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The inherited bindings are cleared first; the listener is then removed so the button no
    // longer calls into the activity.
    super.unbind();

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
