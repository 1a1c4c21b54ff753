// Stands in for the social network's login (its app or web page, not rebuilt) under the real SDK,
// for tests and the start: it answers the login the SDK started, and the answer goes back to the
// screen that asked, as Android hands back an activity result. Signed in, it is the network's one
// member with what the SDK asked for granted; the Graph server's stand-in knows this member, and the
// stub backend checks a token with emailOf, as the backend asks the network. It sits in the SDK's
// package because only there can the SDK's login result be built.
package com.facebook.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Collections;
import java.util.Date;

public final class SocialNetworkLogin {
    public static final String MEMBER_ID = "31337";
    public static final String MEMBER_EMAIL = "member@social.example";
    public static final String MEMBER_TOKEN = "social-token-" + MEMBER_ID;

    /** How the login ends: the member signs in, backs out of the login screen, or is refused. */
    public enum Answer { SIGNED_IN, CANCELLED, REFUSED }

    private SocialNetworkLogin() {
    }

    /** The network's check of a token, as the backend asks it: the email of the member it was given to ("" for none). */
    public static String emailOf(String token) {
        return MEMBER_TOKEN.equals(token) ? MEMBER_EMAIL : "";
    }

    /** Answers the login that caller started (through the SDK) and hands the result back to caller. */
    public static void answer(Activity caller, Answer answer) {
        Intent login = shadowOf(caller).getNextStartedActivityForResult().intent;
        Bundle extras = login.getBundleExtra(LoginFragment.REQUEST_KEY);
        LoginClient.Request request = extras.getParcelable(LoginFragment.EXTRA_REQUEST);
        LoginClient.Result result = null;
        if (answer == Answer.SIGNED_IN) {
            AccessToken token = new AccessToken(MEMBER_TOKEN, request.getApplicationId(), MEMBER_ID, request.getPermissions(),
                    Collections.<String>emptySet(), AccessTokenSource.WEB_VIEW, null, new Date(), null);
            result = LoginClient.Result.createTokenResult(request, token);
        } else if (answer == Answer.REFUSED) {
            result = LoginClient.Result.createErrorResult(request, "login refused", null);
        }
        Intent data = null;
        if (result != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(LoginFragment.RESULT_KEY, result);
            data = new Intent().putExtras(bundle);
        }
        shadowOf(caller).receiveResult(login, answer == Answer.CANCELLED ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }
}
