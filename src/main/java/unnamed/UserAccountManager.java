/*
 * Wraps one AndroidUser and turns account actions into backend calls. Each method builds headers
 * and RequestParams or a JSON body, sends them through a new SharedBackendClient, and passes a
 * BackendResponse plus an anonymous RegistrationResponseHandler whose onSuccess writes results
 * into that response and into the shared user. Account setup runs through getRegisterChallenge,
 * then createAccount, which takes a challenge string, then authenticateDevice or loginWithToken,
 * which store the password, token or both on the user. Most other calls refuse to run unless the
 * user's status is AUTHENTICATED, and they add the auth header from the UserSyncHelper built on
 * the same user. Success handlers mark the user with setSqlUpdateNeeded(true); only fetchUserData
 * writes database rows itself, for AppUser and its profile image.
 */
package unnamed;

import de.miralor.applike.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import de.miralor.applike.activities.SplashScreenActivity;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.aqt.AlarmManager_SetupReceiver;
import de.miralor.applike.databaseutils.AppUser;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.ImageEntity;
import de.miralor.applike.utils.DeviceUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class takes care of the user data management. It is a manager class on top of the user object that takes
 * care of all communication with the backend.
 */
public final class UserAccountManager {

    /**
     * Single instance for the process; once it is set, every later getInstance call returns it.
     */
    private static UserAccountManager instance = null;

    /**
     * The account that every request reads and every success handler updates; it is set once, in
     * the constructor.
     */
    private AndroidUser user;

    /**
     * Created in the constructor from the same user object; it supplies auth headers, device info
     * and communication timestamps to the request methods.
     */
    private UserSyncHelper authHelper;

    private UserAccountManager(AndroidUser apiUser) {
        user = apiUser;
        authHelper = new UserSyncHelper(user);
    }

    /**
     * Only the user passed on the first call is used; after instance is set, the argument of later
     * calls is ignored.
     */
    public static UserAccountManager getInstance(AndroidUser user) {
        if (instance == null) {
            synchronized (UserAccountManager.class) {
                instance = new UserAccountManager(user);
            }
        }
        return instance;
    }

