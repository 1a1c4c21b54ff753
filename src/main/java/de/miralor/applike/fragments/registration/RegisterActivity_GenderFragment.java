/*
 * Collects the user's gender and age during registration and reports each change to the hosting
 * activity through OnGenderAgeSelectedListener. The two checkboxes act as an exclusive pair:
 * checking one clears the other, recolours the labels, moves focus to the age field and opens the
 * keyboard. The typed age is parsed on every edit and on the keyboard's DONE action into
 * selectedAge. checkAgeAndGender then validates it against the gender state and pushes it to the
 * listener. onCreateView installs the checkbox listeners before setGenderOrAge prefills stored
 * values, so prefilled checks fire the same callbacks. The no-gender dialog is only built at the
 * very end.
 */
package de.miralor.applike.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.dialogfragments.AppLikeDialog;

import java.util.Calendar;
import java.util.Date;

import unnamed.BackendClient;
import unnamed.ButterKnifeFragment;
import unnamed.UserRules;
import unnamed.AppLog;

public class RegisterActivity_GenderFragment extends ButterKnifeFragment {

    //called when the user selected his or her gender or age
    public interface OnGenderAgeSelectedListener {
        /**
         * Receives null when neither checkbox is left checked.
         */
        void onGenderSelected(AndroidUser.Gender gender);
        /**
         * Receives selectedAge after every validation, including 0 for empty or unparsable input
         * and values outside the accepted range.
         */
        void onAgeSelected(int age);
    }

    // ****************************** variables ******************************

    /** Views */
    @BindView(R.id.female_checkbox)
    CheckBox femaleCheckBox;
    @BindView(R.id.male_checkbox)
    CheckBox maleCheckBox;
    @BindView(R.id.male_text)
    TextView maleText;
    @BindView(R.id.female_text)
    TextView femaleText;
    @BindView(R.id.age_edittext)
    EditText ageEditText;
    @BindView(R.id.age_input_layout)
    TextInputLayout ageInputLayout;

    /**
     * Set in onAttach only when the hosting activity implements the interface; otherwise it stays
     * null.
     */
    OnGenderAgeSelectedListener listener;
    @BindColor(R.color.male_clicked) int maleColorSelected;
    @BindColor(R.color.female_clicked) int femaleColorSelected;
    @BindColor(R.color.not_selected) int colorNotSelected;
    /**
     * Null until the end of onCreateView, so checks run from setGenderOrAge during view creation
     * cannot show it.
     */
    AppLikeDialog noGenderDialog;

