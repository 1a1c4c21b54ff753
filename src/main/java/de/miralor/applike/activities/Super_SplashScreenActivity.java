package de.miralor.applike.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import de.miralor.applike.R;
import de.miralor.applike.activities.registration.RegisterEmailActivity;
import de.miralor.applike.activities.registration.RegisterFacebookActivity;
import de.miralor.applike.activities.registration.RegisterGoogleActivity;
import de.miralor.applike.activities.registration.RegisterKakaoActivity;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.dialogfragments.AppLikeDialog;
import de.miralor.applike.fragments.registration.RegisterActivity_LoginMethodFragment;
import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.ButterKnifeAppCompatActivity;
import unnamed.CrashHandler;
import unnamed.SslErrorHandler;
import unnamed.AuthResultListener;

/**
 * The splash screen: makes sure this device exists on the backend, preloads the backend data and
 * then goes on with the login method: the chooser for a new user, that method's registration
 * flow, or the main screen once the user is registered and may authenticate.
 */
public abstract class Super_SplashScreenActivity extends ButterKnifeAppCompatActivity
        implements RegisterActivity_LoginMethodFragment.OnLoginMethodSelectedListener {

    TextView desc;
    ImageView onboardingBackground;
    ImageView getOnboardingBackgroundLayer;
    /**
     * Set while this screen hands on to another one, so no chooser is added on top.
     */
    protected boolean skipLoginMethodFragment = false;
    private boolean networkErrorPending = false;

    protected abstract void checkLoginMethod();

    protected abstract void preloadData(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppLog.loadConfig(getApplicationContext());
        SslErrorHandler.getInstance().resetInstance(this);
        bindLayout(R.layout.activity_splash);
        startSession();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (networkErrorPending) {
            networkErrorPending = false;
            showNetworkError();
        }
    }

    /**
     * Creates the device on the backend first where that has not happened yet; the device is
     * authenticated by the requests that follow.
     */
    private void startSession() {
        final AndroidUser user = BackendClient.getInstance(getApplicationContext()).getAndroidUser();
        if (user.isCreated()) {
            goOn();
            return;
        }
        BackendClient.getInstance(getApplicationContext()).createDevice(getApplicationContext(), new AuthResultListener() {
            @Override
            public void onSuccess() {
                goOn();
            }

            @Override
            public void onNeedsLogin(String emailHash) {
                // The device belongs to an account already: its login method leads to the login.
                goOn();
            }

            @Override
            public void onError(Exception error) {
                showNetworkError();
            }
        });
    }

    private void goOn() {
        if (isFinishing()) {
            return;
        }
        if (BackendClient.getInstance(getApplicationContext()).getAndroidUser().isCreated()) {
            preloadData(getApplicationContext());
            checkLoginMethod();
        } else {
            showNetworkError();
        }
    }

    private void showNetworkError() {
        if (isFinishing()) {
            return;
        }
        // After the state is saved a dialog can't be added; it is shown once the screen resumes.
        if (getSupportFragmentManager().isStateSaved()) {
            networkErrorPending = true;
            return;
        }
        AppLikeDialog dialog = AppLikeDialog.getDialog("splash_network_error", R.layout.dialog_default,
                getString(R.string.network_error_title), getString(R.string.network_error_text), getString(R.string.ok));
        dialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
            @Override
            public void onClick(int indexClicked) {
                startSession();
            }
        });
        dialog.show(getSupportFragmentManager(), "splash_network_error");
    }

    @Override
    public void onMethodSelected(AndroidUser.LoginMethod method) {
        AndroidUser user = BackendClient.getInstance(getApplicationContext()).getAndroidUser();
        Intent intent;
        if (user.isRegistered() && user.isAuthenticationAllowed() && method == user.getLoginMethod()) {
            intent = new Intent(this, MainActivity.class);
            // A notification that opened the app names the page and the event.
            if (getIntent().hasExtra("display_fragment")) {
                intent.putExtra("display_fragment", getIntent().getStringExtra("display_fragment"));
            }
            if (getIntent().hasExtra("user_event")) {
                intent.putExtra("user_event", getIntent().getStringExtra("user_event"));
            }
        } else {
            switch (method) {
                case FACEBOOK:
                    intent = new Intent(this, RegisterFacebookActivity.class);
                    break;
                case GOOGLE:
                    intent = new Intent(this, RegisterGoogleActivity.class);
                    break;
                case KAKAO:
                    intent = new Intent(this, RegisterKakaoActivity.class);
                    break;
                default:
                    intent = new Intent(this, RegisterEmailActivity.class);
                    break;
            }
        }
        skipLoginMethodFragment = true;
        startActivity(intent);
        finish();
    }
}
