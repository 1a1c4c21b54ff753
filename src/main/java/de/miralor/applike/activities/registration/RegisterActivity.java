/*
 * Base screen for registration flows. It binds a continue button, a progress bar and a pager, and
 * leaves the pages, dialogs and UI state to subclasses through three abstract methods that
 * onCreate calls in a fixed order. It also provides helpers for animating progress, restarting the
 * app through the splash screen, cancelling the login notification, and toggling a button's active
 * look. A further helper decides whether the gender and age page must be shown.
 */
package de.miralor.applike.activities.registration;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.activities.SplashScreenActivity;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.fragments.registration.RegisterActivity_GenderFragment;

import java.util.Date;

import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.ButterKnifeAppCompatActivity;
import unnamed.CrashHandler;
import unnamed.TextFormatter;
import unnamed.FragmentListPagerAdapter;
import unnamed.LoadingFragment;
import unnamed.NotificationHelper;
import unnamed.UserRules;

public abstract class RegisterActivity extends ButterKnifeAppCompatActivity {

    @BindView(R.id.bAction)          Button continueButton;

    @BindView(R.id.pbProgress)      ProgressBar progressBar;

    @BindString(R.string.login) String loginText;
    @BindString(R.string.create_account) String registerText;
    @BindString(R.string.action_continue) String continueText;

    @BindView(R.id.vpPager)         RegisterViewPager viewPager;
    @BindView(R.id.rvpPagerLayout)  RelativeLayout viewPagerLayout;

    protected FragmentListPagerAdapter pagerAdapter;

    /**
     * State shared with subclasses; apart from currentPage starting at 0, none of it is set in
     * this class.
     */
    protected boolean genderAgeNeeded;
    protected int currentPage = 0;
    protected Date birthDate;
    protected AndroidUser.Gender androidUserState;
    protected boolean ageValidated;

    protected RegisterActivity_GenderFragment genderFragment;
    protected LoadingFragment dialogs;

    /**
     * Initialises this adapter and fragments
     */
    public abstract void initAdapter();

    /**
     * Sets up dialog fragments
     */
    public abstract void setupDialogs();

    /**
     * Called last in onCreate, after setupDialogs and initAdapter.
     */
    public abstract void updateUI();


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Installed outside the try, so the crash handler is in place even when the setup below
        // throws.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        try {
        AppLog.loadConfig(this);
        // Fills the bound views and strings; this must come before the abstract setup calls, which
        // run after it.
        bindLayout(R.layout.register_activity);

        if(getIntent().hasExtra("user_event")) AppLog.logUserEvent(getIntent().getStringExtra("user_event"), this);

        // Runs in this order, so each later step runs after the earlier ones have had their turn.
        setupDialogs();
        initAdapter();
        updateUI();
        } catch (Throwable t) {
            // Any failure during setup is only logged, and the activity stays open with whatever
            // had been set up.
            AppLog.wtf("Fatal error: could not create RegisterActivity: ",t, getApplicationContext());
        }
    }

    public void animateProgress(@IntRange(from = 0, to = 100) int progress) {
        // The null check skips animation when the bar was never bound.
        if(progressBar != null) {
            int curr = progressBar.getProgress();
            // Animates from the bar's current value to the target over 500 ms; for example, 40 to
            // 75 passes through the values in between via setProgress.
            ObjectAnimator pint = ObjectAnimator.ofInt(progressBar, "progress", curr, progress);
            pint.setDuration(500);
            pint.setStartDelay(0);
            pint.start();
        }
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void animateFullLayoutState() {}

    @Override
    public void onBackPressed(){
        // Back closes the whole activity rather than returning to an earlier page.
        AppLog.logUserEvent("register_activity_on_back_pressed_user_finished_the_application", getApplicationContext());
        finish();
    }

    public void restartApplication(){
        try {
            AppLog.logUserEvent("register_activity_restart_application_user_restarted_the_application", 4, getApplicationContext());
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // CLEAR_TOP with NEW_TASK brings up the splash screen and clears any activities
            // stacked above an existing instance of it, before this one finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Throwable t) {
            AppLog.error("Could not restart application", t, getApplicationContext());
        }
    }

    public void cancelLoginNotification(){
        NotificationHelper.cancelNotification(this, getString(R.string.notification_login_tag));
    }

    public void setActive(@NonNull Button button){
        button.setVisibility(View.VISIBLE);
        button.setSelected(true);
        button.setEnabled(true);
    }

    /**
     * Unselected either way. With animated false the button stays enabled and still takes clicks
     * while looking inactive; with animated true it is disabled.
     */
    public void setInactive(@NonNull Button button, boolean animated) {
        button.setVisibility(View.VISIBLE);
        button.setSelected(false);

        if (animated) button.setEnabled(false);
        else button.setEnabled(true);
    }

    /**
     * Reads the selected state only, so an inactive button that is still enabled reports false.
     */
    public boolean isActive(@NonNull Button button){
        return button.isSelected();
    }

    /**
     * Checks, if GenderAgeFragment should be included in the ViewPager
     */
    public boolean isGenderAgeFragmentNeeded(boolean restrictAge) {
        // Always false when restrictAge is false. Otherwise it is true if the gender or birth date
        // is missing, or if UserRules rejects the age, e.g. a set gender with a too-young birth
        // date gives true.
        AndroidUser user = BackendClient.getInstance(getApplicationContext()).getAndroidUser();
        boolean notAgeAppropiate = false;

        // The age check runs only when a birth date exists, because a missing date already counts
        // as needing the page.
        if (user.getDayOfBirth() != null) {
            notAgeAppropiate = !UserRules.isAgeAppropriate(TextFormatter.dateToAge(user.getDayOfBirth()));
        }

        return restrictAge && (user.getGender() == null || user.getDayOfBirth() == null || notAgeAppropiate);
    }
}
