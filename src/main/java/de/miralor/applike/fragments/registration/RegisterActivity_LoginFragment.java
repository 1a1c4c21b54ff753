/*
 * Collects the password during e-mail registration or login and keeps passwordValid in step with
 * the field. Every keystroke and the keyboard's DONE action run validatePassword without showing
 * errors. That call updates passwordValid and hands the current text to the hosting
 * RegisterEmailActivity. checkPassword runs the same check with errors shown. A reset-password
 * button is made visible only when the stored user already has a login method, and focusing the
 * field asks the activity to animate its full layout state.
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
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.activities.registration.RegisterEmailActivity;

import unnamed.BackendClient;
import unnamed.ButterKnifeFragment;
import unnamed.AppLog;

public class RegisterActivity_LoginFragment extends ButterKnifeFragment {

    // ****************************** variables ******************************

    /** Views */
    @BindView(R.id.password_edittext)
    EditText passwordEdittext;

    @BindView(R.id.password_layout)
    TextInputLayout passwordLayout;

    @BindView(R.id.reset_password_button)
    Button resetPasswordButton;

    /** other variables */
    private RegisterEmailActivity loginListener;

    /**
     * True when the field held at least one character at the last validation; false before any
     * validation.
     */
    public boolean passwordValid=false;

    // ****************************** interfaces ******************************

    //called when the user selected his or her password
    public interface OnPasswordSelectedListener {
        /**
         * Receives the field text after every validation, valid or not.
         */
        void onPasswordSelected(@NonNull final String l);
        void onPasswordResetSelected();
    }


    // ****************************** override methods ******************************

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity a=(Activity) context;
            try {
                // The cast targets the concrete activity class, so any other host only logs the
                // error and leaves loginListener null.
                loginListener = (RegisterEmailActivity) a;
            } catch (ClassCastException e) {
                AppLog.error("The class " + a.toString()
                        + " must implement OnLoginEventListener");
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = bindLayout(inflater, container, R.layout.fragment_register_login);
        try {

            // Only when a login method is already stored is the button made visible and given its
            // click handler.
            if (BackendClient.getInstance(getActivity()).getAndroidUser().getLoginMethod()!=null){
                resetPasswordButton.setVisibility(View.VISIBLE);

                // The click is handled entirely by the activity.
                resetPasswordButton.setOnClickListener(view -> loginListener.onPasswordResetSelected());
            }

            //set the action listener to check if the Password is valid after pressing DONE in the keyboard
            passwordEdittext.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    validatePassword(false);
                }
                // Returning false leaves the default handling of the action in place.
                return false;
            });

            //add change listener so that the password is checked while typing
            passwordEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Quiet check on each edit: errors are cleared while typing, never shown.
                    validatePassword(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            //animate the full layout state when the edit text gets the focus
            passwordEdittext.setOnFocusChangeListener((view, b) -> {
                // Only gaining focus triggers the animation; losing focus does nothing.
                if (b)
                    loginListener.animateFullLayoutState();
            });
        }
        catch (Throwable e){

            // A setup failure is logged, and the layout is still returned.
            AppLog.wtf("Fatal error: could not create view for RegisterActivity_LoginFragment: ", e, getContext());
        }
        return fragmentLayout;
    }


    // ****************************** my methods ******************************

    /**
     * check whether a valid password is entered
     */
    public void checkPassword() {
        // The only path in this class that displays an error message.
        validatePassword(true);
    }

    /**
     * checks whether a password is entered correctly
     * @param showErrors whether errors are shown to the user
     */
    private void validatePassword(boolean showErrors) {
        String errorPassword = "";

        // While the views are unbound nothing happens, not even the listener call.
        if (passwordEdittext != null) {

            //check the password (i.e. there only needs to be one character)
            if (passwordEdittext.getText().toString().isEmpty())
                errorPassword += getString(R.string.missing_loginname);
            else if (!(passwordEdittext.getText().toString().length() > 0))
                errorPassword += getString(R.string.too_short_loginname);
            // Example: an empty field with showErrors true shows missing_loginname, while any
            // non-empty text counts as valid and clears the error.
            if (showErrors && errorPassword.length() != 0)
                passwordLayout.setError(errorPassword);
            else
                passwordLayout.setError(null);
            if (errorPassword.length()==0) {
                passwordValid = true;
                passwordLayout.setError(null);
            }
            else
                passwordValid=false;
            //set results to view
            if (loginListener!=null)
                loginListener.onPasswordSelected(passwordEdittext.getText().toString());
        }
    }

    /**
     * shows the soft keyboard, so you can enter the password
     */
    public void showSoftKeyboard(){
        // Focus is requested first so the keyboard attaches to the password field; flag 0 makes an
        // ordinary show request.
        if (passwordEdittext!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            passwordEdittext.requestFocus();
            inputMethodManager.showSoftInput(passwordEdittext, 0);
        }
    }
}
