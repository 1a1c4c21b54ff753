package de.miralor.applike.fragments.profile;

import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.AppUser;
import de.miralor.applike.dialogfragments.ProfileFragment_EditEmailDialog;
import de.miralor.applike.dialogfragments.ProfileFragment_EditNameAndGenderDialog;
import de.miralor.applike.dialogfragments.ProfileFragment_EditPasswordDialog;

import java.sql.SQLException;

import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.ButterKnifeFragment;

/**
 * Profile details of the user for one login method: name, gender, email, verified state and login
 * method, with the edit dialogs. Name and gender can be edited on every page; the email and
 * password buttons are hidden in the layout and shown only by the page whose login method owns
 * them.
 */
public abstract class MainActivity_ProfileFragment extends ButterKnifeFragment {
    @BindView(R.id.profile_nickname)
    TextView nicknameValue;
    @BindView(R.id.profile_gender)
    TextView genderValue;
    @BindView(R.id.profile_email)
    TextView emailValue;
    @BindView(R.id.profile_login_method)
    TextView loginMethodValue;
    @Nullable
    @BindView(R.id.verified_state)
    View verifiedState;
    @BindView(R.id.profile_edit_email)
    Button editEmailButton;
    @BindView(R.id.profile_edit_password)
    Button editPasswordButton;
    /**
     * The edit dialog shown last. The dialogs leave closing to their callback.
     */
    private DialogFragment editDialog;
    private final EditCallback editCallback = new EditCallback() {
        @Override
        public void onSaved() {
            dismissEditDialog();
            // The dialogs store the new values on the user before they call back, so the page
            // reads them again.
            if (isFragmentUIActive()) {
                setGeneralUserInformation();
            }
        }

        @Override
        public void onError() {
            dismissEditDialog();
            if (isFragmentUIActive()) {
                Toast.makeText(getContext(), getString(R.string.profile_edit_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void dismissEditDialog() {
        if (editDialog != null && editDialog.isAdded()) {
            editDialog.dismissAllowingStateLoss();
        }
        editDialog = null;
    }

    private void showEditDialog(DialogFragment dialog, String tag) {
        editDialog = dialog;
        dialog.show(getChildFragmentManager(), tag);
    }

    @OnClick(R.id.profile_edit_name_gender)
    public void editNameAndGender() {
        AppLog.logUserEvent("profile_fragment_edit_name_and_gender_clicked", getContext());
        ProfileFragment_EditNameAndGenderDialog dialog = new ProfileFragment_EditNameAndGenderDialog();
        dialog.setCallback(editCallback);
        showEditDialog(dialog, "edit_name_and_gender_dialog");
    }

    @OnClick(R.id.profile_edit_email)
    public void editEmail() {
        AppLog.logUserEvent("profile_fragment_edit_email_clicked", getContext());
        ProfileFragment_EditEmailDialog dialog = new ProfileFragment_EditEmailDialog();
        dialog.setCallback(editCallback);
        showEditDialog(dialog, "edit_email_dialog");
    }

    @OnClick(R.id.profile_edit_password)
    public void editPassword() {
        AppLog.logUserEvent("profile_fragment_edit_password_clicked", getContext());
        ProfileFragment_EditPasswordDialog dialog = new ProfileFragment_EditPasswordDialog();
        dialog.setCallback(editCallback);
        showEditDialog(dialog, "edit_password_dialog");
    }

    /**
     * Fills in the page from the backend user and the local user's nickname.
     */
    protected void setGeneralUserInformation() {
        AndroidUser user = BackendClient.getInstance(getContext()).getAndroidUser();
        String nickname = null;
        try {
            nickname = AppUser.getLocalUser(getContext()).getNickname();
        } catch (SQLException e) {
            AppLog.error("Could not get local user from database to show the profile: ", e, getContext());
        }
        if (nickname != null && !nickname.isEmpty()) {
            nicknameValue.setText(nickname);
        } else {
            nicknameValue.setText(getString(R.string.no_name_label));
        }
        if (user.getGender() == AndroidUser.Gender.MALE) {
            genderValue.setText(getString(R.string.label_male));
        } else if (user.getGender() == AndroidUser.Gender.FEMALE) {
            genderValue.setText(getString(R.string.label_female));
        }
        emailValue.setText(user.getEmail());
        if (verifiedState != null) {
            verifiedState.setVisibility(user.getEmailVerified() ? View.VISIBLE : View.GONE);
        }
        loginMethodValue.setText(user.getLoginMethod().getName(getContext()));
    }

    /**
     * Given to the edit dialogs, which call it once a change is saved or failed.
     */
    public interface EditCallback {
        void onSaved();

        void onError();
    }
}
