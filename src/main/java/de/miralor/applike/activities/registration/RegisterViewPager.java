/*
 * Pager whose own touch handling is switched off, so pages change only when code calls
 * setCurrentItem and a user cannot swipe between registration steps.
 */
package de.miralor.applike.activities.registration;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RegisterViewPager extends ViewPager {
  public RegisterViewPager(@NonNull Context context) {
    super(context);
  }

  public RegisterViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
    // Never intercepting leaves every touch to the child views, so controls inside a page keep
    // working.
    return false;
  }

  /**
   * If swiping between pages is still enabled in some page, please enable {@link RegisterViewPager#onInterceptTouchEvent(MotionEvent)} too!
   */
  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    return false;
  }
}