    /**
     * fetch the register challenge from the backend
     * @param registerContext       context being used to make the http call
     * @return BackendResponse      backend response object
     */
    protected final synchronized BackendResponse getRegisterChallenge(final Context registerContext) {
        // The result is the challenge string from the response. If that field is missing, only a
        // log entry records it and the response carries neither result nor exception. Errors
        // thrown while starting the request are stored as the exception.
        final BackendResponse back = new BackendResponse();
        Headers headers = new Headers();
        headers.add("Accept", "application/json");
        SharedBackendClient client = new SharedBackendClient(registerContext);

        try {
            // No auth header and no parameters are passed on this call.
            client.get(registerContext, "/api/mobile-anon/user/register-challenge", false, new RegistrationResponseHandler(back, user) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        final String challenge = response.getString("challenge");
                        back.setResult(challenge);
                    } catch (JSONException e) {
                        AppLog.error("Could not get challenge from response json", e);
                    }
                }
            });
        } catch (Exception e) {
            AppLog.error("An error occurred while getting challenge: ", e, registerContext);
            back.setException(e);
        }

        return back;
    }

    /**
     * log the user in to the backend with a token of the given login method
     * @param registerContext       context being used to make the http call
     * @return BackendResponse      backend response object
     */
    protected final synchronized BackendResponse loginWithToken(final Context registerContext, AndroidUser.LoginMethod loginType, final RequestParams requestParams) {
        final RequestParams params = new RequestParams(requestParams);
        final BackendResponse back = new BackendResponse();
        // Token login is skipped while the stored login is still AUTHENTICATED; the response then
        // carries only this message as result, and no request is made.
        if (user.getAuthenticationStatus() == AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            AppLog.debug("User login still exists");
            back.setResult("User login still exists");
            return back;
        }
        AppLog.cinfo("Need to authenticate with token: " + user.getAuthenticationStatus().getMessage(), registerContext);
        // Only FACEBOOK, GOOGLE and KAKAO have a token endpoint here. Null or EMAIL returns an
        // empty response with neither result nor exception set.
        if (loginType == null || loginType == AndroidUser.LoginMethod.EMAIL) {
            AppLog.warn("Method loginWithToken is only available for login method FACEBOOK or GOOGLE!");
            return back;
        }

        // The social token is required; without it the call returns the same empty response.
        if (!params.has("token")) {
            AppLog.warn("RequestParams for loginWithToken do not have a key \"token\"!");
            return back;
        }
        // A caller-supplied uuid wins; otherwise the stored user UUID is sent.
        if (!params.has("uuid")) {
            params.put("uuid", user.getUUID());
        }

        Headers headers = new Headers();
        // Fixed app version header, the same value that authenticateDevice sends.
        headers.add("MC-App-Version", "11");
        String path = null;
        // Picks the endpoint by login method; each of the three allowed methods maps to its own
        // path.
        switch (loginType) {
            case FACEBOOK: // log in to the backend with facebook
                path = "/api/mobile-anon/auth/facebook";
                break;
            case GOOGLE: // log in to the backend with google
                path = "/api/mobile-anon/auth/google";
                break;
            case KAKAO: // log in to the backend with kakao
                path = "/api/mobile-anon/auth/kakao";
                break;
            default:
                break;
        }

        try {
            SharedBackendClient client = new SharedBackendClient(registerContext);
            // The post carries the version header but no auth header, because this point is only
            // reached when the user is not AUTHENTICATED.
            client.post(registerContext, path, params, headers, false,
                new RegistrationResponseHandler(back, user) {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                        try {
                            // The password returned for the social account replaces the stored
                            // one. When it is missing, the exception is set, but the lines below
                            // still set the result, so callers may find both on the response.
                            if (response.has("password")) {
                                final String password = response.getString("password");
                                user.setPassword(password);
                            } else {
                                AppLog.error("Login response does not contain password: " + response);
                                back.setException(new BackendException("Response does not contain password"));
                            }

                            user.setSqlUpdateNeeded(true);
                            back.setResult("User " + user.getUUID() + " did login and got Token: ");
                            AppLog.debug("User did login successfully");
                        } catch (Exception e) {
                            AppLog.error("An error occurred while performing the login: ", e);
                        }
                    }
                }
            );
        } catch (Exception e) {
            AppLog.error("Error: Login Account", e, registerContext);
            back.setException(e);
        }
        return back;
    }

    /**
     * update the user profile on the backend, optionally with a new profile image
     * @param registerContext       context being used to make the http call
     * @return BackendResponse      backend response object
     */
    protected final BackendResponse updateUserProfileWithImage(final Context registerContext, File image) {
        // Headers is created first because a multipart image upload adds its own headers to it
        // before the auth header is appended.
        Headers headers = new Headers();
        final BackendResponse back = new BackendResponse();
        // This is the guard shared by the authenticated calls. Without AUTHENTICATED status
        // nothing is sent, and the exception carries the status message plus the current time and
        // the token expiry in milliseconds, for example Now: 5000 > Expired: 4000.
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        // Plain params by default. They are replaced by a MultipartEntity only when an image is
        // given, and the fields added afterwards then go into that multipart entity.
        RequestParams requestParams = new RequestParams();
        try {
            // The local AppUser is loaded before the image is attached. A SQLException here skips
            // both the image and the AppUser nickname, while gender, dayOfBirth and the user name
            // below are still added.
            AppUser appUser = AppUser.getLocalUser(registerContext);
            if (image != null) {
                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.put("image", image);
                multipartEntity.addMultipartHeader(headers);
                requestParams = multipartEntity;
            }
            requestParams.put("nickname", appUser.getNickname());
        } catch (SQLException e) {
            AppLog.error("Could not get AppUser from database: ", e);
        }

        // Gender is sent only when it is set; dayOfBirth is always sent, in the string form from
        // getDayOfBirthToString.
        if (user.getGender() != null) {
            requestParams.put("gender", user.getGender().getName());
        }
        requestParams.put("dayOfBirth", user.getDayOfBirthToString());
        requestParams.put("nickname", user.getName());

        try {
            // addAuthHeader can throw a BackendException. Because it sits inside the try, such a
            // failure becomes a BackendException on the response and nothing is posted.
            authHelper.addAuthHeader(headers);

            SharedBackendClient client = new SharedBackendClient(registerContext);
            client.post(registerContext, "/api/mobile/user", requestParams, headers, false,
                new RegistrationResponseHandler(back, user) {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Success only marks the user for a database write and sets the result;
                        // the values themselves were already taken from user and AppUser before
                        // sending.
                        user.setSqlUpdateNeeded(true);
                        back.setResult("User is successfully updated");
                        AppLog.debug("User is successfully updated");
                    }
                }
            );
        } catch (Exception e) {
            AppLog.error("Error: Update Account", e, registerContext);
            back.setException(new BackendException("Backend, Network CommunicationError", e));
        }
        return back;
    }

    /**
     * create the user on the backend, answering the given register challenge
     *
     * @param createContext context being used to make the http call
     * @return BackendResponse      backend response object
     */
    protected final synchronized BackendResponse createAccount(final Context createContext, String challenge) {
        final BackendResponse back = new BackendResponse();

        // Creation runs once: a user that already exists gets a result message and the backend is
        // not contacted.
        if (user.isCreated()) {
            back.setResult("User already created");
            return back;
        }

        String token = null;
        try {
            // The register token is derived from the challenge. Any Throwable, including errors,
            // aborts creation and is stored wrapped as the exception.
            token = DeviceUtils.registerToken(challenge);
        } catch (Throwable throwable) {
            AppLog.error("registerToken could not be generated", throwable);
            back.setException(new Exception(throwable));
            return back;
        }

        JSONObject postData;
        JSONObject userJson;
        JSONObject campaignJson;
        // The body takes the form user (with its device object holding registerTokenChallenge and
        // registerToken, plus clientId) and campaign (holding the stored referrer). If
        // buildDeviceJson returns no device object, getJSONObject throws and the method returns
        // with neither result nor exception set.
        try {
            userJson = authHelper.buildDeviceJson(createContext);
            campaignJson = new JSONObject();
            campaignJson.put("referrer", AppPreferences.getCampaignTrackingContent(createContext, null));
            userJson.getJSONObject("device").put("registerTokenChallenge", challenge);
            userJson.getJSONObject("device").put("registerToken", token);
            userJson.put("clientId", "de.miralor.fitplay");
            postData = new JSONObject();
            postData.put("user", userJson);
            postData.put("campaign", campaignJson);
        } catch (JSONException e) {
            AppLog.error("Could not get login params or campaignParams or the combined json object: ", e);
            return back;
        }

        // Sent as a raw JSON body rather than form params, with an Accept header for JSON and no
        // auth header.
        JsonBody body = new JsonBody(postData.toString());
        Headers headers = new Headers();
        headers.add("Accept", "application/json");
        SharedBackendClient client = new SharedBackendClient(createContext);
        try {
            client.post(createContext, "/api/mobile-anon/user/create", body,
                headers, false,
                new RegistrationResponseHandler(back, user) {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            AppLog.info("Successfully created user on backend");
                            JSONObject ret = response.getJSONObject("device");
                            // The FCM token is read back from the request JSON built above, not
                            // from the response, so the user stores the id that was sent. If
                            // fcmRegistrationId is absent there, getString throws and the catch
                            // only logs, so none of the user fields below are set.
                            final String fcmToken = userJson.getJSONObject("device").getString("fcmRegistrationId");
                            user.setFcmToken(fcmToken);
                            user.setCreateDate(new Date());
                            // Identity comes from the response: uuid from its device object and
                            // user_id from the top level.
                            user.setUUID(ret.getString("uuid"));
                            user.setUserId(response.getString("user_id"));
                            user.setAuthenticationAllowed(true);

                            user.setSqlUpdateNeeded(true);
                            back.setResult("Create Account done for: " + user.getUUID());
                        } catch (Exception e) {
                            AppLog.error("An exception occurred while creating a new user: ", e);
                        }
                    }
                });
        } catch (Exception e) {
            AppLog.error("An error occurred while creating an user: ", e, createContext);
            back.setException(e);
        }
        return back;
    }

    /**
     *
     * @param requestHandlerContext : Context being used
     * @param url : url suffix to the base path
     * @param params : optional parameters to be added to the url
     * @return BackendResponse
     */
    protected final BackendResponse getData(final Context requestHandlerContext, String url,
                                            RequestParams params) {
        // Returns the raw response bytes and the status code. Of all the methods here, only this
        // one also keeps the request handle on the response.
        BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            Headers authHeaders = new Headers();
            authHelper.addAuthHeader(authHeaders);
            // Data GETs also carry MC-PA-Version, the current data version from BackendDataLoader;
            // fetchData adds the same header.
            authHeaders.add("MC-PA-Version", BackendDataLoader.getLoader().getCurrentDataVersion(requestHandlerContext));
            // Called before sending by getData, sendDataJson, fetchData, sendData,
            // changeEmailBackend and resendEmailVerification only.
            authHelper.updateLastCommunication();

            SharedBackendClient client = new SharedBackendClient(requestHandlerContext);
            // Only the byte-array success overload is overridden, so the body is stored unparsed.
            back.setRequestHandle(client.get(requestHandlerContext, url, params, authHeaders, false,
                new RegistrationResponseHandler(back, user) {
                    @Override
                    public void onSuccess(int statusCode, byte[] responseData) {
                        back.setStatusCode(statusCode);
                        back.setData(responseData);
                    }
                }));
        } catch (Exception e) {
            AppLog.error("error getDataTask", e, requestHandlerContext);
            back.setException(e);
        }
        return back;
    }

    /**
     * @param requestHandlerContext : Context being used
     * @param url : url suffix to the base path
     * @param postData : JsonBody
     * @param headers : Headers
     * @return BackendResponse
     */
    protected final BackendResponse sendDataJson(final Context requestHandlerContext, String url,
                                                 JsonBody postData,
                                                 Headers headers) {
        BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            // A null headers argument is allowed and replaced by a fresh Headers. A
            // caller-supplied Headers object gets the auth header added to it directly.
            if (headers == null) {
                headers = new Headers();
            }
            authHelper.addAuthHeader(headers);
            authHelper.updateLastCommunication();

            SharedBackendClient client = new SharedBackendClient(requestHandlerContext);
            // Both JSON shapes are handled: an array or an object response is stored as data along
            // with the status code.
            client.post(requestHandlerContext, url, postData, headers, false,
                    new RegistrationResponseHandler(back, user) {

                        @Override
                        public void onSuccess(int statusCode, JSONArray response) {
                            back.setStatusCode(statusCode);
                            back.setData(response);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            back.setStatusCode(statusCode);
                            back.setData(response);
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("error sendDataJsonTask", e, requestHandlerContext);
            back.setException(new BackendException("Error sendDataTaskJson", e));
        }

        return back;
    }

    /**
     * Logs the device in and keeps the returned token. The caller's params, if any, are extended
     * by fillDeviceInfo. On success the stored password is read back from these final params, so
     * the value under password at send time, whether from the caller or from fillDeviceInfo,
     * becomes the user's password.
     */
    protected final BackendResponse authenticateDevice(final Context loginContext, final RequestParams params) {
        final BackendResponse back = new BackendResponse();

        if (user.getAuthenticationStatus() == AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            // no need to authenticate if already done before and still valid
            AppLog.verbose("User login still exists");
            back.setResult("User login still exists");
            return back;
        }
        AppLog.cinfo("Need to authenticate: " + user.getAuthenticationStatus().getMessage(), loginContext);
        RequestParams fullParams;
        // A null params is accepted and replaced by an empty set before the device data is filled
        // in.
        if (params == null) {
            fullParams = new RequestParams();
        } else {
            fullParams = new RequestParams(params);
        }
        // fill in the device data needed to log in
        authHelper.fillDeviceInfo(loginContext, fullParams);

        Headers headers = new Headers();
        // Same fixed app version header as loginWithToken, with no auth header.
        headers.add("MC-App-Version", "11");
        try {
            // fullParams is assigned in two branches and so is not effectively final; this final
            // copy lets the anonymous handler read the sent password.
            final RequestParams authParams = fullParams;
            SharedBackendClient client = new SharedBackendClient(loginContext);
            client.post(loginContext, "/api/mobile-anon/auth/device", fullParams, headers, false,
                new RegistrationResponseHandler(back, user) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responseObject) {
                        try {
                            AppLog.info("Successfully authenticated user on backend");
                            final String token = responseObject.getString("token");
                            // The token must contain at least two dots, as a three-part JWT does.
                            // For a.b.c, indexOf gives 1 and lastIndexOf gives 3, so it passes.
                            // For a.b both give 1, and for abc both give -1, so both are rejected
                            // as malformed.
                            if (token == null || token.indexOf('.') == token.lastIndexOf('.')) {
                                back.setException(new Exception("token has wrong format"));
                            } else {
                                // The middle part holds the claims. It is decoded as URL-safe
                                // Base64 without line wrapping and parsed as JSON.
                                final String base64EncodedCredentials = token.split("\\.")[1];
                                byte[] decodedData = Base64.decode(base64EncodedCredentials, Base64.URL_SAFE | Base64.NO_WRAP);
                                final JSONObject tokenJson = new JSONObject(new String(decodedData));
                                // exp is read in seconds and stored in milliseconds: exp 1234
                                // becomes 1234000, matching the System.currentTimeMillis values it
                                // is compared with in the expiry log line and the guard messages.
                                long tokenExpires = tokenJson.getLong("exp");
                                user.setPassword(authParams.get("password"));
                                user.setTokenExpires(tokenExpires*1000L);
                                user.setBearerToken(token);
                                user.setLastAuthenticationDate(new Date());
                                user.setLastUpdated(new Date());
                                user.setAuthenticationAllowed(true);

                                user.setSqlUpdateNeeded(true);
                                back.setResult("User " + user.getUUID() + " did login and got token");
                                AppLog.debug("User did login successfully. Token expires in " + (user.getTokenExpires()-System.currentTimeMillis()));
                            }
                        } catch (Exception e) {
                            AppLog.error("An error occurred while performing the login: ", e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, JSONObject response, Throwable e) {
                        // The base handler runs first for every failure. The steps below follow
                        // only an HTTP 401, which this code logs as a wrong password.
                        super.onFailure(statusCode, headers, response, e);
                        if (statusCode != 401) return;

                        final Context context = loginContext;
                        AppLog.info("Password is wrong when trying to authenticate");
                        // Disables the service preference and stops the alarm-driven app query
                        // before the notification is shown.
                        AppPreferences.setServiceAllowed(context, false);
                        AlarmManager_SetupReceiver.stopAppQuery(context, false);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
                        final String title = context.getString(R.string.notification_login_title); // notification title resource
                        final String text = context.getString(R.string.notification_login_text); // notification text resource

                        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(text);
                        builder.setStyle(bigTextStyle);

                        Intent resultIntent = new Intent(context.getApplicationContext(), SplashScreenActivity.class);
                        // Tapping the notification opens SplashScreenActivity. FLAG_UPDATE_CURRENT
                        // updates an existing pending intent with the same request code instead of
                        // creating another.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 135,
                                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        builder.setContentIntent(pendingIntent).setContentText(text)
                                .setContentTitle(title).setAutoCancel(false)
                                .setSmallIcon(R.drawable.ic_notification_login) // status bar notification icon
                                .setTicker(text);

                        builder.setVibrate(new long[]{0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200});

                        builder.setPriority(Notification.PRIORITY_MAX);
                        // Ongoing and not auto-cancelled, so neither swiping nor tapping removes
                        // it.
                        builder.setOngoing(true);
                        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // The id is the hash of the text, so a repeated 401 with the same text
                        // replaces the shown notification instead of adding a second one.
                        notificationManager.notify(text.hashCode(), builder.build());

                        // Sets authentication to not allowed, the reverse of what a successful
                        // login, creation or registration sets, and marks the user for a database
                        // write.
                        user.setAuthenticationAllowed(false);
                        user.setSqlUpdateNeeded(true);
                        user.setLastUpdated(new Date());
                    }
                }
            );
        } catch (Exception e) {
            AppLog.error("Error: Login Account", e, loginContext);
            back.setException(e);
        }

        return back;
    }

    /**
     * Fetch user data from backend
     * @param requestHandlerContext : Context being used
     * @return BackendResponse
     */
    protected final BackendResponse fetchUserData(final Context requestHandlerContext) {
        // No AUTHENTICATED check runs first here; a failure in addAuthHeader is caught below and
        // stored as a BackendException. On success the response gets no result: every value goes
        // into the user and the local AppUser.
        final BackendResponse back = new BackendResponse();
        try {
            RequestParams params = new RequestParams();
            Headers headers = new Headers();
            authHelper.addAuthHeader(headers);
            new SharedBackendClient(requestHandlerContext).get(requestHandlerContext,
                    "/api/mobile/user",
                    params,
                    headers,
                    false,
                    new RegistrationResponseHandler(back, user) {
                        public void onSuccess(int statusCode, JSONObject responseObject) {
                            try {
                                AppLog.debug("User data received: " + responseObject.toString());

                                String email = null;

                                // verified counts as true only when its string value equals true
                                // exactly.
                                if (responseObject.has("verified")) {
                                    String emailverified = responseObject.getString("verified");
                                    user.setEmailVerified(emailverified.equals("true"));
                                }

                                // Only male and female map to a Gender; an empty or other value
                                // leaves the stored gender unchanged.
                                if (responseObject.has("gender")) {
                                    String gender = responseObject.getString("gender");
                                    if (!gender.isEmpty()) {
                                        if (gender.equals("male")) {
                                            user.setGender(AndroidUser.Gender.MALE);
                                        } else if (gender.equals("female")) {
                                            user.setGender(AndroidUser.Gender.FEMALE);
                                        }
                                    }
                                }

                                if (responseObject.has("day_of_birth")) {
                                    // A date whose age fails UserRules.isAgeAppropriate is not
                                    // stored. A parse error jumps to the catch and skips every
                                    // later field and all database writes.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
                                    final Date date = format.parse(responseObject.getString("day_of_birth"));

                                    final int age = TextFormatter.dateToAge(date);
                                    if (UserRules.isAgeAppropriate(age)) {
                                        user.setDayOfBirth(date);
                                    }
                                }
                                // A backend email only fills an empty local one; an address
                                // already set on the device is kept.
                                if (responseObject.has("email")) {
                                    email = responseObject.getString("email");
                                    // do not override previous email address
                                    if (user.getEmail() == null || user.getEmail().isEmpty()) {
                                        user.setEmail(email);
                                    }
                                }
                                // Matched in lower case: unbound clears the login method, and
                                // unknown types leave it unchanged.
                                if (responseObject.has("register_type")) {
                                    final String registerType = responseObject.getString("register_type").toLowerCase();
                                    switch (registerType) {
                                        case "facebook":
                                            user.setLoginMethod(AndroidUser.LoginMethod.FACEBOOK);
                                            break;
                                        case "google":
                                            user.setLoginMethod(AndroidUser.LoginMethod.GOOGLE);
                                            break;
                                        case "kakao":
                                            user.setLoginMethod(AndroidUser.LoginMethod.KAKAO);
                                            break;
                                        case "email":
                                            user.setLoginMethod(AndroidUser.LoginMethod.EMAIL);
                                            break;
                                        case "unbound":
                                            user.setLoginMethod(null);
                                            break;
                                        default: break;
                                    }
                                }

                                // read affiliateHash
                                if (responseObject.has("affiliate_hash")) {
                                    user.setAffiliateHash(responseObject.getString("affiliate_hash"));
                                }
                                if (responseObject.has("affiliate_link")) {
                                    user.setAffiliateLink(responseObject.getString("affiliate_link"));
                                }

                                // read campaign type
                                final JSONObject campaignObj = responseObject.getJSONObject("campaign");
                                // campaign is required. getJSONObject throws when it is missing,
                                // and the catch then skips the remaining fields and all database
                                // writes.
                                if (campaignObj.has("type")) {
                                    user.setCampaignType(campaignObj.getString("type"));
                                }

                                // read user id
                                if (responseObject.has("user_id")) {
                                    user.setUserId(responseObject.getString("user_id"));
                                }
                                // read country
                                if (responseObject.has("country")) {
                                    JSONObject countryJSONObj = responseObject.getJSONObject("country");
                                    if(countryJSONObj.has("iso")) {
                                        user.setUserCountry(countryJSONObj.getString(
                                                "iso"));
                                    }
                                }

                                // level, units and nickname are required as well; a missing key
                                // throws before the AppUser row is updated.
                                AppUser appUser = AppUser.getLocalUser(requestHandlerContext);
                                appUser.setLevel(responseObject.getInt("level"));
                                appUser.setUnits(responseObject.getInt("units"));
                                appUser.setNickname(responseObject.getString("nickname"));
                                // read profile picture url
                                if (responseObject.optString("image", null) != null &&
                                        !responseObject.optString("image", null).isEmpty()) {
                                    // the file name is the last path segment of the image url
                                    String picNumber = responseObject.optString("image", null).substring(
                                            responseObject.optString("image", null).lastIndexOf('/') + 1);
                                    // For an image value of /img/u/42.jpg, lastIndexOf('/') is 6
                                    // and the file name becomes 42.jpg. A value with no slash
                                    // gives -1, so the whole string is used.
                                    ImageEntity downloadImage = new ImageEntity();
                                    downloadImage.setFileName(picNumber);

                                    downloadImage.setProfilePicture(appUser);
                                    final ImageEntity image = appUser.getProfilePicture();
                                    // With no stored picture, the new entity is inserted.
                                    // Otherwise it replaces the old one only when the two differ
                                    // by equals: the old file is deleted, and its row id is reused
                                    // so the update overwrites the same row.
                                    if (image == null) {
                                        downloadImage.setCreated(new Date());
                                        downloadImage.setUpdated(new Date());
                                        DatabaseHelper.getHelper(requestHandlerContext).getImageDao().create(downloadImage);
                                    } else {
                                        if (!image.equals(downloadImage)) {
                                            image.deleteOnStorage(requestHandlerContext, true);
                                            downloadImage.setId(image.getId());
                                            downloadImage.setUpdated(new Date());
                                            downloadImage.setCreated(new Date());
                                            DatabaseHelper.getHelper(requestHandlerContext).getImageDao().update(downloadImage);
                                        }
                                    }
                                }
                                // The AppUser row is updated whether or not an image was present.
                                DatabaseHelper.getHelper(requestHandlerContext).getAppUserDao().update(appUser);

                                user.setSqlUpdateNeeded(true);
                            } catch (Exception e) {
                                AppLog.error("An error occurred while getting user data form backend: ", e, requestHandlerContext);
                            }
                        }
                    });
        } catch (Exception e) {
            AppLog.error("Error: Update Account", e, requestHandlerContext);
            back.setException(new BackendException("Error: Update Account", e));
        }
        return back;
    }

    /**
     * register Client to the backend (Email, Google, Facebook, Kakao).
     * @param registerContext
     * @return BackendResponse
     */
    protected final BackendResponse registerClient2(Context registerContext, AndroidUser.LoginMethod loginType, RequestParams requestParams) {
        final RequestParams params = new RequestParams(requestParams);
        AppLog.debug("do register");
        final BackendResponse back = new BackendResponse();
        // Guards run in order: the user must be created, not yet registered and AUTHENTICATED. The
        // first two failures return only a result message; the last returns an exception.
        if (!user.isCreated()) {
            back.setResult("No User created...");
            return back;
        } else if (user.isRegistered()) {
            back.setResult("User already registered");
            return back;
        } else if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        // androidId is removed from the request before sending, whatever the caller put there.
        if (params.has("androidId")) {
            params.remove("androidId");
        }

        try {
            final Context context = registerContext;
            String path = null;
            // With an explicit method, the caller's params are sent as given. With none, an email
            // registration is built from the stored email and password, and if either is missing
            // the call aborts with an empty response.
            if (loginType != null) {
                switch (loginType) {
                    case FACEBOOK: // register user to the backend with facebook
                        path = "/api/mobile/user/register/facebook";
                        break;
                    case GOOGLE: // register user to the backend with google
                        path = "/api/mobile/user/register/google";
                        break;
                    case KAKAO: // register user to the backend with kakao
                        path = "/api/mobile/user/register/kakao";
                        break;
                    case EMAIL: // register user to the backend with email
                        path = "/api/mobile/user/register/email";
                        break;
                    default:
                        break;
                }
            } else {
                final String email = user.getEmail();
                if (email == null || email.isEmpty()) {
                    AppLog.warn("registerClient() called without explicit login method and email is empty, so aborting.");
                    return back;
                }
                final String password = user.getPassword();
                if (password == null || password.isEmpty()) {
                    AppLog.warn("user password not set, aborting");
                    return back;
                }
                params.put("email", email);
                params.put("password", password);
                if (user.getGender() != null) {
                    params.put("gender", user.getGender().getName());
                }
                params.put("dayOfBirth", user.getDayOfBirthToString());
                path = "/api/mobile/user/register/email";
            }

            // Registration is an authenticated call: it uses the current token, which the success
            // handler then clears.
            Headers headers = new Headers();
            authHelper.addAuthHeader(headers);
            SharedBackendClient client = new SharedBackendClient(context);
            client.post(context, path, params, headers, false,
                new RegistrationResponseHandler(back, user) {
                    public void onSuccess(int statusCode, JSONObject responseObject) {
                        try {
                            AppLog.debug("Register Account ok");
                            // Social methods take the password the backend returns; a missing or
                            // JSON null value gets only a log entry. EMAIL stores the email and
                            // password that were sent. With no explicit method, neither is written
                            // here because both were already taken from the user.
                            if (loginType != null){
                                switch (loginType) {
                                    case FACEBOOK: // fall through
                                    case GOOGLE:
                                    case KAKAO:
                                        if (responseObject != null && responseObject.has("password") && !responseObject.get("password").equals(JSONObject.NULL)) {
                                            final String password = responseObject.getString("password");
                                            user.setPassword(password);
                                        } else {
                                            AppLog.error("JSONObject response null or not containing password: " + responseObject, context);
                                        }
                                        break;
                                    case EMAIL:
                                        user.setPassword(params.get("password"));
                                        user.setEmail(params.get("email"));
                                        break;
                                    default:
                                        break;
                                }
                            }

                            user.setRegisterDate(new Date());
                            user.setSqlUpdateNeeded(true);
                            // On the fallback path loginType is null, so the login method is set
                            // to null too.
                            user.setLoginMethod(loginType);
                            // The token fields are cleared: no last authentication date, an empty
                            // bearer token and expiry 0. The log line below calls this a logout.
                            user.setLastAuthenticationDate(null);
                            user.setBearerToken("");
                            user.setTokenExpires(0);
                            user.setAuthenticationAllowed(true);
                            AppLog.debug("did logout");
                        } catch (Exception e) {
                            AppLog.error("An error occurred while registering the account: ", e, context);
                        }
                    }
                }
            );
        } catch (Exception e) {
            AppLog.error("Error while registering client", e, registerContext);
            back.setException(new BackendException("Error: Register client", e));
        }
        return back;
    }

    /**
     * GETs a URL without query params and stores a JSON object or array response together with its
     * status code. A success with no body sets only the status code.
     */
    protected final BackendResponse fetchData(final Context requestHandlerContext, String url) {
        BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            Headers authHeaders = new Headers();

            authHelper.addAuthHeader(authHeaders);
            authHeaders.add("MC-PA-Version", BackendDataLoader.getLoader().getCurrentDataVersion(requestHandlerContext));

            authHelper.updateLastCommunication();
            SharedBackendClient client = new SharedBackendClient(requestHandlerContext);
            client.get(requestHandlerContext, url,
                    null,
                    authHeaders,
                    false,
                    new RegistrationResponseHandler(back, user) {
                        @Override
                        public void onSuccess(int statusCode) {
                            back.setStatusCode(statusCode);
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            back.setStatusCode(statusCode);
                            back.setData(response);
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONArray response) {
                            back.setStatusCode(statusCode);
                            back.setData(response);
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("error getDataTask", e, requestHandlerContext);
            back.setException(e);
        }
        return back;
    }

    protected final BackendResponse sendData(final Context requestHandlerContext, String url,
                                             RequestParams postData) {
        BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            Headers authHeaders = new Headers();

            authHelper.addAuthHeader(authHeaders);
            authHelper.updateLastCommunication();

            SharedBackendClient client = new SharedBackendClient(requestHandlerContext);
            // There are three success shapes. A plain string is stored as bytes in the platform
            // default charset, and a null string stores only the status. JSON objects and arrays
            // are stored as they are.
            client.post(requestHandlerContext, url, postData, authHeaders, false,
                new RegistrationResponseHandler(back, user) {
                    @Override
                    public void onSuccess(int statusCode, String responseData) {
                        back.setStatusCode(statusCode);
                        if (responseData != null) {
                            back.setData(responseData.getBytes());
                        }
                    }
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        back.setStatusCode(statusCode);
                        back.setData(response);
                    }
                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        back.setStatusCode(statusCode);
                        back.setData(response);
                    }
                }
            );
        } catch (Exception e) {
            AppLog.error("Error sendDataTask", e, requestHandlerContext);
            back.setException(new BackendException("Error senddataTask", e));
        }
        return back;
    }

    /**
     * Posts the caller's params to the password endpoint. On success the local password is taken
     * from the passwordNew key of those same params.
     */
    protected final BackendResponse changePassword(final Context requestHandlerContext,
                                                   final RequestParams params) {
        final BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            Headers headers = new Headers();
            authHelper.addAuthHeader(headers);

            SharedBackendClient client = new SharedBackendClient(requestHandlerContext);
            client.post(requestHandlerContext, "/api/mobile/user/password", params,
                    headers, false, new RegistrationResponseHandler(back, user) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            user.setSqlUpdateNeeded(true);
                            user.setPassword(params.get("passwordNew"));
                            back.setStatusCode(statusCode);
                            back.setStatusCode(statusCode);
                            back.setData(response);
                            AppLog.debug("Password successfully sent");
                        }
                    });
        } catch (Exception e) {
            AppLog.error("Error: change password", e, requestHandlerContext);
            back.setException(new BackendException("Could not send new password to backend.", e));
        }
        return back;
    }

    /**
     * This is called to update all the user profile info to the backend.
     */
    protected final BackendResponse updateUserProfile(final Context registerContext) {
        // Same as the image variant, with no image: a plain form request carrying gender,
        // dayOfBirth and nickname.
        return updateUserProfileWithImage(registerContext, null);
    }

    /**
     * @param emailVerificationContext : Context being used
     * @param params : requestParams
     * @return BackendResponse
     */
    public final BackendResponse changeEmailBackend(final Context emailVerificationContext, final RequestParams params) {
        final BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            Headers headers = new Headers();
            authHelper.addAuthHeader(headers);
            authHelper.updateLastCommunication();

            // This client is built without a Context, unlike most calls here; the context is
            // passed to post instead.
            SharedBackendClient client = new SharedBackendClient();
            client.post(emailVerificationContext, "/api/mobile/user/email", params,
                    headers, false, new RegistrationResponseHandler(back, user) {

                        @Override
                        public void onSuccess(int statusCode) {
                            back.setStatusCode(statusCode);

                            // store the changed email
                            String newMail = params.get("email");
                            // The new address is stored locally only after the status-only success
                            // callback, and it is taken from the email key of the request params.
                            user.setEmail(newMail);
                            user.setSqlUpdateNeeded(true);
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.error("error sendEmailVerification", e, emailVerificationContext);
            back.setException(new BackendException("Error sendEmailVerification", e));
        }
        return back;
    }

    protected final BackendResponse verifyEmail(final Context verifyContext) {
        final BackendResponse back = new BackendResponse();
        // Answers from the local flag when it is already true; otherwise it refreshes the user
        // through fetchUserData.
        if (user.getEmailVerified()) {
            back.setResult("User already verified");
            return back;
        }
        // check if email address has been verified now.

        fetchUserData(verifyContext);
        // The flag is read right after fetchUserData returns, so it reflects the backend only if
        // that call's success handler has already updated the user by then.
        if(!user.getEmailVerified()){
            back.setException( new BackendException("User's Email Address not verified"));
        } else {
            back.setResult("User is verified");
        }

        return back;
    }

    protected final BackendResponse saveBankAccount(final Context context) {
        final BackendResponse back = new BackendResponse();
        // Needs a created, registered and AUTHENTICATED user. The first two failures return a
        // result message without an exception.
        if (!user.isCreated()) {
            back.setResult("No User created...");
            return back;
        } else if (!user.isRegistered()) {
            back.setResult("User already registered");
            return back;
        } else if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        // accountNumber and bankCode are sent as stored on the user; the account owner is sent as
        // the user's name.
        RequestParams requestParams = new RequestParams();
        requestParams.put("accountNumber", user.getAccountNumber());
        requestParams.put("bankCode", user.getBankCode());
        requestParams.put("owner", user.getName());

        try {
            Headers headers = new Headers();
            authHelper.addAuthHeader(headers);
            SharedBackendClient client = new SharedBackendClient(context);

            client.post(context, "/api/mobile/user/bankaccount",
                requestParams,
                headers,
                false,
                new RegistrationResponseHandler(back, user) {
                    public void onSuccess(int statusCode, JSONObject responseObject) {
                        try {
                            AppLog.debug("Safe Bank Account Data ok");
                            // Success only marks the user for saving; the response gets no result
                            // or data.
                            user.setSqlUpdateNeeded(true);
                        } catch (Exception e) {
                            AppLog.error("An error occurred while registering the account: ", e, context);
                        }
                    }
                }
            );
        } catch (Exception e) {
            AppLog.error("Error: Safe Bankaccount", e, context);
            back.setException(new BackendException("Error: Safe BankAccount", e));
        }
        return back;
    }

    public final BackendResponse resendEmailVerification(final Context resendContext) {
        final BackendResponse back = new BackendResponse();
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        try {
            Headers headers = new Headers();
            authHelper.addAuthHeader(headers);
            authHelper.updateLastCommunication();

            SharedBackendClient client = new SharedBackendClient();
            // Posts empty params to the resend endpoint; on success only the status code is
            // recorded.
            client.post(resendContext, "/api/mobile/user/resend-verification", new RequestParams(),
                    headers, false, new RegistrationResponseHandler(back, user) {

                        @Override
                        public void onSuccess(int statusCode) {
                            back.setStatusCode(statusCode);
                        }
                    });
        } catch (Exception e) {
            AppLog.error("error sendEmailVerification", e, resendContext);
            back.setException(new BackendException("Error sendEmailVerification", e));
        }
        return back;
    }

    /**
     * Sends the device's FCM token to the backend if it has changed.
     */
    public final synchronized BackendResponse sendFCMToken(final Context context) {
        final BackendResponse back = new BackendResponse();

        // Requires a created and AUTHENTICATED user. It then fetches the current FCM id within a
        // daily retry budget and posts it only when it differs from the stored token.
        if (!user.isCreated()) {
            back.setResult("No User created...");
            return back;
        }
        if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) {
            String message = "user has no valid Login: " + user.getAuthenticationStatus().getMessage();
            String message2 = "Now: " + System.currentTimeMillis() + " > Expired: " + user.getTokenExpires();
            back.setException(new BackendException("User has no valid Login: "+ message, message2));
            return back;
        }

        String fcmId = "NO_FCM_REGID_FOUND";

        // Day key for resetting the retry counter: two dates on the same calendar day format to
        // the same string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.GERMANY);

        int retry;
        // A first run or a new day resets the counter to 0 and records today as the FCM date.
        if (user.getFcmDate() == null || !dateFormat.format(user.getFcmDate()).equals(dateFormat.format(new Date()))) {
            user.setFcmDate(new Date());
            user.setcFcmRetry(0);
        }
        retry = user.getFcmRetry();

        // At most three failed fetches per day: failures raise retry from 0 to 1, 2 and 3, and
        // once it reaches 3 the fetch is skipped for the rest of that day. A successful fetch sets
        // retry back to 0, and the finally block stores the value whether or not the fetch threw.
        if (retry < 3) {
            try {
                fcmId = UserSyncHelper.fetchFcmToken(context);
                retry = 0; // reset retry to zero because we have fetched it now
            } catch (Exception exception) {
                AppLog.error("error while getting fcm ID:", exception, context);
                retry++;
            } finally {
                user.setcFcmRetry(retry);
            }
        } else {
            AppLog.debug("No FCM Retries left");
        }

        // When the fetch was skipped or failed, fcmId keeps its initial value. Nothing is posted
        // when fcmId equals the AndroidUser.NO_FCM_REGID constant.
        if (fcmId.equals(AndroidUser.NO_FCM_REGID)) {
            AppLog.verbose("not yet found fcm ID, so do not try to resend");
            back.setResult("not yet found fcm ID, so do not try to resend");
            return back;
        }

        // An id equal to the stored token needs no request.
        if (user.getFcmToken() != null && user.getFcmToken().equals(fcmId)) {
            back.setResult("No FCM Sending needed...");
            return back;
        }

        final RequestParams fcmParams = new RequestParams();
        fcmParams.put("fcmRegistrationId", fcmId);
        Headers authHeaders = new Headers();
        // A failure to add the auth header is only logged; the post below still runs with whatever
        // headers were set.
        try {
            authHelper.addAuthHeader(authHeaders);
        } catch (BackendException e) {
            AppLog.error("Could not set auth headers: ", e);
        }
        // This post is not inside any try, so an exception thrown while starting it reaches the
        // caller.
        new SharedBackendClient(context).post(context, "/api/mobile/user/device/fcm",
                fcmParams,
                authHeaders,
                false,
                new RegistrationResponseHandler(back, user) {
                    public void onSuccess(int statusCode, JSONObject responseObject) {
                        // The token stored locally is the one that was sent, read back from
                        // fcmParams.
                        user.setFcmToken(fcmParams.get("fcmRegistrationId"));
                        user.setSqlUpdateNeeded(true);
                        back.setResult("New FCM Id Successfully Sent");
                        AppLog.debug("User did send FCM Id successfully");
                    }
                }
        );
        return back;
    }
}
