/*
 * Wires the name-and-gender dialog to its layout. Six views are looked up by id and stored on the
 * target, and checked-change listeners on both checkboxes forward to activateMale and
 * activateFemale. Click listeners forward the two option rows and the two buttons, and three
 * colours are resolved against the context's theme. unbind clears the fields and listeners in one
 * pass and throws if it is called again.
 */
package de.miralor.applike.dialogfragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileFragment_EditNameAndGenderDialog_ViewBinding<T extends ProfileFragment_EditNameAndGenderDialog> implements Unbinder {
  /**
   * Bound dialog. It is set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  /**
   * This and the following view fields are kept only so unbind can remove the listeners they
   * carry.
   */
  private View maleCheckBoxView;

  private View femaleCheckBoxView;

  private View positiveButtonView;

  private View femaleOptionView;

  private View maleOptionView;

  private View cancelView;

  @UiThread
  public ProfileFragment_EditNameAndGenderDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.edit_name_et, "field 'nameInput'", EditText.class);
    // The description is used in the exception when the id is missing and names both users of this
    // view.
    view = Utils.findRequiredView(source, R.id.male_option_cb, "field 'maleCheckBox' and method 'activateMale'");
    target.maleCheckBox = Utils.castView(view, R.id.male_option_cb, "field 'maleCheckBox'", CheckBox.class);
    // The checked-change listener is not debounced. Every state change reaches activateMale with
    // its new value, including setChecked calls made by the dialog itself.
    maleCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton button, boolean checked) {
        target.activateMale(checked);
      }
    });
    target.maleText = Utils.findRequiredViewAsType(source, R.id.male_tv, "field 'maleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.female_option_cb, "field 'femaleCheckBox' and method 'activateFemale'");
    target.femaleCheckBox = Utils.castView(view, R.id.female_option_cb, "field 'femaleCheckBox'", CheckBox.class);
    femaleCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton button, boolean checked) {
        target.activateFemale(checked);
      }
    });
    target.femaleText = Utils.findRequiredViewAsType(source, R.id.female_tv, "field 'femaleText'", TextView.class);
    // Save is both stored on the field and given a debounced click listener that calls
    // saveChanges.
    view = Utils.findRequiredView(source, R.id.edit_save_btn, "field 'positiveButton' and method 'saveChanges'");
    target.positiveButton = Utils.castView(view, R.id.edit_save_btn, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.saveChanges();
      }
    });
    // The option rows are looked up only for their click listeners and are not stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.female_option_cl, "method 'clickFemale'");
    femaleOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.clickFemale();
      }
    });
    view = Utils.findRequiredView(source, R.id.male_option_cl, "method 'clickMale'");
    maleOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.clickMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_cancel_btn, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.cancel();
      }
    });

    // Colours are resolved through the context's resources and theme and stored as plain int
    // values, after all views are bound.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.maleColorSelected = Utils.getColor(res, theme, R.color.applike_male_color);
    target.femaleColorSelected = Utils.getColor(res, theme, R.color.applike_female_color);
    target.colorNotSelected = Utils.getColor(res, theme, R.color.colorSecondaryDark);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameInput = null;
    target.maleCheckBox = null;
    target.maleText = null;
    target.femaleCheckBox = null;
    target.femaleText = null;
    target.positiveButton = null;

    ((CompoundButton) maleCheckBoxView).setOnCheckedChangeListener(null);
    // The cast matches the CompoundButton listener registered in the constructor, which is removed
    // here.
    maleCheckBoxView = null;
    ((CompoundButton) femaleCheckBoxView).setOnCheckedChangeListener(null);
    femaleCheckBoxView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    femaleOptionView.setOnClickListener(null);
    femaleOptionView = null;
    maleOptionView.setOnClickListener(null);
    maleOptionView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Clearing target last makes this binding count as unbound.
    this.target = null;
  }
}
