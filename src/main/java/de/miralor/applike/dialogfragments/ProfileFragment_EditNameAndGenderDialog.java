/*
 * Shows a dialog for editing the user's nickname and choosing male or female. The name comes from
 * the local AppUser, or a placeholder label when none is stored, and the gender comes from the
 * backend AndroidUser. Checking one box unchecks the other through the checked-change handlers,
 * which also recolour the labels and record selectedGender. Save sends a changed gender and a
 * changed nickname to BackendClient without waiting for answers, writes the nickname to the local
 * database, and reports onSaved to the callback from setCallback.
 */
package de.miralor.applike.dialogfragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.AppUser;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.fragments.profile.MainActivity_ProfileFragment;

import java.sql.SQLException;

import unnamed.AppLog;
import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.ButterKnifeDialogFragment;

public class ProfileFragment_EditNameAndGenderDialog  extends ButterKnifeDialogFragment {


    @BindView(R.id.edit_name_et)
    EditText nameInput;


    @BindView(R.id.male_option_cb)
    CheckBox maleCheckBox;

    /**
     * Label colour for the gender that is not chosen. The colours are filled in by the binding
     * class.
     */
    @BindColor(R.color.colorSecondaryDark)
    int colorNotSelected;

    @BindColor(R.color.applike_male_color)
    int maleColorSelected;

    @BindView(R.id.male_tv)
    TextView maleText;

    @BindView(R.id.female_option_cb)
    CheckBox femaleCheckBox;

    @BindColor(R.color.applike_female_color)
    int femaleColorSelected;


    @BindView(R.id.female_tv)
    TextView femaleText;

    @BindView(R.id.edit_save_btn)
    Button positiveButton;
    /**
     * Must be set through setCallback before Save is tapped, because saveChanges calls it without
     * a null check.
     */
    private MainActivity_ProfileFragment.EditCallback callback;
    /**
     * Text prefilled into the input and compared at save time to detect a name change.
     */
    private String nickname;
    /**
     * Gender read from the backend user at creation. A new gender is sent only when selectedGender
     * differs from it.
     */
    private AndroidUser.Gender originalGender;
    /**
     * Set by activateMale or activateFemale whenever a box becomes checked.
     */
    private AndroidUser.Gender selectedGender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = this.bindLayout(inflater, container, R.layout.dialog_edit_name_gender);



        try {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            AndroidUser androidUser= BackendClient.getInstance(getActivity()).getAndroidUser();
            // A database failure is logged and handled like a missing local user.
            AppUser localUser = null;
            try {
                localUser= AppUser.getLocalUser(this.getActivity());
            } catch (SQLException e) {
                AppLog.error("SQLExeption while getting local app user in EditNameAndGenderDialog");
            }
            // A missing local user or an empty nickname prefills the placeholder label. Because of
            // the comparison at save, leaving that placeholder untouched sends nothing.
            if(localUser!=null && !localUser.getNickname().equals("") ){
                this.nickname=localUser.getNickname();
            }
            else{
                this.nickname=this.getString(R.string.no_name_label);
            }
            this.nameInput.setText(this.nickname);

            this.originalGender=androidUser.getGender();

            // Any gender other than MALE, including null, checks the female box. The
            // checked-change handler then records that choice as selectedGender.
            if(this.originalGender ==AndroidUser.Gender.MALE){

                this.maleCheckBox.setChecked(true);

            }else{

                this.femaleCheckBox.setChecked(true);
            }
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
            AppLog.logUserEvent("edit_email_dialogpositive_button_on_click_user_saves_new_name_and_gender",this.getActivity());
            // Save stays disabled for the rest of this attempt, because no path in this method
            // enables it again.
            this.positiveButton.setEnabled(false);

            String currentNickname =this.nameInput.getText().toString();


            // Enum values compare by identity, so switching and then switching back to the
            // starting gender sends nothing.
            if(this.selectedGender != this.originalGender){
                AppLog.debug("Gender has changed");
                // The empty onSuccess means the result is not awaited. onSaved below runs whatever
                // the backend answers.
                BackendClient.getInstance(this.getActivity()).setAndroidUserGender(this.getActivity(), this.selectedGender, new AuthResultListener() {
                    @Override
                    public void onSuccess() {

                    }

                });

            }
            // Example: a stored name "Alex" edited to "Alexa" is sent to the backend and written
            // locally, while an untouched "Alex" is skipped.
            if(!currentNickname.equals(this.nickname)){
                AppLog.debug("Name has changed");
                BackendClient.getInstance(this.getContext()).setAndroidUserNickname(this.getContext(), currentNickname, new AuthResultListener() {
                    @Override
                    public void onSuccess() {

                    }
                });
                // The local AppUser is updated at once, so code that reads it sees the new name
                // without waiting for the backend.
                try {
                    AppUser appUser=AppUser.getLocalUser(this.getContext());
                    appUser.setNickname(currentNickname);
                    DatabaseHelper.getHelper(this.getContext()).getAppUserDao().update(appUser);
                } catch (SQLException e) {
                    AppLog.error("Could not store appuser",e,this.getContext());
                }
            }

            this.callback.onSaved();

        } catch (Throwable e) {
            AppLog.error("Error clicking Button ",e,getContext());
        }
    }

    /**
     * Tapping the male row only has an effect while female is checked. performClick then checks
     * the male box, and activateMale does the rest. Tapping the row that is already chosen does
     * nothing.
     */
    @OnClick(R.id.male_option_cl)
    public void clickMale(){

         if(this.femaleCheckBox.isChecked()){
             this.maleCheckBox.performClick();
         }

    };
    /**
     * Only acts when the box becomes checked. The unchecking caused by the other handler's
     * setChecked(false) arrives with false and is ignored, which keeps the two handlers from
     * calling each other endlessly.
     */
    @OnCheckedChanged(R.id.male_option_cb)
    public void activateMale(boolean fire){

        if(fire){
            try {
                this.femaleCheckBox.setChecked(false);
                this.femaleText.setTextColor(colorNotSelected);
                this.maleText.setTextColor(this.maleColorSelected);
                // Making the chosen box unclickable stops the user from unchecking it directly, so
                // exactly one box stays checked.
                this.maleCheckBox.setClickable(false);
                this.femaleCheckBox.setClickable(true);
                this.selectedGender= AndroidUser.Gender.MALE;
            } catch (Throwable e) {
                AppLog.error("Error clicking Button ",e,getActivity());
            }
        }

    }

    /**
     * Mirror of clickMale for the female row.
     */
    @OnClick(R.id.female_option_cl)
    public void clickFemale(){
        if(this.maleCheckBox.isChecked()){
            this.femaleCheckBox.performClick();
        }


    };

    /**
     * Mirror of activateMale. It unchecks male, swaps the label colours and clickability, and
     * records FEMALE.
     */
    @OnCheckedChanged(R.id.female_option_cb)
    public void activateFemale(boolean fire){

        if(fire){
            try {
                this.maleCheckBox.setChecked(false);
                this.maleText.setTextColor(colorNotSelected);
                this.maleCheckBox.setClickable(true);
                this.femaleCheckBox.setClickable(false);
                this.femaleText.setTextColor(this.femaleColorSelected);
                this.selectedGender= AndroidUser.Gender.FEMALE;

            } catch (Throwable e) {
                AppLog.error("Error clicking Button ",e,getActivity());
            }

        }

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
    public void setCallback(MainActivity_ProfileFragment.EditCallback callback){
        this.callback=callback;
    }

}
