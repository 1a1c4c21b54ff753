/*
 * Shows a dialog where the user changes their password by entering the current one and the new one
 * twice. The current password is read from the backend client's AndroidUser at creation and
 * compared locally, on save and when focus moves to a new-password field. A save that passes these
 * checks, and that EmailCredentialsManager reports as a real change, is passed to its
 * changePassword. As the manager's PasswordChangeListener, the fragment forwards only change
 * success and change error to the EditCallback. Typing in any of the three fields clears both
 * error labels.
 */
package de.miralor.applike.dialogfragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.fragments.profile.MainActivity_ProfileFragment;

import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.ButterKnifeDialogFragment;
import unnamed.EmailCredentialsManager;

public class ProfileFragment_EditPasswordDialog  extends ButterKnifeDialogFragment implements EmailCredentialsManager.PasswordChangeListener {


    @BindView(R.id.edit_current_password_et)
    EditText oldPasswordInput;

    @BindView(R.id.edit_old_password_et_layout)
    TextInputLayout oldPasswordLayout;


    @BindView(R.id.edit_new_password_et)
    EditText newPasswordInput;

    @BindView(R.id.edit_repeat_new_password_et)
    EditText repeatNewPasswordInput;

    @BindView(R.id.edit_repeat_new_password_et_layout)
    TextInputLayout repeatNewPasswordLayout;


    /**
     * Created in onCreateView with this fragment as its PasswordChangeListener.
     */
    private EmailCredentialsManager presenter;


    @BindView(R.id.edit_save_btn)
    Button positiveButton;


    /**
     * Stored password read once at creation. Every check of the old-password field compares
     * against this copy.
     */
    private String currentPassword;
    /**
     * Set through setCallback. Both result callbacks check it for null before using it.
     */
    private MainActivity_ProfileFragment.EditCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = this.bindLayout(inflater, container, R.layout.dialog_edit_password);



        try {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            AndroidUser user= BackendClient.getInstance(getActivity()).getAndroidUser();
            this.currentPassword =user.getPassword();
            this.presenter =new EmailCredentialsManager(this);
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for PayoutFragment_PayoutDialogFragment: ",e,getContext());
        }

