/*
 * Offers the sign-in methods and passes the user's choice to the hosting activity as an
 * AndroidUser.LoginMethod. Click handlers are bound to the buttons by id. Each handler logs an
 * analytics event, makes the buttons unclickable and then calls the listener, so the first choice
 * blocks further ones on this view. The kakao button may be absent from the layout, and both its
 * field and its handler allow for that.
 */
package de.miralor.applike.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;

import unnamed.ButterKnifeFragment;
import unnamed.AppLog;

public class RegisterActivity_LoginMethodFragment extends ButterKnifeFragment {


    @BindView(R.id.register_button)
    Button registerButton;

    @BindView(R.id.login_facebook)
    Button facebookLoginButton;

    @BindView(R.id.login_google)
    Button googleLoginButton;

    /**
     * Nullable lets binding succeed when the layout has no login_kakao view.
     */
    @Nullable
    @BindView(R.id.login_kakao)
    Button kakaoLoginButton;

    /**
     * Null if the activity does not implement the interface; the handlers' catch blocks then log
     * the resulting exception.
     */
    OnLoginMethodSelectedListener login;


    public interface OnLoginMethodSelectedListener {
        void onMethodSelected(AndroidUser.LoginMethod method);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity a=(Activity) context;
            try {
                login = (OnLoginMethodSelectedListener) a;
            } catch (ClassCastException e) {
                AppLog.error("The class " + a.toString()
                        + " must implement OnLoginMethodSelectedListener");
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds; click handling comes from the OnClick bindings.
        View fragmentLayout = bindLayout(inflater, container, R.layout.fragment_register_login_method);
        return fragmentLayout;
    }

    @OnClick(R.id.register_button)
    public void onClickedEmail(){
        try {
            AppLog.logUserEvent("register_activity_login_method_fragment_on_clicked_email_user_selected_methode", getContext());
            //disable all buttons
            disableButtons();
            // The buttons are disabled before the callback, so later taps during or after it are
            // not handled.
            login.onMethodSelected(AndroidUser.LoginMethod.EMAIL);
        }
        catch (Throwable e){
            // Any exception, including one raised inside the activity's handling, is logged and
            // swallowed; buttons already disabled stay unclickable.
            AppLog.error("Error clicking Button ", e, getActivity());
        }
    }

    @OnClick(R.id.login_google)
    public void onClickedGoogle(){
        try {
            AppLog.logUserEvent("register_activity_login_method_fragment_on_clicked_google_user_selected_methode", getContext());
            //disable all buttons
            disableButtons();
            login.onMethodSelected(AndroidUser.LoginMethod.GOOGLE);
        }
        catch (Throwable e){
            AppLog.error("Error clicking Button ", e, getActivity());
        }
    }

    @OnClick(R.id.login_facebook)
    public void onClickedFacebook(){
        try {
            AppLog.logUserEvent("register_activity_login_method_fragment_on_clicked_facebook_user_selected_methode", getContext());
            //disable all buttons
            disableButtons();
            login.onMethodSelected(AndroidUser.LoginMethod.FACEBOOK);
        }
        catch (Throwable e){
            AppLog.error("Error clicking Button ", e, getActivity());
        }
    }

    @Optional // the kakao button may be missing from the layout
    @OnClick(R.id.login_kakao)
    public void onClickedKakao(){
        try {
            AppLog.logUserEvent("register_activity_login_method_fragment_on_clicked_kakao_user_selected_methode", getContext());
            //disable all buttons
            disableButtons();
            login.onMethodSelected(AndroidUser.LoginMethod.KAKAO);
        }
        catch (Throwable e){
            AppLog.error("Error clicking Button ", e, getActivity());
        }
    }

    /**
     * Nothing in this class makes the buttons clickable again, so the choice is final for this
     * view.
     */
    private void disableButtons(){
        registerButton.setClickable(false);
        facebookLoginButton.setClickable(false);
        googleLoginButton.setClickable(false);

        // The guard is needed because the kakao view is optional in the layout.
        if (kakaoLoginButton != null) {
            kakaoLoginButton.setClickable(false);
        }
    }
}
