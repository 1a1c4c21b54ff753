/*
 * Callback base for authentication outcomes: every method except onNeedsLogin has an empty body,
 * so a caller overrides only the cases it handles. It picks among error and success overloads by
 * the payload it expects, and uses separate hooks for a taken or wrong email, an earlier
 * registration and a required login.
 */
package unnamed;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthResultListener {

    public void onEmailAlreadyTaken() {}

    public void onEmailWrong() {}

    /**
     * The default logs a warning and ignores msg.
     */
    public void onNeedsLogin(String msg) {
        // Should be overridden
        AppLog.warn("User needs to login but callback method is not overridden");
    }

    public void onAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {}

    public void onError(int statusCode, int backendCode, Exception error) {}

    public void onError(int statusCode, int backendCode, String message) {}

    public void onError(int statusCode, Exception error) {}

    public void onError(int statusCode, String message) {}

    public void onError(Exception error) {}

    public void onError(String message) {}

    public void onSuccess(int statusCode, byte[] responseBytes) {}

    public void onSuccess(int statusCode, JSONArray data) {}

    public void onSuccess(int statusCode, JSONObject data) {}

    public void onSuccess(int statusCode) {}

    public void onSuccess() {}
}