        return view;
    }


    @OnClick(R.id.edit_cancel_btn)
    public void cancel(){

        try {
            AppLog.logUserEvent("edit_email_dialog_cancel_payout_button_clicked",this.getActivity());
            this.getDialog().dismiss();
        } catch (Throwable e) {
            AppLog.error("Error clicking Button ",e,getContext());
        }
    }

    @OnClick(R.id.edit_save_btn)
    public void saveChanges() {
        try {
            boolean valid=false;
            AppLog.logUserEvent("edit_email_dialogpositive_button_on_click_user_saves_new_password",getActivity());
            // Save is disabled during the checks. Every path that does not call changePassword
            // enables it again.
            this.positiveButton.setEnabled(false);

            String oldPassword =this.oldPasswordInput.getText().toString();
            String newPassword= this.newPasswordInput.getText().toString();
            String repeatNewPassword=this.repeatNewPasswordInput.getText().toString();
            // An empty string means no error. The checks below fill it with the message of the
            // first rule that fails.
            String errorInNewPWMessage="";
            // Needs an exact, case-sensitive match. A wrong or empty entry goes to the else branch
            // and leaves valid false.
            if(oldPassword.equals(this.currentPassword)){


                this.oldPasswordLayout.setError(null);
                AppLog.debug("Correct current password");
                // Blank means empty or whitespace only. For example, "   " in either new field
                // gives the empty-password message. Rules are checked in the order blank, then
                // length, then match.
                if (newPassword == null ||
                        newPassword.isEmpty() || newPassword.trim().isEmpty()||
                        repeatNewPassword == null ||
                        repeatNewPassword.isEmpty() || repeatNewPassword.trim().isEmpty()
                        ){
                    errorInNewPWMessage=this.getString(R.string.signup_empty_password_label);

                }else if(newPassword.length()<=0){
                    errorInNewPWMessage=this.getString(R.string.signup_password_length_label);

                }else if(!newPassword.equals(repeatNewPassword)) {
                    // Example: "abc1" and "abc2" pass the blank check and end here with the
                    // don't-match message.
                    errorInNewPWMessage=this.getString(R.string.signup_passwords_dont_match_label);
                }

                //the old password is also correct
                if(!errorInNewPWMessage.isEmpty()){
                    AppLog.debug("New password is not valid");
                    // Only the first failing message is shown, under the repeat field, while focus
                    // goes to the new-password field.
                    this.repeatNewPasswordLayout.setError(errorInNewPWMessage);
                    this.newPasswordInput.requestFocus();
                }else{
                    //valid, old password and new password is valid
                    this.repeatNewPasswordLayout.setError(null);
                    if (errorInNewPWMessage.isEmpty() && this.repeatNewPasswordLayout !=null && this.oldPasswordLayout !=null) {
                        AppLog.debug("New password is valid");
                        this.oldPasswordLayout.setError(null);
                        this.repeatNewPasswordLayout.setError(null);
                    }
                    valid=true;
                }
            }
            else {

                AppLog.debug("Wrong or empty current password");
                this.oldPasswordLayout.setError(this.getString(R.string.signin_wrong_password_error_label));
                this.oldPasswordInput.requestFocus();

            }
            // A valid entry that the manager reports as different is passed on with the new and
            // old values. The answer returns through onUserPasswordChange or
            // onEmailPasswordChangeError, and Save stays disabled until then.
            if(valid && this.presenter.hasPasswordChanged(this.getActivity(), newPassword)){
                AppLog.debug("Password has changed");
                this.presenter.changePassword(this.getActivity(),newPassword, oldPassword);


            }
            else{
                this.positiveButton.setEnabled(true);
                return;
            }


        } catch (Throwable e){
            AppLog.error("Error clicking Button ",e,getContext());
        }


    }
    public void setCallback(MainActivity_ProfileFragment.EditCallback callback){
        this.callback=callback;
    }

    @OnFocusChange({R.id.edit_new_password_et,R.id.edit_repeat_new_password_et})
    public void onFocusChangeEditPassword(boolean hasFocus){
        if(hasFocus) {
            AppLog.logUserEvent("edit_email_dialog_edit_password_on_focus_change_has_focus",this.getContext());
            String oldPassword = this.oldPasswordInput.getText().toString();
            if (!this.currentPassword.equals(oldPassword)&& !oldPassword.equals("")) {
                this.oldPasswordLayout.setError(this.getString(R.string.signin_wrong_password_error_label));
                this.oldPasswordInput.requestFocus();
            }else{
                this.oldPasswordLayout.setError(null);
            }
        }
    }

    @OnTextChanged({R.id.edit_current_password_et, R.id.edit_new_password_et,R.id.edit_repeat_new_password_et})
    public void onTextChangedEditPassword(){
        this.oldPasswordLayout.setError(null);
        this.repeatNewPasswordLayout.setError(null);

    };

    /**
     * Reset, address and registration callbacks belong to other flows of the listener and are left
     * without action here.
     */
    @Override
    public void onEmailPasswordChangeAddressWrong() {

    }

    @Override
    public void onEmailPasswordReset() {

    }

    @Override
    public void onUserAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {

    }

    @Override
    public void onUserPasswordChange() {
        AppLog.debug("Changed password successfully");
        if(this.callback !=null){
            this.callback.onSaved();
        }
    }

    @Override
    public void onEmailPasswordChangeError() {
        if(this.callback !=null){
            this.callback.onError();
        }
    }

    @Override
    public void onEmailPasswordResetError() {

    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            if (this.getDialog() != null) {
                AppLog.logUserEvent("edit_email_dialog_on_start_user_sees_payout_dialog",this.getContext());
                this.getDialog().getWindow()
                        .setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT);
                this.getDialog().getWindow().setWindowAnimations(R.style.Normal_Dialog_Animation);
            }
        } catch (Throwable e) {
            AppLog.error("Error on start Dialog", e, getContext());
        }
    }




}
