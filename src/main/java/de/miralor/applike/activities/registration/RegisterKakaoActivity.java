/*
 * Runs registration through a Kakao account. onCreate builds a KakaoLoginManager and opens a
 * session, the session-open callback starts the login, and each login outcome shows one of the
 * dialogs built in setupDialogs. A two-page pager, a loading page followed by a gender and age
 * page, collects any missing data. nextPage then hands birthday and gender to the manager, and
 * both its success and error callbacks restart the application. The inherited fields currentPage,
 * ageValidated, genderAgeNeeded, birthDate and androidUserState carry state between the callbacks,
 * the button click and updateUI.
 */
package de.miralor.applike.activities.registration;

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

import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.FragmentListPagerAdapter;
import unnamed.KakaoLoginManager;
import unnamed.LoadingFragment;
import unnamed.TextFormatter;
import unnamed.UserCredentialsManagerBase;
import unnamed.UserRules;

/**
 * Receives gender and age picks from the gender fragment and login events from the Kakao manager;
 * each callback changes the shared registration state and most then refresh the button through
 * updateUI.
 */
public class RegisterKakaoActivity extends RegisterActivity implements
    RegisterActivity_GenderFragment.OnGenderAgeSelectedListener,
    KakaoLoginManager.KakaoLoginListener{

  /**
   * Created, initialised and given its log prefix in onCreate before the session is opened, with
   * this activity passed as the listener; it also sends the collected birthday and gender.
   */
  private KakaoLoginManager kakaoManager;
  /**
   * Set only by onKakaoWrongLogin; once true, a failed session open reopens the session instead of
   * restarting the application.
   */
  private boolean retryKakaoSession = false;
  /**
   * Built in setupDialogs; the login callbacks only show them, so setupDialogs must have run
   * before any login outcome arrives.
   */
  private AppLikeDialog loginDialog, loginFailDialog, wrongLoginDialog;

  @Override
  public void initAdapter() {
    try {
      // List order fixes the page indices: index 0 is the loading page and index 1 the gender and
      // age page, matching the currentPage values 0 and 1 that nextPage and updateUI switch on.
      List<Fragment> kakaoFragments = new LinkedList<>();
      dialogs = new LoadingFragment();
      genderFragment = new RegisterActivity_GenderFragment();
      kakaoFragments.add(dialogs);
      kakaoFragments.add(genderFragment);
      pagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), kakaoFragments);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setVisibility(View.VISIBLE);
      viewPagerLayout.invalidate();
    } catch (Throwable e) {
      AppLog.error("An error occurred in initAdapter", e, this);
    }
  }

  /**
   * Advances the flow one step. Example: on page 0 with the gender and age page needed, progress
   * goes to 50, currentPage becomes 1, the pager scrolls there and the fragment is asked to set
   * gender or age; a second call on page 1 sets progress to 100 and sends the data, leaving
   * currentPage unchanged.
   */
  public void nextPage() {
    try {
      // Only leaving the first page hides the keyboard.
      if (currentPage == 0) {
        DeviceUtils.hideSoftKeyboard(this);
      }

      // Sends as soon as page 1 is reached or the inherited check, given ageValidated, reports the
      // gender and age page as not needed; otherwise the page counter moves forward.
      if (currentPage == 1 || !isGenderAgeFragmentNeeded(ageValidated)) {
        // Send the collected birthday and gender
        animateProgress(100);
        kakaoManager.setBirthdayAndGender(this, this.androidUserState, this.birthDate);
      } else {
        // Moving on to Gender and age fragment
        animateProgress(50);
        currentPage++;
        animateFullLayoutState();
      }

      // Runs on both branches, so in the sending branch it only re-selects the current page.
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
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The manager sees the result first; only results it reports as unhandled go to the
    // superclass.
    if (!kakaoManager.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onAgeSelected(@IntRange(from = 0, to = 122) int age) {
    // An age of 0 is ignored and any earlier birth date is kept; other ages become a birth date
    // that updateUI later checks against UserRules.
    if (age != 0) {
      birthDate = TextFormatter.ageToDate(age);
      updateUI();
    }
  }

  @Override
  public void onBackPressed() {
    AppLog.logUserEvent("register_kakao_activity_user_pressed_back_button", this);
    // genderAgeNeeded is true after a failed or wrong Kakao login, and back then restarts the
    // application instead of the default back handling.
    if (genderAgeNeeded) {
      restartApplication();
    } else {
      super.onBackPressed();
    }
  }

  @OnClick(R.id.bAction)
  public void onClick() {
    try {
      // An active button advances; a tap on the inactive button of page 1 instead asks the gender
      // fragment to check its inputs, passing true.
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
    super.onCreate(savedInstanceState);

    try {
      kakaoManager = new KakaoLoginManager(this);
      kakaoManager.init(this);
      kakaoManager.setUserLogPrefix("register_kakao_activity");

      kakaoManager.openKakaoSession(this);
    } catch (Exception e) {
      // Any exception during setup is only logged as fatal; the activity stays open.
      AppLog.wtf("Fatal error: could not create view of RegisterKakaoActivity: " , e, this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    kakaoManager.removeCallback();
  }

  @Override
  public void onGenderSelected(@Nullable AndroidUser.Gender gender) {
    // Progress 75 lies between 50 for reaching the gender page and 100 for sending; a null gender
    // is stored too and keeps the button inactive in updateUI.
    animateProgress(75);
    this.androidUserState = gender;
    updateUI();
  }

  /**
   * Sending birthday and gender ends the same way on success and on error: the application
   * restarts.
   */
  @Override
  public void onKakaoBirthdayAndGenderSet() {
    restartApplication();
  }

  @Override
  public void onKakaoBirthdayAndGenderSetError() {
    restartApplication();
  }

  @Override
  public void onKakaoLogin() {
    // A successful login marks the age as validated and clears genderAgeNeeded, so back presses
    // use the default handling.
    ageValidated = true;
    genderAgeNeeded = false;
    updateUI();
    cancelLoginNotification();
    // The dialog is shown only while the activity is not finishing; otherwise the problem is
    // logged and the application restarts. The two failure callbacks below follow the same rule.
    if (!isFinishing()) {
      loginDialog.show(getSupportFragmentManager(), "");
    } else {
      AppLog.error("The KakaoDialog cannot be shown, because the activity doesn't exist anymore");
      restartApplication();
    }
  }

  @Override
  public void onKakaoLoginError() {
    ageValidated = false;
    cancelLoginNotification();
    if (!isFinishing()) {
      // Set before the dialog appears, so a back press while it is open restarts the application.
      genderAgeNeeded = true;
      loginFailDialog.show(getSupportFragmentManager(), "");
    } else {
      AppLog.error("The KakaoFailDialog cannot be shown, because the activity doesn't exist anymore");
      restartApplication();
    }
  }

  @Override
  public void onKakaoSessionOpen() {
    AppLog.cinfo("Successfully opened Kakao session", this);
    // Login is requested only once the session has opened.
    kakaoManager.doKakaoLogin(this);
  }

  @Override
  public void onKakaoSessionOpenFailed() {
    AppLog.cinfo("Open Kakao session failed", this);
    // Without the retry flag from a wrong login, a failed session open restarts the application.
    if (retryKakaoSession) {
      AppLog.cinfo("Could not open kakao session. Try to open it again", getBaseContext());
      kakaoManager.openKakaoSession(this);
    } else {
      AppLog.cinfo("Could not open kakao session. Restart application", getBaseContext());
      restartApplication();
    }
  }

  @Override
  public void onKakaoWrongLogin() {
    ageValidated = false;
    cancelLoginNotification();
    if (!isFinishing()) {
      // Both flags are set only when the dialog can be shown; its button then closes the session
      // instead of restarting.
      retryKakaoSession = true;
      genderAgeNeeded = true;
      wrongLoginDialog.show(getSupportFragmentManager(), "");
    } else {
      AppLog.error("The KakaoWrongLoginDialog cannot be shown, because the activity doesn't exist anymore");
      restartApplication();
    }
  }

  @Override
  public void onUserAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {
    // A user already registered with Kakao gets no dialog here; any other login method is offered
    // as the one to use.
    if (!(loginMethod == AndroidUser.LoginMethod.KAKAO)) {
      // Copy captured by the button callback below.
      final AndroidUser.LoginMethod finalLoginMethod = loginMethod;
      AppLikeDialog dialog = AppLikeDialog.getDialog("user_already_registered_dialog", R.layout.loading_dialog,
          getString(R.string.caption_user_exists),
          String.format(getString(R.string.action_user_exists), loginMethod.getName(this)),
          getString(R.string.action_use_),
          getString(R.string.caption_cancel));
      dialog.setImage(R.drawable.ic_loading_circular);
      dialog.setCancelOnTouchOutside(false);
      dialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
        @Override
        public void onClick(int buttonId) {
          // Button 0 stores the existing login method on the backend user; every button then
          // dismisses the dialog and restarts the application.
          if (buttonId == 0) {
            BackendClient.getInstance(getApplicationContext()).getAndroidUser()
                .setLoginMethod(finalLoginMethod);
          }
          dialog.dismiss();
          restartApplication();
        }
      });
      dialog.show(getSupportFragmentManager(), "");
    }
  }

  @Override
  public void setupDialogs(){
    // All three dialogs share the loading layout and image and ignore taps outside, so only their
    // button closes them.
    loginDialog = AppLikeDialog.getDialog("kakao_login_dialog", R.layout.loading_dialog,
        getString(R.string.action_logged_in), getString(R.string.caption_logged_in_successfully), getString(R.string.action_continue));
    loginDialog.setImage(R.drawable.ic_loading_circular);
    loginDialog.setCancelOnTouchOutside(false);
    loginDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
      @Override
      public void onClick(int buttonId) {
        // Confirming a successful login requests permissions, logs the completed registration
        // event with method "kakao" and sets ageValidated again before nextPage; from page 0
        // nextPage then either sends the data or opens the gender page, depending on the inherited
        // check.
        loginDialog.getDialog().dismiss();
        kakaoManager.requestPermissions(getSupportFragmentManager(), getApplicationContext());
        UserCredentialsManagerBase.logFirebaseRegistrationEventCompleted(RegisterKakaoActivity.this, "kakao");
        ageValidated = true;
        nextPage();
      }
    });

    loginFailDialog = AppLikeDialog.getDialog("kakao_login_fail_dialog", R.layout.loading_dialog, getString(R.string.action_logged_in),
        getString(R.string.caption_could_not_log_in_try_again), getString(R.string.action_continue));
    loginFailDialog.setImage(R.drawable.ic_loading_circular);
    loginFailDialog.setCancelOnTouchOutside(false);
    loginFailDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
      @Override
      public void onClick(int buttonId) {
        loginFailDialog.getDialog().dismiss();
        restartApplication();
      }
    });

    wrongLoginDialog = AppLikeDialog.getDialog("kakao_wrong_login_dialog", R.layout.loading_dialog,
        getString(R.string.action_logged_in),
        getString(R.string.caption_please_login_with_correct_account_credentials), getString(R.string.action_continue));
    wrongLoginDialog.setImage(R.drawable.ic_loading_circular);
    wrongLoginDialog.setCancelOnTouchOutside(false);
    wrongLoginDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
      @Override
      public void onClick(int buttonId) {
        wrongLoginDialog.getDialog().dismiss();
        // Unlike the other two dialogs this one does not restart the application; it only closes
        // the Kakao session.
        kakaoManager.closeKakaoSession();
      }
    });
  }

  @Override
  public void updateUI() {
    try {
      switch (currentPage) {
        case 0:
          // Page 0 always keeps the button inactive.
          setInactive(continueButton, true);
          break;

        case 1:
          continueButton.setText(registerText);
          // Page 1 enables the button only when a birth date exists, the age derived from it
          // passes UserRules and the gender is FEMALE or MALE; a null birth date or any other
          // gender leaves it inactive.
          if (this.birthDate != null) {
            if (UserRules.isAgeAppropriate(TextFormatter.dateToAge(birthDate)) &&
                (this.androidUserState == AndroidUser.Gender.FEMALE ||
                    this.androidUserState == AndroidUser.Gender.MALE)) {
              setActive(continueButton);
            } else {
              setInactive(continueButton, false);
            }
          } else {
            setInactive(continueButton, false);
          }
          break;

        default:
          // Any other page value is only logged.
          AppLog.error("Wrong page in RegisterKakaoActivity", "CurrentPage: " + currentPage, null, this);
      }
    } catch (Throwable e) {
      AppLog.error("An error occurred in updateUI", e, this);
    }
  }
}
