/*
 * Connects a RegisterActivity_GenderFragment to its inflated layout. The constructor looks up each
 * view by id and stores it in the fragment's fields, forwards clicks on the two activate views to
 * activateMale and activateFemale, and resolves three colours against the context's theme. The
 * view fields must be assigned here before any fragment code touches them. unbind reverses the
 * view and click wiring and makes the fields null again.
 */
package de.miralor.applike.fragments.registration;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_GenderFragment_ViewBinding<T extends RegisterActivity_GenderFragment> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View activateMaleView;

  private View activateFemaleView;

  @UiThread
  public RegisterActivity_GenderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or has another type; the description text
    // names the field in that error.
    target.femaleCheckBox = Utils.findRequiredViewAsType(source, R.id.female_checkbox, "field 'femaleCheckBox'", CheckBox.class);
    target.maleCheckBox = Utils.findRequiredViewAsType(source, R.id.male_checkbox, "field 'maleCheckBox'", CheckBox.class);
    target.maleText = Utils.findRequiredViewAsType(source, R.id.male_text, "field 'maleText'", TextView.class);
    target.femaleText = Utils.findRequiredViewAsType(source, R.id.female_text, "field 'femaleText'", TextView.class);
    target.ageEditText = Utils.findRequiredViewAsType(source, R.id.age_edittext, "field 'ageEditText'", EditText.class);
    target.ageInputLayout = Utils.findRequiredViewAsType(source, R.id.age_input_layout, "field 'ageInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.activate_male, "method 'activateMale'");
    activateMaleView = view;
    // Clicks go through a DebouncingOnClickListener before reaching the fragment's @OnClick methods.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.activateMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.activate_female, "method 'activateFemale'");
    activateFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.activateFemale();
      }
    });
    // Colours are resolved with the source view's theme; they are plain ints and unbind does not
    // reset them.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.maleColorSelected = Utils.getColor(res, theme, R.color.male_clicked);
    target.femaleColorSelected = Utils.getColor(res, theme, R.color.female_clicked);
    target.colorNotSelected = Utils.getColor(res, theme, R.color.not_selected);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.femaleCheckBox = null;
    target.maleCheckBox = null;
    target.maleText = null;
    target.femaleText = null;
    target.ageEditText = null;
    target.ageInputLayout = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment.
    activateMaleView.setOnClickListener(null);
    activateMaleView = null;
    activateFemaleView.setOnClickListener(null);
    activateFemaleView = null;

    this.target = null;
  }
}
