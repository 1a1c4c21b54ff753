/*
 * Runs the Google branch of registration. onCreate builds a GoogleLoginPresenter and starts a
 * login, and the presenter calls back through GoogleLoginListener. When the presenter needs an
 * account or a permission, this activity launches an account picker (request 30001) or a
 * permission intent (30002). onActivityResult then checks the picked account against the stored
 * email hash before retrying login. After a successful login, a dialog triggers permission
 * requests and nextPage, which moves to gender and age entry or submits them; failures and
 * finished submissions restart the application.
 */
package de.miralor.applike.activities.registration;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.dialogfragments.AppLikeDialog;
import de.miralor.applike.fragments.registration.RegisterActivity_GenderFragment;
import de.miralor.applike.utils.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

import unnamed.AccountHashUtil;
import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.FragmentListPagerAdapter;
import unnamed.GoogleAccountUtils;
import unnamed.GoogleLoginPresenter;
import unnamed.LoadingFragment;
import unnamed.TextFormatter;
import unnamed.UserCredentialsManagerBase;
import unnamed.UserRules;

public class RegisterGoogleActivity
        extends RegisterActivity
        implements RegisterActivity_GenderFragment.OnGenderAgeSelectedListener,
        GoogleLoginPresenter.GoogleLoginListener {
    /**
     * onActivityResult answers this request code only by restarting the application.
     */
    public static final int GOOGLE_PLAY_ERROR_REQUEST_CODE = 1900;

    private GoogleLoginPresenter googleLogin;
    /**
     * Email hash of the backend user, loaded lazily by requiredChooseGoogleAccount; it stays null
     * until then, or when the user has no stored hash.
     */
    private String accountEmailHash = null;

    /**
     * Built once in setupDialogs: googleDialog follows a successful login, googleFailDialog a
     * failed login or a refused permission request.
     */
    private AppLikeDialog googleDialog;
    private AppLikeDialog googleFailDialog;


    @Override
    public void initAdapter() {
        try {
            List<Fragment> fragmentList = new LinkedList<Fragment>() {};
            dialogs = new LoadingFragment();
            genderFragment = new RegisterActivity_GenderFragment();
            fragmentList.add(dialogs);
            fragmentList.add(genderFragment);
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setVisibility(View.VISIBLE);
            viewPagerLayout.invalidate();
        } catch (Throwable e) {
            AppLog.error("An error occurred in initAdapter", e, this);
        }
    }

    /**
     * Starts the Google login only while ageValidated is false; after onGoogleLogin or the
     * greeting dialog sets it, calls only log. It is called again after an account is chosen or a
     * permission is granted.
     */
    public void login() {
        AppLog.cinfo("Login the user via google", this);

        if (! ageValidated) {
            googleLogin.doGoogleLogin(this);
        }
    }

    /**
     * From page 0 with isGenderAgeFragmentNeeded(ageValidated) true, progress goes to 50,
     * currentPage becomes 1 and the pager slides to the gender fragment. Otherwise, including
     * every call on page 1, progress goes to 100 and birthDate and androidUserState go to the
     * presenter, whose answer arrives in onGoogleBirthdayAndGenderSet or its Error variant.
     */
    public void nextPage() {
        try {
            if (currentPage == 0) {
                DeviceUtils.hideSoftKeyboard(this);
            }

            if (currentPage != 1 && isGenderAgeFragmentNeeded(ageValidated)) {
                animateProgress(50);
                currentPage++;
                animateFullLayoutState();
            } else {
                animateProgress(100);
                googleLogin.setBirthdayAndGender(this, androidUserState, birthDate);
            }

            viewPager.setCurrentItem(currentPage, true);
            if (currentPage == 1) {
                genderFragment.setGenderOrAge();
            }

            updateUI();
        } catch (Throwable e) {
            AppLog.error("An error occurred in nextPage", e, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 30001: account picker result
            if (requestCode == 30001) {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked account is accepted when the backend user has no stored email
                    // hash or its hash matches the picked name. A user registered under one
                    // address who picks another gets the not-allowed dialog instead.
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    AndroidUser androidUser = BackendClient.getInstance(this).getAndroidUser();
                    if (AccountHashUtil.areHashedEqual(androidUser.getEmailHash(), accountName) || androidUser.getEmailHash() == null) {
                        GoogleAccountUtils.chooseGoogleAccount(this, data);
                        login();
                    } else {
                        // The not-allowed dialog's OK reopens the picker when Google APIs are
                        // available. It reports a login error when the availability check failed,
                        // and only logs a user event when Play services are outdated.
                        final AppLikeDialog notAllowedDialog = AppLikeDialog.getDialog("not_allowed_dialog", R.layout.app_like_dialog, getString(R.string.google_account),
                                getString(R.string.google_wrong_account_text),
                                getString(R.string.ok_button)
                        );
                        notAllowedDialog.setImage(R.drawable.dialogs_google_logo);
                        notAllowedDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(int button) {
                                notAllowedDialog.getDialog().dismiss();
                                switch (GoogleAccountUtils.isGoogleApiAvailabe(RegisterGoogleActivity.this)) {
                                    case OK:
                                        Intent picker = GoogleAccountUtils.getAccountPicker(getString(R.string.authorization_token_type_ask_login), RegisterGoogleActivity.this);
                                        if (picker != null) {
                                            startActivityForResult(picker, 30001);
                                        } else {
                                            onGoogleLoginError();
                                        }
                                        break;
                                    case FAILED:
                                        onGoogleLoginError();
                                        break;
                                    case OUTDATED:
                                        AppLog.logUserEvent("register_google_activity_user_needs_to_update_playservices", RegisterGoogleActivity.this);
                                        break;
                                }
                            }
                        });
                        notAllowedDialog.show(getSupportFragmentManager(), "");
                    }
                } else {
                    // Any picker result other than OK restarts the application.
                    restartApplication();
                }
            } else if (requestCode == 30002) {
                // 30002: permission request result
                if (resultCode == Activity.RESULT_OK) {
                    // A granted permission retries login(), which runs only while ageValidated is
                    // false.
                    login();
                } else {
                    // Don't open dialog if activity doesn't exist
                    if (googleFailDialog != null && !googleFailDialog.isAdded() && !isFinishing()) {
                        googleFailDialog.show(getSupportFragmentManager(), "");
                    } else {
                        restartApplication();
                    }
                }
            } else if (requestCode == GOOGLE_PLAY_ERROR_REQUEST_CODE) {
                restartApplication();
            }
        } catch (Throwable e) {
            AppLog.error("An error occurred in onActivityResult", e, this);
        }
    }

    @Override
    public void onAgeSelected(@IntRange(from = 0, to = 122) int age) {
        if (age != 0) {
            birthDate = TextFormatter.ageToDate(age);
            updateUI();
        }
    }

    @Override
    public void onBackPressed() {
        if (genderAgeNeeded) {
            restartApplication();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.bAction)
    public void onClick() {
        try {
            if (isActive(continueButton)) {
                nextPage();
            } else if (currentPage == 1) {
                genderFragment.checkAgeAndGender(true);
            }
        } catch (Throwable e) {
            AppLog.error("Error clicking Button ", e, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The presenter is built, initialized and given its log prefix before login() uses it; any
        // failure is logged as fatal.
        super.onCreate(savedInstanceState);

        try {
            googleLogin = new GoogleLoginPresenter(this);
            googleLogin.init(this);
            googleLogin.setUserLogPrefix("register_google_activity");
            login();
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view of RegisterGoogleActivity: ", e, this);
        }
    }

    @Override
    public void onGenderSelected(@Nullable AndroidUser.Gender gender) {
        // Progress goes to 75. A null gender is stored and keeps continue inactive, since updateUI
        // accepts only FEMALE or MALE.
        animateProgress(75);
        this.androidUserState = gender;
        updateUI();
    }

    @Override
    public void onGoogleBirthdayAndGenderSet() {
        restartApplication();
    }

    @Override
    public void onGoogleBirthdayAndGenderSetError() {
        restartApplication();
    }

    @Override
    public void onGoogleLogin() {
        ageValidated = true;
        genderAgeNeeded = false;
        updateUI();
        cancelLoginNotification();

        if (!isFinishing()) {
            googleDialog.show(getSupportFragmentManager(), "googleDialog");
        }
    }

    @Override
    public void onGoogleLoginError() {
        ageValidated = false;
        cancelLoginNotification();
        if (isFinishing()) {
            AppLog.error("The GoogleFailDialog cannot be shown, because the activity doesn't exist anymore");
            restartApplication();
        } else {
            genderAgeNeeded = true;
            googleFailDialog.show(getSupportFragmentManager(), "googleFailDialog");
        }
    }

    @Override
    public void onUserAlreadyRegistered(final AndroidUser.LoginMethod loginMethod) {
        // Reacts only when the existing account uses a login method other than Google. Button
        // index 0 stores that method on the backend user, any button dismisses and restarts the
        // application, and tapping outside does not close the dialog.
        if (loginMethod != AndroidUser.LoginMethod.GOOGLE) {
            final AppLikeDialog alreadyRegisteredDialog = AppLikeDialog.getDialog("user_already_registered_dialog", R.layout.app_like_dialog, getString(R.string.user_already_registered_title),
                    String.format(getString(R.string.user_already_registered_body), loginMethod.getName(this)),
                    getString(R.string.user_already_registered_negative),
                    getString(R.string.user_already_registered_positive)
            );
            alreadyRegisteredDialog.setImage(R.drawable.dialogs_google_logo);
            alreadyRegisteredDialog.setCancelOnTouchOutside(false);
            alreadyRegisteredDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    if (button == 0) {
                        BackendClient.getInstance(getApplicationContext()).getAndroidUser().setLoginMethod(loginMethod);
                    }
                    alreadyRegisteredDialog.dismiss();
                    restartApplication();
                }
            });
            alreadyRegisteredDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void requiredChooseGoogleAccount() {
        try {
            googleLogin.userEvent(this, "required_choose_google_account_user_chooses_google_account");
            // The hash is read from the backend user once and reused on later calls.
            if (accountEmailHash == null) {
                accountEmailHash = BackendClient.getInstance(this).getAndroidUser().getEmailHash();
            }
            if (accountEmailHash != null && AccountHashUtil.getGoogleAccountBasedOnHash(accountEmailHash, this) != null) {
                GoogleAccountUtils.chooseGoogleAccount(this, AccountHashUtil.getGoogleAccountBasedOnHash(accountEmailHash, this));
                login();
            } else {
                switch (GoogleAccountUtils.isGoogleApiAvailabe(this)) {
                    case OK:
                        Intent picker = GoogleAccountUtils.getAccountPicker(getString(R.string.authorization_token_type_ask_login), this);
                        if (picker != null) {
                            startActivityForResult(picker, 30001);
                        } else {
                            onGoogleLoginError();
                        }
                        break;
                    case FAILED:
                        onGoogleLoginError();
                        break;
                    case OUTDATED:
                        AppLog.logUserEvent("register_google_activity_user_needs_to_update_playservices", this);
                        break;
                }
            }
        } catch (Throwable e) {
            AppLog.error("An error occurred in requiredChooseGoogleAccount", e, this);
        }
    }

    @Override
    public void requiredPermissionRequest(Intent intent) {
        // The result of the permission intent returns to onActivityResult under request code
        // 30002.
        startActivityForResult(intent, 30002);
    }

    @Override
    public void setupDialogs() {
        try {
            googleDialog = AppLikeDialog.getDialog("google_dialog", R.layout.app_like_dialog, getString(R.string.google_account),
                    getString(R.string.dialogs_google_register),
                    getString(R.string.ok_button)
            );
            googleDialog.setImage(R.drawable.dialogs_google_logo);
            googleDialog.setCancelOnTouchOutside(false);
            googleDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    // Logs the registration event and requests permissions, then sets ageValidated
                    // before nextPage so its isGenderAgeFragmentNeeded check sees the validated
                    // state.
                    googleDialog.getDialog().dismiss();
                    UserCredentialsManagerBase.logFirebaseRegistrationEventCompleted(RegisterGoogleActivity.this, "google");
                    googleLogin.requestPermissions(getSupportFragmentManager(), getApplicationContext());
                    ageValidated = true;
                    nextPage();
                }
            });

            googleFailDialog = AppLikeDialog.getDialog("google_fail_dialog", R.layout.app_like_dialog, getString(R.string.google_account),
                    getString(R.string.dialogs_google_register_fail),
                    getString(R.string.ok_button)
            );
            googleFailDialog.setImage(R.drawable.dialogs_google_logo);
            googleFailDialog.setCancelOnTouchOutside(false);
            googleFailDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    // The fail dialog's only button restarts the application.
                    googleFailDialog.getDialog().dismiss();
                    restartApplication();
                }
            });
        } catch (Throwable e) {
            AppLog.error("An error occurred in setupDialogs", e, this);
        }
    }

    @Override
    public void updateUI() {
        try {
            switch (currentPage) {
                case 0:
                    setInactive(continueButton, true);
                    break;
                case 1:
                    continueButton.setText(registerText);
                    if (birthDate != null) {
                        if (UserRules.isAgeAppropriate(TextFormatter.dateToAge(birthDate)) &&
                                (androidUserState == AndroidUser.Gender.FEMALE || androidUserState == AndroidUser.Gender.MALE)) {
                            setActive(continueButton);
                        } else {
                            setInactive(continueButton, false);
                        }
                    } else {
                        setInactive(continueButton, false);
                    }

                    break;
                // Any other page index is only logged.
                default:
                    AppLog.error("Wrong page in RegisterGoogleActivity", "CurrentPage: " + currentPage, null, this);
                    break;
            }
        } catch (Throwable e) {
            AppLog.error("An error occurred in updateUI", e, this);
        }

    }
}
