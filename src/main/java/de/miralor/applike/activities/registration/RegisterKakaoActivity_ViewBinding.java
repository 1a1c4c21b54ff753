package de.miralor.applike.activities.registration;

import android.support.annotation.UiThread;
import android.view.View;

import de.miralor.applike.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewBindingUtils;

/**
 * Adds the continue button click binding on top of the bindings made by the parent class.
 */
public class RegisterKakaoActivity_ViewBinding<T extends RegisterKakaoActivity> extends RegisterActivity_ViewBinding<T> {
  private View clickableView;

  @UiThread
  public RegisterKakaoActivity_ViewBinding(final T target, View source) {
    super(target, source);

    clickableView = ViewBindingUtils.findRequiredView(source, R.id.registerActivity_continue_button, "method 'onClick'");
    clickableView.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Parent bindings are cleared first. Then the listener is removed so the button no longer
    // calls into the activity.
    super.unbind();

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
