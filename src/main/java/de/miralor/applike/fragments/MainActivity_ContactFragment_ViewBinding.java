/*
 * Wires the contact fragment's views, handlers and colors to an inflated layout and undoes that
 * wiring on unbind. The constructor looks up each required view by id, assigns it to the
 * fragment's field, and attaches listeners that forward to sendMessage, onTouchCategory and
 * onTouchTopic. The views carrying listeners are kept in private fields so unbind can detach them.
 * unbind nulls every field it set and may run only once.
 */
package de.miralor.applike.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import de.miralor.applike.R;
import de.miralor.applike.SpinnerWithHint;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ContactFragment_ViewBinding<T extends MainActivity_ContactFragment> implements Unbinder {
  protected T target;

  private View sendMessageButtonView;

  private View categorySpinnerView;

  private View topicSpinnerView;

  @UiThread
  public MainActivity_ContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each description string names the field, and the method where there is one, in the error
    // raised when the id is missing or has the wrong type.
    target.contactScrollView = Utils.findRequiredViewAsType(source, R.id.contact_scroll_view, "field 'contactScrollView'", ScrollView.class);
    target.nameBox = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'nameBox'", EditText.class);
    target.sendMessageBox = Utils.findRequiredViewAsType(source, R.id.contact_send_message_field, "field 'sendMessageBox'", EditText.class);
    target.emailBox = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'emailBox'", EditText.class);
    target.emailBoxLayout = Utils.findRequiredViewAsType(source, R.id.contact_email_layout, "field 'emailBoxLayout'", RelativeLayout.class);

    View view;
    view = Utils.findRequiredView(source, R.id.contact_send_message_button, "field 'sendMessageButton' and method 'sendMessage'");
    target.sendMessageButton = Utils.castView(view, R.id.contact_send_message_button, "field 'sendMessageButton'", Button.class);
    sendMessageButtonView = view;
    // The debouncing listener suppresses rapid repeated clicks before calling sendMessage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.help_center_category, "field 'categorySpinner' and method 'onTouchCategory'");
    target.categorySpinner = Utils.castView(view, R.id.help_center_category, "field 'categorySpinner'", SpinnerWithHint.class);
    categorySpinnerView = view;
    // The fragment's return value is passed through; it returns false, so the spinner still
    // receives the touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchCategory(p1);
      }
    });

    target.categoryUnderline = Utils.findRequiredView(source, R.id.category_hr, "field 'categoryUnderline'");

    view = Utils.findRequiredView(source, R.id.help_center_topic, "field 'topicSpinner' and method 'onTouchTopic'");
    target.topicSpinner = Utils.castView(view, R.id.help_center_topic, "field 'topicSpinner'", SpinnerWithHint.class);
    topicSpinnerView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchTopic(p1);
      }
    });

    target.topicUnderline = Utils.findRequiredView(source, R.id.topic_hr, "field 'topicUnderline'");

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();

    // Colors are resolved against the view's theme and are later used for the underline highlight.
    target.selectedColor = Utils.getColor(res, theme, R.color.app_yellow);
    target.defaultColor = Utils.getColor(res, theme, R.color.light_grey);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactScrollView = null;
    target.nameBox = null;
    target.sendMessageBox = null;
    target.emailBox = null;
    target.emailBoxLayout = null;
    target.sendMessageButton = null;
    target.categorySpinner = null;
    target.categoryUnderline = null;
    target.topicSpinner = null;
    target.topicUnderline = null;

    // Removing the listeners drops the views' references to the anonymous classes that hold the
    // fragment.
    sendMessageButtonView.setOnClickListener(null);
    sendMessageButtonView = null;

    categorySpinnerView.setOnTouchListener(null);
    categorySpinnerView = null;

    topicSpinnerView.setOnTouchListener(null);
    topicSpinnerView = null;
    
    this.target = null;
  }
}
