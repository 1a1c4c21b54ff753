/*
 * Turns a failed registration response into state. Every onFailure overload hands its payload to
 * handleFailure, which records the HTTP status in the shared BackendResponse, attaches an
 * exception or data there, and changes flags on the AndroidUser that storeUser later persists.
 * Statuses other than 400 are handled by status alone. A 400 with a JSON object body is further
 * read for the backend's numeric code, which decides account changes such as marking the user as
 * registered or recording another device's login method.
 */
package unnamed;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationResponseHandler extends ResponseHandler {
    /**
     * Output shared with the caller; this handler only writes to it.
     */
    private final BackendResponse result;
    /**
     * User whose fields are changed in place and flagged for a database update.
     */
    private final AndroidUser user;

    public RegistrationResponseHandler(BackendResponse result, AndroidUser user) {
        this.result = result;
        this.user = user;
    }

    /**
     * Reads details.type case-insensitively, so "Google" yields GOOGLE; returns null when the
     * object, details or type is missing or JSON null, or when the type matches none of the four
     * names.
     */
    private static AndroidUser.LoginMethod parseLoginMethod(JSONObject jsonObject) throws JSONException {
        if (jsonObject!= null && jsonObject.has("details") && !jsonObject.get("details").equals(JSONObject.NULL)) {
            JSONObject details = jsonObject.getJSONObject("details");

            if (details.has("type") && !details.get("type").equals(JSONObject.NULL)) {
                String typ = details.getString("type");

                switch (typ.toLowerCase()) {
                    case "email":
                        return AndroidUser.LoginMethod.EMAIL;

                    case "facebook":
                        return AndroidUser.LoginMethod.FACEBOOK;

                    case "google":
                        return AndroidUser.LoginMethod.GOOGLE;

                    case "kakao":
                        return AndroidUser.LoginMethod.KAKAO;
                }
            }
        }

        return null;
    }

    /**
     * Every onFailure overload calls this, so respObj arrives as a String, JSONArray, JSONObject
     * or byte array, and is only turned into text unless it is a JSONObject.
     */
    private void handleFailure(int statusCode, Headers headers, Object respObj, Throwable err) {
        result.setStatusCode(statusCode);

        if (statusCode == 401) {
            // credentials not valid
            Date respDate = TextFormatter.formatFromHeaderDate(headers.get("date"));
            String time = "BackendDate: " + (respDate != null ? TextFormatter.formatToBackendDateWithMilliSeconds(respDate) : "null") +
                    " - LocalDate: " + TextFormatter.formatToBackendDateWithMilliSeconds(new java.util.Date());

            AppLog.error("Credentials not valid, do logout: " + respObj, time, err, null);

            // Drops the token, its expiry and the last authentication date and forbids
            // authentication, which acts as a logout; the update flag lets storeUser write these
            // changes.
            user.setLastAuthenticationDate(null);
            user.setBearerToken("");
            user.setTokenExpires(0);
            user.setAuthenticationAllowed(false);
            user.setSqlUpdateNeeded(true);

            result.setException(
                new BackendException("Credentials not valid: " + String.valueOf(respObj), err)
            );

        } else if (statusCode == 403) {
            // user is disabled
            user.setDisabled(true);
            // A 403 marks the user disabled but sets no exception.
            user.setSqlUpdateNeeded(true);

        } else if (statusCode == 404) {
            AppLog.debug("Requested Url not found");

            result.setException(
            new BackendException("Requested Url not found: " + String.valueOf(respObj), err)
            );

        } else if (statusCode != 400) {
            // Any status other than 400 gets a generic failure; a 400 sets nothing here and relies
            // on the JSON handling below.
            AppLog.warn("Got failure (UUID: " + user.getUUID() + ", code " + statusCode + "): ", err);

            result.setException(
                new BackendException("Got failure (code " + statusCode + "): " + String.valueOf(respObj), err)
            );
        }

        // Everything but a 400 with a JSON object body stops here; a 400 carrying a string, array
        // or bytes leaves only the status code set.
        if (!(respObj instanceof JSONObject) || statusCode != 400) {
            return;
        }

        JSONObject response = (JSONObject) respObj;

        try {
            // A 400 object without a usable code field sets neither a backend code nor an
            // exception.
            if (response.has("code") && !response.get("code").equals(JSONObject.NULL)) {
                final int code = response.getInt("code");
                result.setBackendstatusCode(code);

                String respStr = response != null ? response.toString() : "null";
                // getType may find no type, which the message shows as unknown type and realType
                // below turns into -1.
                BackendException.ErrorType type = BackendException.ErrorType.getType(code);

                String message = "Backend responded with " + (type == null ? "unknown type" : type.getName()) +
                        " [" + code + "], HTTP code " + statusCode;
                String info = "Response: " + respStr;

                switch (code) {
                    case 201:
                        // User exists on the backend, mark it as created locally
                        AppLog.debug("Create Account on backend not needed anymore, set to created locally");
                        // Backend code 201 means the account already exists, so the local create
                        // and register dates are set to now and authentication is disallowed.
                        user.setCreateDate(new Date());
                        user.setRegisterDate(new Date());

                        user.setAuthenticationAllowed(false);
                        user.setSqlUpdateNeeded(true);

                        // Trying to parse login method from error details
                        try {
                            if (response != null && response.has("details") && !response.get("details").equals(JSONObject.NULL)) {
                                JSONObject details = response.getJSONObject("details");
                                // Stores whatever parseLoginMethod returns, including null for an
                                // unknown type.
                                user.setLoginMethod(parseLoginMethod(response));

                                // Set UUID from error if available
                                final String uuid = details.optString("uuid", user.getUUID());
                                user.setUUID(uuid);

                                if (details.has("email_hash")   &&
                                   !details.get("email_hash").equals(JSONObject.NULL)) {
                                    user.setEmailHash(details.getString("email_hash"));
                                }
                            }
                        } catch (JSONException ex) {
                            AppLog.error("Could not get login type from error details: ", ex);
                        }

                        result.setException(
                            new BackendException("User exists on Backend, cannot be overwritten, please login with password", err)
                        );

                        break;

                    case 203:
                        // Email already taken
                        user.setSqlUpdateNeeded(true);
                        user.setAuthenticationAllowed(false);

                        result.setException(
                                new BackendException("Email already taken, need to login with password associated with account", err)
                        );

                        AppLog.debug("Email already taken, need to login with password associated with account");

                        break;


                    // Code 205 only asks for the user to be written again.
                    case 205:
                        user.setSqlUpdateNeeded(true);
                        break;

                    case 212:
                        // User is already registered on another device
                        AndroidUser.LoginMethod myMethod = user.getLoginMethod();
                        // Starts as the current method so a JSONException keeps it; a parse that
                        // finds no known type yields null instead.
                        AndroidUser.LoginMethod otherMethod = myMethod;

                        try {
                            otherMethod = parseLoginMethod(response);

                        } catch (JSONException ex) {
                            AppLog.error("Could not get login type from error details: ", ex);
                        }

                        user.setSqlUpdateNeeded(true);
                        user.setAuthenticationAllowed(false);

                        // The other device's login method is returned as data, e.g. GOOGLE when
                        // details.type is "google".
                        result.setData(otherMethod);
                        result.setException(
                                new BackendException("User is already registered on another device with " + myMethod + " and now wants to register with " + otherMethod)
                        );

                        break;
                }

                // Runs for every coded 400 after any case above, so this exception, built from the
                // message with the type code or -1, is the one the result holds.
                int realType = (type == null ? -1 : type.getCode());
                result.setException(
                        new BackendException(message, realType, err)
                );

                AppLog.error(message, info, err, null);
            }

        } catch (JSONException ex) {
            // Reached mainly when getInt cannot read the code field as a number, e.g. "abc".
            result.setException(
                    new BackendException("Could not get backend code from JSONObject response: " + String.valueOf(respObj), ex)
            );

            AppLog.error("Could not get backend code from JSONObject response: " + String.valueOf(respObj), ex);
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString, Throwable err) {
        // All four overloads funnel into handleFailure and differ only in the body type.
        handleFailure(statusCode, headers, responseString, err);
    }

    @Override
    public void onFailure(int statusCode, Headers headers, JSONArray errorResponse, Throwable err) {
        handleFailure(statusCode, headers, errorResponse, err);
    }

    @Override
    public void onFailure(int statusCode, Headers headers, JSONObject errorResponse, Throwable err) {
        handleFailure(statusCode, headers, errorResponse, err);
    }

    @Override
    public void onFailure(int statusCode, Headers headers, byte[] errorResponse, Throwable err) {
        handleFailure(statusCode, headers, errorResponse, err);
    }

    @Override
    public void onRetry(int retryNo) {
        // Retries are only logged; no state changes.
        AppLog.debug("Retrying: did number: " + retryNo);
    }

}
