package de.miralor.applike.activities.registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.dialogfragments.AppLikeDialog;
import de.miralor.applike.dialogfragments.RegisterActivity_EmailAlreadyUsedDialog;
import de.miralor.applike.dialogfragments.RegisterActivity_EnterPasswordDialog;
import de.miralor.applike.fragments.registration.RegisterActivity_GenderFragment;
import de.miralor.applike.fragments.registration.RegisterActivity_LoginFragment;
import de.miralor.applike.fragments.registration.RegisterActivity_PasswordFragment;
import de.miralor.applike.utils.DeviceUtils;

import java.util.LinkedList;

import unnamed.AccountHashUtil;
import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.TextFormatter;
import unnamed.EmailCredentialsManager;
import unnamed.FragmentListPagerAdapter;
import unnamed.LoadingFragment;
import unnamed.UserCredentialsManagerBase;
import unnamed.PasswordSentDialog;
import unnamed.RegisterEmailFragment;
import unnamed.AppPreferences;
import unnamed.UserRules;
import unnamed.VerificationRequestedDialog;

/**
 * This View displays the RegisterEmailFragment as well as the RegisterActivity_GenderFragment and initializes all needed variables
 */
public class RegisterEmailActivity extends RegisterActivity implements RegisterActivity_GenderFragment.OnGenderAgeSelectedListener, RegisterActivity_LoginFragment.OnPasswordSelectedListener,
        EmailCredentialsManager.EmailAuthListener,
        EmailCredentialsManager.PasswordChangeListener,
        EmailCredentialsManager.EmailVerificationListener {

    /**
     * Bundle key under which the email address is passed to the result dialogs.
     */
    public static final String KEY_EMAIL = "email";
    // Fragments
    private RegisterEmailFragment emailFragment;
    private RegisterActivity_LoginFragment loginFragment;
    private RegisterActivity_PasswordFragment passwordFragment;
    // Data
    private String email;
    private String password;
    private String hashedEmail;
    // Presenters
    private EmailCredentialsManager presenter;
    // Dialogs
    private AppLikeDialog wrongPasswordDialog;
    private PasswordSentDialog resetPasswordDialog;
    private PasswordSentDialog resetPasswordErrorDialog;
    private VerificationRequestedDialog verificationSentDialog;
    private VerificationRequestedDialog verificationErrorDialog;
    private RegisterActivity_EmailAlreadyUsedDialog emailAlreadyUsedDialog;
    private AppLikeDialog emailFailDialog;

    private boolean verificationSent = false;

    /**
     * @return Whether or not the current AndroidUser has already registered.
     */
    private boolean isUnregistered() {
        return !BackendClient.getInstance(this).getAndroidUser().isRegistered();
    }

    /**
     * @return Whether or not the current AndroidUser has a login method associated.
     */
    private boolean hasNoLoginMethod() {
        return BackendClient.getInstance(this).getAndroidUser().getLoginMethod() == null;
    }

    /**
     * Inflates all the Fragments and sets visibility of the viewpager to visible
     */
    @Override
    public void initAdapter() {
        try {
            LinkedList<Fragment> fragments = new LinkedList<Fragment>() {
            };

            // The email page is always index 0, and the LoadingFragment is always the last page.
            // The pages in between depend on the user state checked below. updateUI() and
            // onClick() repeat these same checks to decide which fragment to use.
            emailFragment = new RegisterEmailFragment();
            dialogs = new LoadingFragment();

            fragments.add(emailFragment);

            // Three layouts: [email, password, gender, loading] for a new user, [email, login,
            // gender, loading] for an unregistered user with a login method, and [email, login,
            // loading] for a registered user.
            if (isUnregistered() && hasNoLoginMethod()) {

                passwordFragment = new RegisterActivity_PasswordFragment();
                fragments.add(passwordFragment);

                genderFragment = new RegisterActivity_GenderFragment();
                fragments.add(genderFragment);

            } else if (isUnregistered() && !hasNoLoginMethod()) {
                //User is not registered but already has a login method

                loginFragment = new RegisterActivity_LoginFragment();
                fragments.add(loginFragment);

                genderFragment = new RegisterActivity_GenderFragment();
                fragments.add(genderFragment);
            } else {
                //User was already registered
                loginFragment = new RegisterActivity_LoginFragment();
                fragments.add(loginFragment);
            }
            fragments.add(dialogs);

            // The fragment gets the stored hash so it can compare it with what the user types.
            // onCreate() reads it only after this runs, so it is read here as well.
            if (hashedEmail == null)
                hashedEmail = BackendClient.getInstance(this).getAndroidUser().getEmailHash();
            Bundle bundle = new Bundle();
            bundle.putString("hashed_email_address", hashedEmail);
            emailFragment.setArguments(bundle);

            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

            viewPager.setAdapter(pagerAdapter);

            viewPager.setVisibility(View.VISIBLE);
            viewPagerLayout.invalidate();

            // Non-null only when the device's Google account address hashes to hashedEmail. In
            // that case the email page is skipped.
            String email = AccountHashUtil.checkIfHashedEmailMatchesGoogleMail(hashedEmail, this);
            if (email != null) {
                //Email address of the device's google account is the same as the hashed email address -> No need to enter them manually.
                currentPage = 1;
                onEmailSelected(email);
                viewPager.setCurrentItem(currentPage, false);
            } else if (hashedEmail != null || BackendClient.getInstance(this).getAndroidUser().getEmail() != null) {
                currentPage = 0;
                viewPager.setCurrentItem(currentPage, false);
            }
            updateUI();
        } catch (Throwable t) {
            AppLog.error("An error occurred in initAdapter", t, this);
        }
    }

    /**
     * The event is logged on every call. The login request is sent only while ageValidated is
     * false. onEmailLogin() sets it to true before calling updateUI(), so page 3 does not send a
     * second request.
     */
    public void login() {
        presenter.userEvent(this, "login_user_tries_to_login");
        if (!ageValidated) {
            presenter.loginUser(this, password);
        }
    }

    /**
     * Moves one page in the viewpager if possible and updates continueText text and background color
     * Is made for clicking the continueButton at the bottom right of the View
     */
    public void nextPage() {
        try {
            // The number stored here is the one logged below. For a registered user this is 3, not
            // 2.
            currentPage++;

            if (currentPage == 3) {
                DeviceUtils.hideSoftKeyboard(this);
            }else if (currentPage == 2) {
                animateFullLayoutState();

                DeviceUtils.hideSoftKeyboard(this);

                // Registered users skip the gender page. Page 3 makes updateUI() start login().
                if (!isUnregistered()) {
                    //Can jump straight to logging in, since the user already has a correct birthDate / gender
                    currentPage = 3;
                }
            }

            presenter.userEvent(this, "next_page_user_sees_page_" + currentPage);

            viewPager.setCurrentItem(currentPage, true);
            updateUI();
        } catch (Throwable t) {
            AppLog.error("An error occurred in nextPage()", t, this);
        }
    }

    /**
     * An age of 0 is ignored and leaves birthDate as it was.
     */
    @Override
    public void onAgeSelected(int age) {
        if (age != 0) {
            this.birthDate = TextFormatter.ageToDate(age);
            updateUI();
        }
    }

    @Override
    public void onBackPressed() {
        presenter.userEvent(this, "on_back_pressed_user_clicked_back");
        // genderAgeNeeded is set by the error and reset callbacks. After one of those, going back
        // restarts the app instead of paging back.
        if (genderAgeNeeded) {
            restartApplication();
        } else {
            prevPage(false);
        }
    }

    @OnClick(R.id.bAction)
    public void onClick() {
        try {
            presenter.userEvent(this, "on_click_continue_button_clicked");
            // An inactive button still reacts. It asks the current page's fragment to validate its
            // input.
            if (isActive(this.continueButton)) {
                nextPage();
            } else {
                if (currentPage == 0) {
                    emailFragment.checkEmailAddress();
                } else if (currentPage == 1 && (isUnregistered() && hasNoLoginMethod())) {
                    // First press moves focus to the second field. Only a press from there
                    // validates both passwords.
                    if (passwordFragment.hasFirstEdittextFocus()) {
                        passwordFragment.setFocusOnSecondEdittext();
                    } else {
                        passwordFragment.checkPasswords();
                    }
                } else if (currentPage == 1) {
                    //User already has a registered AppLike account, so just login
                    loginFragment.checkPassword();
                } else if (currentPage == 2) {
                    genderFragment.checkAgeAndGender(true);
                }
            }

        } catch (Throwable t) {
            AppLog.error("Error clicking Button ", t, this);
        }
    }

    // Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If anything here throws, the error is logged and onCreate continues, so presenter can
        // stay null.
        try {

            presenter = new EmailCredentialsManager(this, this, this);
            presenter.init(this);
            presenter.setUserLogPrefix("register_email_activity");

            AndroidUser user = BackendClient.getInstance(this).getAndroidUser();

            this.birthDate = user.getDayOfBirth();
            this.androidUserState = user.getGender();
            this.email = user.getEmail();
            // A hash already set, for example by onEmailNeedsLogin(), wins over the stored one.
            if (hashedEmail == null)
                hashedEmail = user.getEmailHash();
        } catch (Throwable t) {
            AppLog.wtf("Fatal error: could not create view of RegisterEmailActivity: ", t, this);
        }
    }

    /**
     * Called if the email entered by the user is already associated with an AppLike account.
     */
    @Override
    public void onEmailAlreadyTaken() {
        this.genderAgeNeeded = true;
        // The dialog is shown only while the activity is not finishing. genderAgeNeeded is set
        // either way.
        if (!isFinishing()) {
            Bundle b = new Bundle();
            b.putString(KEY_EMAIL, email);
            this.emailAlreadyUsedDialog.setArguments(b);
            this.emailAlreadyUsedDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Called after a user successfully logged in with email credentials.
     */
    @Override
    public void onEmailLogin() {
        ageValidated = true;
        updateUI();
        cancelLoginNotification();

        presenter.requestPermissions(this);

        // Registered users restart right away. Unregistered users stay on the current screen after
        // the permission request.
        if (!isUnregistered()) {
            restartApplication();
        }
    }

    @Override
    public void onEmailLoginError() {
        ageValidated = false;
        // On page 3 updateUI() would send the login request again, so the failed login shows the
        // same dialog as a failed registration.
        if (currentPage == 3)
            onEmailRegisterError();
        else
            updateUI();
        cancelLoginNotification();
    }

    /**
     * Called something did not work out as planned and the registration has to be restarted from scratch.
     *
     * @param hashedEmail the hashed email address the user had entered.
     */
    @Override
    public void onEmailNeedsLogin(String hashedEmail) {
        // Stored so the email page checks the next entry against this hash.
        this.hashedEmail = hashedEmail;

        cancelLoginNotification();

        if (!isFinishing()) {
            // The progress bar may not exist yet. Both references are checked before it is hidden.
            if (dialogs != null && dialogs.getProgressBar() != null)
                dialogs.getProgressBar().setVisibility(View.GONE);
            wrongPasswordDialog.show(getSupportFragmentManager(), "restart_wrong_password");
        }
    }

    @Override
    public void onEmailPasswordChangeAddressWrong() {
        // An address the backend does not know fails the reset like any other error.
        onEmailPasswordResetError();
    }

    @Override
    public void onEmailPasswordChangeError() {
    }

    /**
     * Called after the user chose to reset his password to his presumably existing AppLike credentials.
     */
    @Override
    public void onEmailPasswordReset() {
        this.genderAgeNeeded = true;

        if (!isFinishing()) {
            // While the "already used" dialog is open, a toast is shown instead of stacking a
            // second dialog.
            if (emailAlreadyUsedDialog.isVisible()) {
                String mailSentText = getResources().getString(R.string.password_sent_message, email);
                Toast.makeText(this, mailSentText, Toast.LENGTH_LONG).show();
            } else {
                Bundle b = new Bundle();
                b.putString(KEY_EMAIL, email);
                this.resetPasswordDialog.setArguments(b);
                this.resetPasswordDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Called if sending out the request to reset the password to the presumably existing AppLike credentials failed.
     */
    @Override
    public void onEmailPasswordResetError() {
        this.genderAgeNeeded = true;
        if (!isFinishing()) {
            if (emailAlreadyUsedDialog.isVisible()) {
                Toast.makeText(this, R.string.password_reset_error, Toast.LENGTH_LONG).show();
            } else {
                Bundle b = new Bundle();
                b.putString(KEY_EMAIL, email);
                this.resetPasswordErrorDialog.setArguments(b);
                this.resetPasswordErrorDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Called after the user successfully registered with [email | password] credentials.
     */
    @Override
    public void onEmailRegister() {
        presenter.requestPermissions(getSupportFragmentManager(), this);
    }

    /**
     * Called if the user failed to register with [email | password] credentials.
     */
    @Override
    public void onEmailRegisterError() {
        this.genderAgeNeeded = true;
        // A finishing activity cannot show the dialog, so the app restarts directly.
        if (isFinishing()) {
            AppLog.error("The EmailFailDialog cannot be shown, because the activity doesn't exist anymore");
            restartApplication();
        } else {
            emailFailDialog.show(getSupportFragmentManager(), "");
        }
    }

    public void onEmailSelected(String email) {
        this.email = email;
        updateUI();
    }

    /**
     * Called after a verification email has been sent successfully
     */
    @Override
    public void onEmailVerificationSend() {
        // The sent dialog appears at most once per activity instance. The continue button is
        // re-enabled on every call.
        if (!verificationSent) {
            verificationSent = true;

            if (dialogs != null && dialogs.getProgressBar() != null)
                dialogs.getProgressBar().setVisibility(View.GONE);
            if (!isFinishing()) {
                Bundle b = new Bundle();
                b.putString(KEY_EMAIL, email);
                this.verificationSentDialog.setArguments(b);
                this.verificationSentDialog.show(getSupportFragmentManager(), "");
            }
        }
        if (!isFinishing())
            continueButton.setEnabled(true);

    }

    /**
     * Called if sending out a verification mail failed.
     */
    @Override
    public void onEmailVerificationSendError() {
        this.genderAgeNeeded = true;
        if (!isFinishing()) {
            Bundle b = new Bundle();
            b.putString(KEY_EMAIL, email);
            this.verificationErrorDialog.setArguments(b);
            this.verificationErrorDialog.show(getSupportFragmentManager(), "");
            continueButton.setEnabled(true);
        }
    }

    /**
     * Called after an email verification has completed successfully
     */
    @Override
    public void onEmailVerified() {
        if (!isFinishing())
            continueButton.setEnabled(true);
    }

    /**
     * Called after an AndroidUser has selected a GenderState on RegisterActivity_GenderFragment
     *
     * @param gender the selected AndroidUserState
     */
    @Override
    public void onGenderSelected(@Nullable AndroidUser.Gender gender) {
        this.androidUserState = gender;
        updateUI();
    }

    @Override
    public void onPasswordResetSelected() {
        presenter.userEvent(this, "on_password_reset_selected_button_to_reset_password_clicked");
        // Falls back to the stored user email when the local address is null or empty.
        String target = email != null && !email.isEmpty() ? email : BackendClient.getInstance(this).getAndroidUser().getEmail();

        presenter.resetPassword(this, target);
    }

    /**
     * Called after a password was selected by the user in the passwordFragment
     *
     * @param password The selected password
     */
    @Override
    public void onPasswordSelected(String password) {
        this.password = password;
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the new password whenever AppPreferences reports a pending reset on resume.
        if (AppPreferences.getResetPassword(this, false) && !isFinishing()) {
            new RegisterActivity_EnterPasswordDialog().show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Called if the hashedEmail entered by the user is already associated with a different AppLike account.
     * Either the user signs up with that other LoginMethod and is registered afterwards or
     * the user tries again with another hashedEmail address.
     *
     * @param loginMethod the LoginMethod of the other AppLike account.
     */
    @Override
    public void onUserAlreadyRegistered(final AndroidUser.LoginMethod loginMethod) {
        // Only accounts with a non-EMAIL login method are handled here. EMAIL does nothing in this
        // callback.
        if (loginMethod != AndroidUser.LoginMethod.EMAIL) {
            final AppLikeDialog dialog = AppLikeDialog.getDialog("user_already_registered_dialog", R.layout.main_dialog, getString(R.string.login_failed), String.format(getString(R.string.already_registered), loginMethod.getName(this)), getString(R.string.login), getString(R.string.create_account));
            dialog.setImage(R.drawable.paragraph);
            dialog.setCancelOnTouchOutside(false);
            dialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    // Button 0 stores the other account's login method. Both buttons then restart
                    // the app.
                    if (which == 0) {
                        // store the login method of the other account
                        BackendClient.getInstance(getApplicationContext()).getAndroidUser().setLoginMethod(loginMethod);
                    }
                    dialog.dismiss();
                    restartApplication();
                }
            });

            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onUserPasswordChange() {
    }

    /**
     * Moves one page to the left in the viewpager if possible and updates all the page dependent variables
     *
     * @param force whether or not to ignore the check of the current page
     */
    public void prevPage(boolean force) {
        try {
            // Page 3 is locked, because the register or login request has already been sent. Only
            // force=true can leave it.
            if (currentPage != 3 || force) {
                // Going back from page 0 leaves registration by restarting the app.
                if (currentPage == 0) {
                    restartApplication();
                } else {
                    currentPage--;
                    presenter.userEvent(this, "prev_page_user_sees_page_" + currentPage);
                    this.viewPager.setCurrentItem(currentPage, true);

                    updateUI();
                }
            }
        } catch (Throwable t) {
            AppLog.error("An error occurred in prevPage()", t, this);
        }
    }

    public void register() {

        // Gender and birth date are written to the local AndroidUser before the registration
        // request is sent.
        BackendClient.getInstance(this).getAndroidUser().setGender(androidUserState);
        BackendClient.getInstance(this).getAndroidUser().setDayOfBirth(birthDate);

        presenter.registerUser(this, email, password);
    }

    /**
     * Sets up all the dialogs.
     */
    @Override
    public void setupDialogs() {
        // Every dialog field used by the callbacks is created here. If this throws part-way, the
        // later dialogs stay null.
        try {
           /* ---------------------------------------------------------------------------- *
            *  Dialog for backend errors etc. which need restarting the                    *
            *  registration process completely when checking the email-address.            *
            * ---------------------------------------------------------------------------- */
            wrongPasswordDialog = AppLikeDialog.getDialog("wrong_password_dialog", R.layout.main_dialog, "Email-Login", getString(R.string.wrong_login), getString(R.string.ok));
            wrongPasswordDialog.setImage(R.drawable.paragraph);
            wrongPasswordDialog.setCancelOnTouchOutside(false);
            wrongPasswordDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {

                    wrongPasswordDialog.getDialog().dismiss();
                    // force is needed to leave page 3. Two steps from page 3 land on page 1.
                    prevPage(true);
                    prevPage(true);
                    // Page 3 of updateUI() disabled the button, so it is re-enabled here.
                    continueButton.setEnabled(true);
                }
            });

           /* --------------------------------------------------------------------------- *
            *  Dialog after requesting a new Password.                                    *
            * --------------------------------------------------------------------------- */
            resetPasswordDialog = new PasswordSentDialog();
            resetPasswordDialog.setCancelOnTouchOutside(false);
            resetPasswordDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    resetPasswordDialog.getDialog().dismiss();
                }
            });

           /* --------------------------------------------------------------------------- *
            *  Dialog if requesting a new Password fails.                                 *
            * --------------------------------------------------------------------------- */
            resetPasswordErrorDialog = new PasswordSentDialog();
            resetPasswordErrorDialog.setFailed(this);

           /* --------------------------------------------------------------------------- *
            *  Dialog after requesting sending out a verification mail.                   *
            * --------------------------------------------------------------------------- */
            this.verificationSentDialog = new VerificationRequestedDialog();
            verificationSentDialog.setCancelOnTouchOutside(false);
            verificationSentDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    RegisterEmailActivity.this.verificationSentDialog.dismiss();
                    UserCredentialsManagerBase.logFirebaseRegistrationEventCompleted(RegisterEmailActivity.this, "email");
                    restartApplication();
                }
            });

           /* --------------------------------------------------------------------------- *
            *  Dialog if verification cannot be send for some reason.                     *
            * --------------------------------------------------------------------------- */
            this.verificationErrorDialog = new VerificationRequestedDialog();
            verificationErrorDialog.setFailed(this);
            verificationErrorDialog.setCancelOnTouchOutside(false);
            verificationErrorDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    RegisterEmailActivity.this.verificationErrorDialog.dismiss();
                    restartApplication();
                }
            });

           /* --------------------------------------------------------------------------- *
            *  Dialog if the email address is already in use.                             *
            * --------------------------------------------------------------------------- */

            this.emailAlreadyUsedDialog = new RegisterActivity_EmailAlreadyUsedDialog();
            // true triggers onEmailRegister(), which requests permissions. The app restarts in
            // both cases.
            emailAlreadyUsedDialog.setCallback(new RegisterActivity_EmailAlreadyUsedDialog.EmailAlreadyUsedCallback() {
                @Override
                public void onButtonClick(boolean logInOnSelf) {
                    if (logInOnSelf) {
                        AppLog.info("Email registration was successful");
                        onEmailRegister();
                    }
                    restartApplication();
                }
            });

           /* --------------------------------------------------------------------------- *
            *  Dialog if registration with [email | password] fails.                      *
            * --------------------------------------------------------------------------- */

            this.emailFailDialog = AppLikeDialog.getDialog("email_fail_dialog", R.layout.main_dialog, getString(R.string.login_failed), getString(R.string.login_failed_message), getString(R.string.ok));
            emailFailDialog.setImage(R.drawable.paragraph);
            emailFailDialog.setCancelOnTouchOutside(false);
            emailFailDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {

                    emailFailDialog.getDialog().dismiss();
                    restartApplication();
                }
            });

        } catch (Throwable t) {
            AppLog.error("An error occurred in setupDialogs", t, this);
        }
    }

    /**
     * General updating of the UI display including page changes and setting colors and text of the Button
     */
    @Override
    public void updateUI() {
        try {
            switch (currentPage) {
                case 0:

                    // && binds tighter than ||. The button activates for a valid email with no
                    // stored hash, or for any email whose hash equals the stored one.
                    if (email != null && TextFormatter.validateEmail(email) && hashedEmail == null || (hashedEmail != null && AccountHashUtil.areHashedEqual(hashedEmail, email))) {
                        continueButton.setText(continueText);
                        setActive(continueButton);
                        emailFragment.showSoftKeyboard();
                    } else {
                        setInactive(continueButton, false);
                    }
                    break;
                case 1:
                    boolean passwordPageComplete;
                    // Picks the same fragment initAdapter() created for this user state.
                    if (isUnregistered() && hasNoLoginMethod()) {
                        passwordPageComplete = passwordFragment.passwordValid;
                        passwordFragment.showSoftKeyboard();
                    } else {
                        passwordPageComplete = loginFragment.passwordValid;
                        loginFragment.showSoftKeyboard();
                    }
                    if (password != null && !password.isEmpty() && passwordPageComplete) {
                        // Unregistered users see continueText, registered users see loginText.
                        continueButton.setText(isUnregistered() ? continueText : loginText);
                        setActive(continueButton);
                    } else {
                        setInactive(continueButton, false);
                    }
                    break;
                case 2:
                    continueButton.setText(registerText);
                    if (birthDate != null) {
                        // Needs an appropriate age and a gender of FEMALE or MALE. Any other
                        // gender, or null, keeps the button inactive.
                        if (UserRules.isAgeAppropriate(TextFormatter.dateToAge(birthDate))
                                && (androidUserState == AndroidUser.Gender.FEMALE || androidUserState == AndroidUser.Gender.MALE)) {
                            setActive(continueButton);
                        } else {
                            setInactive(continueButton, false);
                        }
                    } else {
                        setInactive(continueButton, false);
                    }

                    // For registered users this page is only passed through on the way to page 3,
                    // so the button is hidden.
                    if (!isUnregistered()) {
                        //Already registered users don't need the button on this page. Disable / Hide it now.
                        continueButton.setEnabled(false);
                        continueButton.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Each updateUI() call while on page 3 calls register() or login() again.
                    // Callbacks that call updateUI() therefore re-enter this branch.
                    continueButton.setEnabled(false);
                    continueButton.setVisibility(View.GONE);
                    if (isUnregistered()) {
                        register();
                    } else {
                        login();
                    }
                    break;
                default:
                    AppLog.error("Wrong page in RegisterEmailActivity", "CurrentPage: " + currentPage, null, this);
            }

            // Each page counts as 2 units. A selected gender adds 1 unit before the last page.
            // Example with 4 pages: page 2 with gender selected gives (3*2+1)=7 of 8 units, so
            // 100*7/8 = 87. The multiplication comes first, so integer division does not round to
            // 0.
            int additionalPageForFullScreen = 0;
            if (genderFragment != null && genderFragment.genderSelected && currentPage != pagerAdapter.getCount() - 1)
                additionalPageForFullScreen++;
            final int pageWeight = 2;
            int showedPages = (currentPage + 1) * pageWeight + additionalPageForFullScreen;
            int totalPages = pagerAdapter.getCount() * pageWeight;
            animateProgress(100 * showedPages / totalPages);
        } catch (Throwable t) {
            AppLog.error("An error occurred in updateUI", t, this);
        }
    }
}
