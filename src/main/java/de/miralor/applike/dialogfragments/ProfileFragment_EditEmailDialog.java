/*
 * Shows a dialog in which the signed-in user edits their email address, prefilled from the backend
 * client's AndroidUser. On save, the text is checked by TextFormatter and compared by
 * EmailCredentialsManager against the stored address. Only a valid, changed address is sent to
 * BackendClient. The backend's answer either goes to the EditCallback or puts an error back under
 * the input and re-enables Save. The fragment is also the manager's EmailVerificationListener, so
 * a sent verification mail opens a VerificationRequestedDialog and, after a submitted change,
 * reports success too.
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

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.fragments.profile.MainActivity_ProfileFragment;

import unnamed.AppLog;
import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.ButterKnifeDialogFragment;
import unnamed.EmailCredentialsManager;
import unnamed.TextFormatter;
import unnamed.VerificationRequestedDialog;

public class ProfileFragment_EditEmailDialog extends ButterKnifeDialogFragment implements EmailCredentialsManager.EmailVerificationListener {


    @BindView(R.id.edit_mail_et)
    EditText mailInput;

    @BindView(R.id.edit_mail_et_layout)
    TextInputLayout mailInputLayout;

    /**
     * Created in onCreateView with this fragment as its listener, so it stays null until the view
     * has been built.
     */
    private EmailCredentialsManager presenter;


    @BindView(R.id.edit_save_btn)
    Button positiveButton;


    /**
     * Address of the backend user at creation time, used to prefill the input.
     */
    private String email;
    private MainActivity_ProfileFragment.EditCallback callback;
    /**
     * Set only after a valid, changed address has been handed to the backend, so
     * onEmailVerificationSend reports a save only for a change made in this dialog.
     */
    private boolean emailChanged=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // bindLayout inflates the layout and binds the annotated views, so the view fields below
        // are usable from here on.
        View view = this.bindLayout(inflater, container, R.layout.dialog_edit_email);



        // Any failure while prefilling is logged and the inflated view is still returned, so the
        // dialog opens with an empty input.
        try {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this runs here and not in onStart.
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            AndroidUser user= BackendClient.getInstance(getActivity()).getAndroidUser();
            this.email =user.getEmail();
           this.mailInput.setText(this.email);
            this.presenter =new EmailCredentialsManager(this);
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for PayoutFragment_PayoutDialogFragment: ",e,getContext());
        }

        return view;
    }


    @OnClick(R.id.edit_cancel_btn)
    public void cancel(){

        try {
            this.getDialog().dismiss();
        } catch (Throwable e) {
            AppLog.error("Error clicking Button ",e,getContext());
        }
    }

    @OnClick(R.id.edit_save_btn)
    public void saveChanges() {
        try {
            boolean valid=false;
            AppLog.logUserEvent("edit_email_dialogpositive_button_on_click_user_saves_new_email",getActivity());
            // Save is disabled first so a second tap cannot start a second backend change. Each
            // early return and the two "already taken" answers enable it again; success and error
            // do not.
            this.positiveButton.setEnabled(false);

            String currentEmail =this.mailInput.getText().toString();


            if(currentEmail.equals("")){
                this.getDialog().dismiss();
            }
            // When TextFormatter rejects the text, the error label appears under the field and
            // focus returns to the input, while valid stays false.
            if (!TextFormatter.validateEmail(currentEmail)) {
                this.mailInputLayout.setError(this.getString(R.string.signup_invalid_email_error_label));
                this.mailInput.requestFocus();
            } else {
                this.email.equals(currentEmail);
                this.mailInputLayout.setError(null);
                valid=true;
            }
            // Both invalid and unchanged input stop here. For example, saving the same address
            // makes hasEmailChanged false, so the button is re-enabled and nothing is sent.
            if(!valid || !this.presenter.hasEmailChanged(this.getActivity(), currentEmail)){
                this.positiveButton.setEnabled(true);
                return;
            }
            AppLog.debug("Email is valid and has changed");
            this.emailChanged=true;

            AppLog.debug("Email hast changed: register the user: "+ currentEmail);
            // The outcome arrives later through one of the four listener methods below, possibly
            // after the dialog has been dismissed.
            BackendClient.getInstance(this.getActivity()).changeBackendEmail(this.getActivity(), currentEmail, new AuthResultListener() {

                @Override
                public void onSuccess() {

                    AppLog.debug("Successfully changed email");
                    if(callback !=null){
                        callback.onSaved();
                    }
                }

                @Override
                public void onAlreadyRegistered(AndroidUser.LoginMethod method) {
                    AppLog.debug("Email already taken with another login method");
                    // isAdded guards getString, which needs an attached fragment, and the null
                    // checks cover views that were already unbound. The user can then fix the
                    // address and save again.
                    if(isAdded()) {
                        if (mailInputLayout != null) {
                            mailInputLayout.setError(getString(R.string.signup_email_already_registered_label));
                        }
                        if(positiveButton != null)
                            positiveButton.setEnabled(true);
                    }
                }

                @Override
                public void onEmailAlreadyTaken() {
                    AppLog.debug("Email already taken");
                    if(isAdded()) {
                        if (mailInputLayout != null) {
                            mailInputLayout.setError(getString(R.string.signup_email_already_registered_label));
                        }
                        if(positiveButton != null)
                        positiveButton.setEnabled(true);
                    }
                }

                @Override
                public void onError(Exception e) {
                    AppLog.error("Could not change email on backend: ", e, getActivity());
                    if(callback !=null){
                        callback.onError();
                    }
                }

            });

        } catch (Throwable e){
           AppLog.error("Error clicking Button ",e,getContext());
        }


    }
    public void setCallback(MainActivity_ProfileFragment.EditCallback callback){
       this.callback=callback;
    }

    /**
     * Verification-result callbacks are not used by this dialog and are left without action.
     */
    @Override
    public void onEmailVerified() {

    }

    @Override
    public void onUserAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {

    }

    /**
     * The body text shows the address now held by the backend user. The dialog is shown on the
     * child fragment manager, so it belongs to this dialog. isAdded guards getString and
     * getChildFragmentManager.
     */
    @Override
    public void onEmailVerificationSend() {
        AppLog.debug("Send verification email");
        if(this.isAdded()) {

            VerificationRequestedDialog dialog = new VerificationRequestedDialog();
            dialog.setTexts(null, this.getString(R.string.verification_body_label,
                    BackendClient.getInstance(this.getActivity()).getAndroidUser().getEmail()), null);
            dialog.show(this.getChildFragmentManager(), "");
            if(this.emailChanged && callback!=null){
                callback.onSaved();
            }
        }
    }

    /**
     * Shows the failed variant of the verification dialog on this dialog's child fragment manager.
     */
    @Override
    public void onEmailVerificationSendError() {
        AppLog.debug("Could not send verification email");
        VerificationRequestedDialog dialog = new VerificationRequestedDialog();
        dialog.setFailed(this.getActivity());
        dialog.show(this.getChildFragmentManager(), "");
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
