/*
 * Runs the Facebook branch of registration. On creation it sets up the Facebook SDK and a
 * FacebookCredentialsManager, then starts a login, and the manager reports back through the
 * FacebookLoginListener callbacks. A successful login shows a greeting dialog whose button
 * requests permissions and calls nextPage. nextPage either moves the two-page pager to gender and
 * age entry or submits birthday and gender through the manager. The gender fragment feeds
 * onAgeSelected and onGenderSelected, and updateUI decides from those values whether continue is
 * enabled. Errors, cancels and finished submissions end in restartApplication, while ageValidated
 * and genderAgeNeeded steer login() and onBackPressed.
 */
package de.miralor.applike.activities.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.dialogfragments.AppLikeDialog;
import de.miralor.applike.fragments.registration.RegisterActivity_GenderFragment;
import de.miralor.applike.utils.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.FacebookCredentialsManager;
import unnamed.FragmentListPagerAdapter;
import unnamed.LoadingFragment;
import unnamed.TextFormatter;
import unnamed.UserCredentialsManagerBase;
import unnamed.UserRules;

/**
 * Both listener interfaces are implemented here so the gender fragment and the credentials manager
 * can call straight back into this activity.
 */
public class RegisterFacebookActivity
        extends RegisterActivity
        implements RegisterActivity_GenderFragment.OnGenderAgeSelectedListener,
        FacebookCredentialsManager.FacebookLoginListener {
    /**
     * Created in onCreate; login, permission requests, the birthday and gender submission and
     * forwarded activity results all go through it.
     */
    private FacebookCredentialsManager facebookLogin;
    /**
     * These four dialogs are built once in setupDialogs and shown from the listener callbacks,
     * each show call guarded by isFinishing.
     */
    private AppLikeDialog loginDialog;
    private AppLikeDialog permissionsDialog;
    private AppLikeDialog failDialog;
    private AppLikeDialog notPossibleDialog;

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
     * Starts the Facebook login only while ageValidated is false; once onFacebookLogin or the
     * greeting dialog has set it, later calls only log.
     */
    public void login() {
        AppLog.cinfo("Login the user via facebook", this);

        if (! ageValidated) {
            facebookLogin.doFacebookLogin(this);
        }
    }

    /**
     * Worked path: on page 0 with isGenderAgeFragmentNeeded(ageValidated) true, progress goes to
     * 50, currentPage becomes 1 and the pager slides to the gender fragment, whose setGenderOrAge
     * is then called. A later call on page 1 takes the else branch, sets progress to 100 and
     * submits androidUserState and birthDate, whose outcome arrives in
     * onFacebookBirthdayAndGenderSet or its Error variant.
     */
    public void nextPage() {
        try {
            // Leaving the first page hides the soft keyboard before the pager animates.
            if (currentPage == 0) {
                DeviceUtils.hideSoftKeyboard(this);
            }

            if (currentPage != 1 && isGenderAgeFragmentNeeded(ageValidated)) {
                animateProgress(50);
                currentPage++;
                animateFullLayoutState();
            } else {
                // Reached on page 1, or on page 0 when no gender and age entry is needed, so the
                // data is submitted straight away without showing the fragment.
                animateProgress(100);
                facebookLogin.setBirthdayAndGender(this, androidUserState, birthDate);
            }

            viewPager.setCurrentItem(currentPage, true);
            // The fragment is asked to fill in gender or age only once it is the current page.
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
        // The base class handles the result first; then every result, whatever its request code,
        // is handed to the credentials manager.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            facebookLogin.overriddenOnActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            AppLog.error("Error onActivityResult RegisterFacebookActivity ", e, this);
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


        // The Facebook SDK is initialized before the facebook login is created
        FacebookSdk.sdkInitialize(this);
        // The application id comes from the facebook_app_id string resource, the same one onResume
        // and onPause pass to AppEventsLogger.
        FacebookSdk.setApplicationId(getResources().getString(R.string.facebook_app_id));

        // Runs only after the SDK is configured, so the base class creation already sees the set
        // application id.
        super.onCreate(savedInstanceState);

        try {
            // The manager is created, initialized and given its log prefix before login() uses it;
            // a failure in this block is logged as fatal.
            facebookLogin = new FacebookCredentialsManager(this);
            facebookLogin.init(this);
            facebookLogin.setUserLogPrefix("register_facebook_activity");
            login();
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view of RegisterFacebookActivity: ", e, this);
        }

    }

    @Override
    public void onFacebookBirthdayAndGenderSet() {
        restartApplication();
    }

    @Override
    public void onFacebookBirthdayAndGenderSetError() {
        restartApplication();
    }

    @Override
    public void onFacebookLogin() {
        ageValidated = true;
        genderAgeNeeded = false;
        updateUI();
        cancelLoginNotification();

        if (!isFinishing()) {
            loginDialog.show(getSupportFragmentManager(), "");
        }

    }


    @Override
    public void onFacebookLoginCancel() {
        cancelLoginNotification();
        restartApplication();
    }

    @Override
    public void onFacebookLoginError() {
        ageValidated = false;
        cancelLoginNotification();
        if (isFinishing()) {
            AppLog.error("The FacebookFailDialog cannot be shown, because the activity doesn't exist anymore");
            restartApplication();
        } else {
            genderAgeNeeded = true;
            failDialog.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void onFacebookLoginNotPossible() {
        ageValidated = false;
        cancelLoginNotification();
        if (isFinishing()) {
            AppLog.error("The FacebookNotPossibleDialog cannot be shown, because the activity doesn't exist anymore", this);
            restartApplication();
        } else {
            genderAgeNeeded = true;
            notPossibleDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onFacebookRetainedPermissions() {
        facebookLogin.userEvent(this, "on_facebook_retained_permissions");
        if (!isFinishing()) {
            permissionsDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onFacebookWrongAccount() {
        // Built fresh on each call rather than in setupDialogs; its single OK button dismisses it
        // and calls login() again.
        final AppLikeDialog wrongAccountDialog = AppLikeDialog.getDialog("wrong_facebook_account_dialog", R.layout.app_like_dialog, getString(R.string.facebook_dialog_title),
                getString(R.string.facebook_wrong_account_dialog_text),
                getString(R.string.ok_button)
                );
        wrongAccountDialog.setImage(R.drawable.dialogs_facebook_logo);
        wrongAccountDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
            @Override
            public void onClick(int button) {
                wrongAccountDialog.getDialog().dismiss();
                login();
            }
        });
        wrongAccountDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onGenderSelected(@Nullable AndroidUser.Gender gender) {
        animateProgress(75);
        this.androidUserState = gender;
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // App event logging is skipped in develop mode, and a failure here is only logged.
            if (!AppEnvironment.DEVELOP_MODE) {
                AppEventsLogger.deactivateApp(this, getResources().getString(R.string.facebook_app_id));
            }
        } catch (Throwable e) {
            AppLog.error("Could not deactivate facebook-logger in onPause in SplashScreenActivity", e, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.

        try {
            // Mirrors the deactivation in onPause and is likewise skipped in develop mode.
            if (!AppEnvironment.DEVELOP_MODE) {
                AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
            }
        } catch (Throwable e) {
            AppLog.error("Could not activate facebook-logger in onResume in SplashScreenActivity", e, this);
        }


    }

    @Override
    public void onUserAlreadyRegistered(final AndroidUser.LoginMethod loginMethod) {
        // Reacts only when the existing account uses a login method other than Facebook; a
        // Facebook match shows nothing. Button index 0 stores that method on the backend user, any
        // button dismisses and restarts the application, and tapping outside does not close the
        // dialog.
        if (loginMethod != AndroidUser.LoginMethod.FACEBOOK) {
            final AppLikeDialog alreadyRegisteredDialog = AppLikeDialog.getDialog("user_already_registered_dialog", R.layout.app_like_dialog, getString(R.string.user_already_registered_title),
                    String.format(getString(R.string.user_already_registered_body), loginMethod.getName(this)),
                    getString(R.string.user_already_registered_negative),
                    getString(R.string.user_already_registered_positive)
            );
            alreadyRegisteredDialog.setImage(R.drawable.dialogs_facebook_logo);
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
    public void setupDialogs() {
        try {
            permissionsDialog = AppLikeDialog.getDialog("facebook_permissions_dialog", R.layout.app_like_dialog, getString(R.string.facebook_permissions_dialog_title),
                    getString(R.string.facebook_permissions_dialog_text1),
                    getString(R.string.facebook_permissions_dialog_text2),
                    getString(R.string.application_confirm_action)
            );
            permissionsDialog.setImage(R.drawable.dialogs_facebook_logo);
            permissionsDialog.setCancelOnTouchOutside(false);
            permissionsDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    if (button == 0) {
                        login();
                    }
                    permissionsDialog.dismiss();
                }
            });


            loginDialog = AppLikeDialog.getDialog("facebook_dialog", R.layout.app_like_dialog, getString(R.string.facebook_dialog_title),
                    getString(R.string.greeting_dialog_text_register_facebook),
                    getString(R.string.ok_button)
            );
            loginDialog.setImage(R.drawable.dialogs_facebook_logo);
            loginDialog.setCancelOnTouchOutside(false);
            // Order matters: the registration event is logged, permissions are requested, and
            // ageValidated is set to true before nextPage, so nextPage's isGenderAgeFragmentNeeded
            // check sees the validated state.
            loginDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    loginDialog.getDialog().dismiss();
                    UserCredentialsManagerBase.logFirebaseRegistrationEventCompleted(RegisterFacebookActivity.this, "facebook");
                    facebookLogin.requestPermissions(getSupportFragmentManager(), getApplicationContext());
                    ageValidated = true;
                    nextPage();
                }
            });

            failDialog = AppLikeDialog.getDialog("facebook_fail_dialog", R.layout.app_like_dialog, getString(R.string.facebook_dialog_title),
                    getString(R.string.facebook_login_failed_dialog_text),
                    getString(R.string.ok_button)
            );
            failDialog.setImage(R.drawable.dialogs_facebook_logo);
            failDialog.setCancelOnTouchOutside(false);
            // The fail and not-possible dialogs share one outcome: dismiss, then restart the
            // application.
            failDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    failDialog.getDialog().dismiss();
                    restartApplication();
                }
            });

            notPossibleDialog = AppLikeDialog.getDialog("facebook_not_possible_dialog", R.layout.app_like_dialog, getString(R.string.facebook_dialog_title),
                    getString(R.string.facebook_not_possible_text),
                    getString(R.string.ok_button)
            );
            notPossibleDialog.setImage(R.drawable.dialogs_facebook_logo);
            notPossibleDialog.setCancelOnTouchOutside(false);
            notPossibleDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    notPossibleDialog.getDialog().dismiss();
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
                // Any other page index is only logged, and the button is left untouched.
                default:
                    AppLog.error("Wrong page in RegisterFacebookActivity", "CurrentPage: " + currentPage, null, this);
                    break;
            }
        } catch (Throwable e) {
            AppLog.error("An error occurred in updateUI", e, this);
        }

    }
}