    /**
     * True while one of the two checkboxes is checked; the age range check in checkAgeAndGender
     * only runs when this is true.
     */
    public boolean genderSelected=false;
    /**
     * 0 stands for no usable age: empty field, unparsable text or a number too large for int.
     */
    public int selectedAge=0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity a=(Activity) context;
            // A failed cast is only logged and leaves listener null; checkAgeAndGender guards
            // against that with a null check.
            try {
                listener = (OnGenderAgeSelectedListener) a;
            } catch (ClassCastException e) {
                AppLog.error("The class " + a.toString()
                        + " must implement OnDataSelectedListener");
            }
        }
    }

    @OnClick(R.id.activate_female)
    public void activateFemale() {
        AppLog.logUserEvent("register_activity_gender_fragment_activate_female_user_selected_female", getContext());
        // Checking the box fires its change listener from onCreateView, which does the rest of the
        // selection work.
        femaleCheckBox.setChecked(true);
    }

    @OnClick(R.id.activate_male)
    public void activateMale() {
        AppLog.logUserEvent("register_activity_gender_fragment_activate_male_user_selected_male", getContext());
        maleCheckBox.setChecked(true);
    }

    /**
     * checks whether the age and gender are correct or not
     * @param showErrors whether errors and the no gender dialog are shown to the user
     */
    public void checkAgeAndGender(boolean showErrors){
        // Empty means valid; later checks overwrite earlier ones, so only the last matching
        // message is kept.
        String errorAge="";
        if (genderSelected) {
            // Example: 10 gives too_young and 95 gives too_old. 0 first gives too_young, which the
            // next check replaces with enter_age. Ages 14 to 90 inclusive leave no error.
            if (selectedAge < 14)
                errorAge = getString(R.string.too_young);
            else if (selectedAge > 90)
                errorAge = getString(R.string.too_old);
            if (selectedAge <= 0)
                errorAge = getString(R.string.enter_age);
        }
        else
            //show dialog only when All-Done button is clicked
            if (showErrors && noGenderDialog!=null)
                noGenderDialog.show(getFragmentManager(),null);
        // Without showErrors any earlier error is cleared, so live typing never displays a
        // message; the layout field is null while the view is unbound.
        if (ageInputLayout!=null) {
            if (showErrors && !errorAge.isEmpty())
                ageInputLayout.setError(errorAge);
            else
                ageInputLayout.setError(null);
        }
        // Reported whether or not the age passed, so the activity sees the latest value even when
        // it is invalid.
        if (listener!=null)
            listener.onAgeSelected(selectedAge);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = bindLayout(inflater, container, R.layout.fragment_register_gender);
        // Any Throwable while wiring the view is logged, and the partly set-up layout is still
        // returned.
        try {

            //request focus for the male text
            maleText.requestFocus();

            // Lambda parameter b is the new checked state.
            femaleCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    // Clearing the other box fires its listener with false. That listener does
                    // nothing because this box is already checked, so no null gender is sent while
                    // switching.
                    maleCheckBox.setChecked(false);
                    maleText.setTextColor(colorNotSelected);
                    femaleText.setTextColor(femaleColorSelected);
                    genderSelected=true;
                    ageEditText.requestFocus();
                    listener.onGenderSelected(AndroidUser.Gender.FEMALE);
                    // Re-validates only when an age was already entered, so picking a gender first
                    // does not run a check on age 0.
                    if (selectedAge!=0)
                        checkAgeAndGender(false);
                    showAgeKeyboard();
                }
                else
                if (!maleCheckBox.isChecked()){
                    maleText.setTextColor(colorNotSelected);
                    femaleText.setTextColor(colorNotSelected);
                    listener.onGenderSelected(null);
                    if (selectedAge!=0)
                        checkAgeAndGender(false);
                    genderSelected=false;
                }
            });

            // Mirrors the female listener with the roles swapped.
            maleCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    femaleCheckBox.setChecked(false);
                    femaleText.setTextColor(colorNotSelected);
                    maleText.setTextColor(maleColorSelected);
                    genderSelected=true;
                    ageEditText.requestFocus();
                    listener.onGenderSelected(AndroidUser.Gender.MALE);
                    if (selectedAge!=0)
                        checkAgeAndGender(false);
                    showAgeKeyboard();
                }
                else
                if (!femaleCheckBox.isChecked()){
                    maleText.setTextColor(colorNotSelected);
                    femaleText.setTextColor(colorNotSelected);
                    listener.onGenderSelected(null);
                    if (selectedAge!=0)
                        checkAgeAndGender(false);
                    genderSelected=false;
                }
            });

            // Must run after both checkbox listeners exist, so prefilled checks recolour the
            // labels and notify the listener. It must also run before the TextWatcher is added, so
            // its setText does not pass through onTextChanged.
            setGenderOrAge();

            //set the action listener to set the Age and check if the age is correct after pressing DONE in the keyboard
            ageEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                // Other editor actions are ignored. Returning false below leaves the system's
                // default handling of the action in place.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    int age;
                    //unparsable input characters might crash the app. Catch that
                    try {
                        // Empty text counts as 0. Text such as a lone minus sign, or a number
                        // beyond int range, makes parseInt throw and also ends as 0.
                        if (textView.getText().length()!=0) age=Integer.parseInt(textView.getText().toString());
                        else age=0;
                    } catch (NumberFormatException e) {
                        AppLog.warn("NumberFormatException. Setting age to 0: "+e.getMessage());
                        age=0;
                    }
                    selectedAge=age;
                    checkAgeAndGender(false);
                }
                return false;
            });

            //add text change listener to set the age
            ageEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    int age;
                    //unparsable input characters might crash the app. Catch that
                    try {
                        // The whole current text is parsed on each keystroke, so typing 2 then 5
                        // reports 2 and then 25.
                        if (charSequence.length()>0) age=Integer.parseInt(charSequence.toString());
                        else age=0;
                    } catch (NumberFormatException e) {
                        AppLog.warn("NumberFormatException. Setting age to 0: "+e.getMessage());
                        age=0;
                    }
                    selectedAge=age;
                    // The analytics event is only sent for ages UserRules.isAgeAppropriate
                    // accepts; the check below still runs for every value.
                    if (UserRules.isAgeAppropriate(age))
                        AppLog.logUserEvent("register_activity_gender_fragment_user_selected_age_"+age, getContext());
                    checkAgeAndGender(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            //init no gender dialog
            noGenderDialog=AppLikeDialog.getDialog("no_gender_selected_dialog", R.layout.dialog_no_gender_selected, getString(R.string.no_gender_selected_dialog_title), getString(R.string.no_gender_selected_dialog_message), getString(R.string.ok));
            // The OK callback only dismisses the dialog, and tapping outside closes it too.
            noGenderDialog.setCancelOnTouchOutside(true);
            noGenderDialog.setCallback(which -> noGenderDialog.dismiss());
        }
        catch (Throwable e){
            AppLog.wtf("Fatal error: could not create view for RegisterActivity_GenderFragment: ", e, getActivity());
        }
        return fragmentLayout;
    }



    /**
     * shows the keyboard, so you can enter the age
     */
    private void showAgeKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as a request the user did not make explicitly, so the system
        // may decline to show the keyboard.
        inputMethodManager.showSoftInput(ageEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * sets the age or gender if the user has already chosen one
     */
    public void setGenderOrAge() {
        //set the values if there is already an AndroidUser
        AndroidUser.Gender gender=BackendClient.getInstance(getActivity()).getAndroidUser().getGender();
        // Any gender other than MALE checks the female box. The null checks let this run even when
        // views are not bound.
        if (gender!=null) {
            //check the gender
            if (gender==AndroidUser.Gender.MALE && maleCheckBox!=null)
                maleCheckBox.setChecked(true);
            else if (femaleCheckBox!=null)
                    femaleCheckBox.setChecked(true);
            //check the age
            if (selectedAge!=0)
                checkAgeAndGender(false);
            //request focus for the age
            if (ageEditText!=null)
                ageEditText.requestFocus();
        }
        // This age counts whole years only, so a birthday still ahead this year is not yet
        // counted.
        Date dayOfBirth=BackendClient.getInstance(getActivity()).getAndroidUser().getDayOfBirth();
        // monthDay packs month and day as month*100+day so they compare in calendar order;
        // Calendar months start at 0. Example: today at month index 2, day 5 gives 205, and a
        // birthday at month index 4, day 20 gives 420. Since 205 < 420, one year is subtracted.
        if (dayOfBirth!=null){
            Calendar today=Calendar.getInstance();
            int year=today.get(Calendar.YEAR);
            int monthDay=today.get(Calendar.MONTH)*100+today.get(Calendar.DAY_OF_MONTH);
            // Reuses the same Calendar for the birth date, which is why today's year and monthDay
            // are read first.
            today.setTime(dayOfBirth);
            int age;
            try {
               age=year - today.get(Calendar.YEAR);
               if (monthDay < today.get(Calendar.MONTH)*100+today.get(Calendar.DAY_OF_MONTH))
                   age--;
                selectedAge=age;
                if (ageEditText != null){
                    // When called from onCreateView this runs before the TextWatcher is added,
                    // which is why selectedAge is assigned directly above.
                    ageEditText.setText(Integer.toString(age));
                }
                checkAgeAndGender(false);
            }
            catch (Exception e){
                // Any exception while computing or applying the age falls back to selectedAge 0.
                AppLog.error("Wrong format of the birthday",e,getActivity());
                selectedAge=0;
            }

        }
    }
}
