package unnamed;

import android.content.Context;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.androidbackendcommunication.AndroidUser.Gender;
import de.miralor.applike.androidbackendcommunication.AndroidUser.LoginMethod;
import de.miralor.applike.databaseutils.DatabaseHelper;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidBackendTask.TaskMethod;

/**
 * The BackendClient class is used to communicate with the backend. It is a singleton
 * which is obtained via {@link #getInstance(Context)}.
 *
 * This BackendClient allows the app to send requests to the backend.
 * It supports a variety of request types that can be made.
 */
public class BackendClient 
{
	/*
	 * Properties
	 */
	/**
	 * The instance represents the singleton pattern of BackendClient
	 */
	private static BackendClient instance;
	/**
	 * The UserSyncHelper holding the session of the user
	 */
	private UserSyncHelper session;
	
	/*
	 * Links and Constants
	 */
	// Backend links constants
	public static final String LINK_MOBILE_AUTH_DEVICE = "/api/mobile-anon/auth/device";
	public static final String LINK_MOBILE_AUTH_FACEBOOK = "/api/mobile-anon/auth/facebook";
	public static final String LINK_MOBILE_AUTH_GOOGLE = "/api/mobile-anon/auth/google";
	public static final String LINK_MOBILE_AUTH_KAKAO = "/api/mobile-anon/auth/kakao";
	public static final String LINK_MOBILE_CONFIG = "/api/mobile/config";
	public static final String LINK_MOBILE_LOG = "/api/mobile/log";
	public static final String LINK_MOBILE_LOG_SYSTEM = "/api/mobile/log-system";
	public static final String LINK_MOBILE_LOG_ANONYMOUSLY = "/api/mobile-anon/log";
	public static final String LINK_MOBILE_MEDIA_IMAGE = "/api/mobile/media/image/";
	public static final String LINK_MOBILE_PARTNER_APPS_AVAILABLE = "/api/mobile/partner/apps";
	public static final String LINK_MOBILE_PARTNER_APPS_CATEGORIES = "/api/mobile/partner/app-categories";
	public static final String LINK_MOBILE_PARTNER_APPS_CATEGORY_ID = "/api/mobile/partner/apps/category/";
	public static final String LINK_MOBILE_PARTNER_APPS_SPECIFIC = "/api/mobile/partner/apps/";
	public static final String LINK_MOBILE_PARTNER_APPS_VIDEO = "/api/mobile/media/video/";
	public static final String LINK_MOBILE_PAYOUT_REQUEST = "/api/mobile/payout/request/";
	public static final String LINK_MOBILE_PAYOUT_TYPES = "/api/mobile/payout/types";
	public static final String LINK_MOBILE_QPCON_COUPON = "/api/mobile/qpcon/coupon/";
	public static final String LINK_MOBILE_QPCON_PRODUCTS = "/api/mobile/qpcon/products";
	public static final String LINK_MOBILE_USER = "/api/mobile/user";
	public static final String LINK_MOBILE_USER_AFFILIATE = "/api/mobile/user/affiliate";
	public static final String LINK_MOBILE_USER_APP = "/api/mobile/user/app";
	public static final String LINK_MOBILE_USER_APP_HIDE = "/api/mobile/partner/apps/";
	public static final String LINK_MOBILE_USER_APP_USAGE = "/api/mobile/user/app/usage";
	public static final String LINK_MOBILE_USER_APP_USAGE_HISTORY_ONE_YEAR_CUM = "/api/mobile/user/app/usage-history-one-year-cum";
	public static final String LINK_MOBILE_USER_BANKACCOUNT = "/api/mobile/user/bankaccount";
	public static final String LINK_MOBILE_USER_CREATE = "/api/mobile-anon/user/create";
	public static final String LINK_MOBILE_USER_CREATE_CHALLENGE = "/api/mobile-anon/user/register-challenge";
	public static final String LINK_MOBILE_USER_DEVICE_FCM = "/api/mobile/user/device/fcm";
	public static final String LINK_MOBILE_USER_EMAIL = "/api/mobile/user/email";
	public static final String LINK_MOBILE_USER_FEEDBACK = "/api/mobile/user/feedback";
	public static final String LINK_MOBILE_USER_GOOGLEWALLET = "/api/mobile/user/google-wallet";
	public static final String LINK_MOBILE_USER_LEVEL_UP_REWARD = "/api/mobile/user/level";
	public static final String LINK_MOBILE_USER_LEVEL = "/api/mobile/config/user-level";
	public static final String LINK_MOBILE_USER_PASSWORD = "/api/mobile/user/password";
	public static final String LINK_MOBILE_USER_PASSWORD_RESET = "/api/mobile-anon/user/password-reset";
	public static final String LINK_MOBILE_USER_REFERRER = "/api/mobile/user/referrer";
	public static final String LINK_MOBILE_USER_REGISTER = "/api/mobile/user/register/email";
	public static final String LINK_MOBILE_USER_REGISTER_FACEBOOK = "/api/mobile/user/register/facebook";
	public static final String LINK_MOBILE_USER_REGISTER_GOOGLE = "/api/mobile/user/register/google";
	public static final String LINK_MOBILE_USER_REGISTER_KAKAO = "/api/mobile/user/register/kakao";
	public static final String LINK_MOBILE_USER_RESEND_VERIFICATION = "/api/mobile/user/resend-verification";
	public static final String LINK_MOBILE_USER_WALLET = "/api/mobile/user/wallet";
	
	// ###########################################
	// ############ INITIALIZATION ###############
	// ###########################################
	/**
	 * BackendClient singleton pattern.
	 * @param context context to get the android_id
	 */
	private BackendClient(Context context) {
		// The log configuration is loaded before anything below writes to the log.
		AppLog.loadConfig(context);
		
		// Get AndroidBackendUser out of the local database.
		try {
			// Only the local user row with id 1 is read. A missing row gives null, and a new user
			// is built below.
			user = DatabaseHelper.getHelper(context).getAndroidUserDao().queryForId(1);
			if(user == null) {
				// handle case when id = 1 is not present in database
				if (user == null) {
					user = new AndroidUser();
				}

				SecureRandom random = new SecureRandom();

				user.setLastUpdated(new Date());
				// This is 130 random bits written in base 32. At 5 bits per digit that gives up to
				// 26 characters, and fewer when the leading bits are zero.
				user.setPassword(new BigInteger(130, random).toString(32));
				user.setDeviceId("");
				user.setAndroidId(AppEnvironment.readAndroidId(context));
				// A new local user may not authenticate yet. An existing one may authenticate only
				// when isCreated() is true.
				user.setAuthenticationAllowed(false);
				user.setSqlUpdateNeeded(true);
			} else {
				user.setAuthenticationAllowed(user.isCreated());
			}
			
			// create the session for this user
			session = new UserSyncHelper(user);
			
			AppLog.info("UUID: " + user.getUUID());
		} catch (SQLException e) {
			// On SQLException, user and session stay null, and getInstance does not keep this
			// instance, so the next call builds a new one.
			AppLog.error("An exception occurred while instantiating an AndroidBackend.", e);
		}
	}

	/**
	 * Returns the singleton of BackendClient.
	 * @param context used to instantiate the BackendClient if not present
	 * @return the instance of BackendClient
	 */
	public static BackendClient getInstance(final Context context) {
		// The context is used only by the call that builds the cached instance. Later calls ignore
		// it.
		if (instance == null) {
			synchronized (BackendClient.class) {
				if (instance == null) {
					BackendClient client = new BackendClient(context);
					if (client.session == null) {
						return client;
					}
					instance = client;
				}
			}
		}
		return instance;
	}
	
	// ###########################################
	// ############## CLIENT STUFF ###############
	// ###########################################
	
	/**
	 * The AndroidUser which communicates with the BackendClient in order to synchronize user data
	 */
	protected AndroidUser user;
	
	/**
	 * Authenticates the Android client
	 * @param context current context
	 * @param password current password of the user or social media token
	 * @param listener listener to handle success or error
	 */
	public void authenticateClient(final Context context, final String password, final AuthResultListener listener) {
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.AUTHENTICATE_CLIENT;
		@SuppressWarnings("deprecation")
		RequestParams params = new RequestParams();
		// The uuid is sent for every login method.
		params.put("uuid", user.getUUID());
		
		// Depending upon the login method, choose a different action
		if (user.getLoginMethod() != null) {
			switch (user.getLoginMethod()) {
			case KAKAO:
				params.put("token", password);
				request.url = LINK_MOBILE_AUTH_KAKAO;
				request.loginMethod = LoginMethod.KAKAO;
				break;
			case EMAIL:
				// Only EMAIL sends the secret under "password", and it goes to the device
				// endpoint. The social methods send it as "token".
				params.put("password", password);
				request.url = LINK_MOBILE_AUTH_DEVICE;
				request.loginMethod = LoginMethod.EMAIL;
				break;
			case FACEBOOK:
				params.put("token", password);
				request.url = LINK_MOBILE_AUTH_FACEBOOK;
				request.loginMethod = LoginMethod.FACEBOOK;
				break;
			case GOOGLE:
				params.put("token", password);
				request.url = LINK_MOBILE_AUTH_GOOGLE;
				request.loginMethod = LoginMethod.GOOGLE;
				break;
			default:
				break;
			}
		}
		
		request.params = params;
		
		// execute the task
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Changes the registered email address and thus the login credentials.
	 * @param context
	 * @param email
	 * @param listener
	 */
	public void changeBackendEmail(Context context, String email, AuthResultListener listener) {
		// prepare the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		
		BackendRequest request = new BackendRequest();
		@SuppressWarnings("deprecation")
		RequestParams params = new RequestParams();
		params.put("email", email);
		
		// prepare the request
		request.taskMethod = TaskMethod.CHANGE_EMAIL;
		request.params = params;
		
		// execute the task
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Changes the password to the new given <code>passwordNew</code> if the correct 
	 * current password is given. A call of <em>changeBackendPassword</em> is therefore the
	 * same as a backend password change request.
	 * @param context the instances current context
	 * @param passwordOld the str value of the current password as the user entered it
	 * @param passwordNew the str value of the new password as the user chose it
	 * @param listener listener to handle success or error
	 */
	public void changeBackendPassword(final Context context, final String passwordOld, final String passwordNew, final AuthResultListener listener) {
		// prepare the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		
		BackendRequest request = new BackendRequest();
		@SuppressWarnings("deprecation")
		RequestParams params = new RequestParams();
		params.put("passwordNew", passwordNew);
		params.put("passwordOld", passwordOld);
		
		// prepare the request
		request.taskMethod = TaskMethod.CHANGE_PASSWORD;
		request.params = params;
		
		// execute the task
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Creates a device on the backend database to be linked to an Android user.
	 * A call of <em>createDevice</em> is therefore the
	 * same as a backend device creation request.
	 * @param context the instances current context
	 * @param listener listener to handle success or error
	 */
	public void createDevice(final Context context, final AuthResultListener listener) {
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.CREATE_DEVICE;

		// execute the task
		UserSyncHelper.executeTask(task, request);
	}
	
	public AndroidUser getAndroidUser() {
		return user;
	}
	
	/**
	 * Retrieves the binary from the location behind the given <code>url</code>.
	 * @param context the instances current context
	 * @param url the api link to the binary content file
	 * @param listener listener to handle success or error
	 */
	public void getBinary(Context context, String url, AuthResultListener listener) {
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.url = url;
		request.taskMethod = TaskMethod.GET_BINARY;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * This runs the request on the calling thread. The listener is called in the finally block, so
	 * it hears the result even when reading the handle throws.
	 */
	public RequestHandle getBinarySync(Context pContext, String pUrl, AuthResultListener pListener) {
		BackendRequest request = new BackendRequest();
		request.url = pUrl;
		request.taskMethod = TaskMethod.GET_BINARY;
		AndroidBackendTask task = new AndroidBackendTask(pContext, pListener, user);
		BackendResponse response = task.executeRequest(request);
		try {
			return response.getRequestHandle();
		} finally {
			task.deliverResult(pContext, response, pListener);
		}
	}
	
	public RequestHandle getBinarySync(Context pContext, RequestParams pRequestParams, String pUrl, AuthResultListener pListener) {
		BackendRequest request = new BackendRequest();
		request.url = pUrl;
		request.taskMethod = TaskMethod.GET_BINARY;
		// Null params leave the request's params unset.
		if (pRequestParams != null) {
			request.params = pRequestParams;
		}
		AndroidBackendTask task = new AndroidBackendTask(pContext, pListener, user);
		BackendResponse response = task.executeRequest(request);
		try {
			return response.getRequestHandle();
		} finally {
			task.deliverResult(pContext, response, pListener);
		}
	}

	/**
	 * Gets all data of the given <code>url</code> e. g. resource.
	 * @param context
	 * @param url the api link to the resource
	 * @param listener listener to handle success or error
	 */
	public void getData(final Context context, String url, AuthResultListener listener) {
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.url = url;
		request.taskMethod = TaskMethod.GET_DATA;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Downloads a user from the backend in order to override the local database if necessary.
	 * @param context the instances current context
	 * @param listener the callback after the download has finished
	 */
	public void getUserDataFromBackend(final Context context, final AuthResultListener listener) {
		// Execute the download task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.DOWNLOAD_USER;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Checks with the backend if this users e-mail address is verified
	 * @param context the instances current context
	 * @param listener
	 */
	public void isEmailVerified(Context context, AuthResultListener listener) {
		// Create and execute the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.CHECK_EMAIL_VERIFIED;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Invokes database access and gets authentication values
	 * @param context used to build the database helper
	 */
	public void loadAuthenticationStatusFromDatabase(final Context context) {
		// Only the two authentication columns are read. If no row matches the user id, dbUser is
		// null and the NullPointerException is not caught here.
		try {
			// Retrieve user from database
			AndroidUser dbUser = DatabaseHelper.getHelper(context).getAndroidUserDao().queryBuilder()
					.selectColumns("isAuthenticationAllowed", "lastLoginDate")
					.where().idEq(user.getId())
					.queryForFirst();
			
			AppLog.info("dbUser authentication status - isAuthenticationAllowed: " + dbUser.isAuthenticationAllowed() + " lastAuthenticationDate: " + dbUser.getLastAuthenticationDate());
			
			// This user's object might not be updated with the necessary authentication values set. Get them from the database ...
			user.setAuthenticationAllowed(dbUser.isAuthenticationAllowed());
			user.setLastAuthenticationDate(dbUser.getLastAuthenticationDate());
		} catch (SQLException exception) {
			// When the query fails, the in-memory authentication values stay as they were.
			AppLog.error("Could not get value for authentication allowed from database", exception, context);
		}
	}
	
	/**
	 * Invalidates the login credentials.
	 * @param context used to build the database helper
	 */
	public void logoutClient(final Context context) {
		// Invalidate the current session
		session.invalidateToken(context);
	}
	
	/**
	 * Registers the Android client.
	 * @param context the instances current context
	 * @param loginMethod the {@link LoginMethod}
	 * @param email the email to be used when logging in
	 * @param passwordOrToken the password in order to log in or social media token
	 * @param listener listener to handle success or error
	 */
	public void registerClient(
			final Context context, 
			final LoginMethod loginMethod,
			final String email,
			final String passwordOrToken,
			final AuthResultListener listener) {
		
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.REGISTER_CLIENT;
		request.loginMethod = loginMethod;
		
		// prepare the parameters. What parameters are necessary depends upon which login method is supposed to be used
		@SuppressWarnings("deprecation")
		RequestParams params = new RequestParams();
		// A null loginMethod throws NullPointerException here. The social methods send only the
		// token and ignore email.
		switch (loginMethod) {
		case KAKAO:
		case GOOGLE:
		case FACEBOOK:
			params.put("token", passwordOrToken);
			break;
		case EMAIL:
			params.put("email", email);
			params.put("password", passwordOrToken);
			// Gender is optional, but dayOfBirth is always sent.
			if (user.getGender() != null) {
				params.put("gender", user.getGender().getName());
			}
			params.put("dayOfBirth", user.getDayOfBirthToString());
			break;
		default:
			break;
		}

		request.params = params;
		
		// Execute the task
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Registers this user with the backend
	 * @param context the current context
	 * @param loginMethod the method which has been used to login
	 * @param token the social media token for this user to register (in case of social media login)
	 * @param listener
	 */
	public void registerClient(
			final Context context,
			final LoginMethod loginMethod,
			final String token,
			final AuthResultListener listener) {
		
		// The email is null here, so this overload fits the token-based methods. With EMAIL it
		// would send a null email.
		registerClient(context, loginMethod, null, token, listener);
	}
	
	/**
	 * Resends the email verification request to this user's e-mail address
	 * @param context the instances current context
	 * @param listener user listener for success and error cases
	 */
	public void resendEmailVerification(Context context, AuthResultListener listener) {
		// Create and execute the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.RESEND_EMAIL_VERIFICATION;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Requests a password reset for the given e-mail address
	 * @param pContext current context
	 * @param pEmail the e-mail address of the user
	 * @param callback listener to handle success or error
	 */
	public void resetPassword(final Context pContext, String pEmail, final AuthResultListener callback) {
		// This request does not go through UserSyncHelper. It uses its own client and posts to the
		// same path as LINK_MOBILE_USER_PASSWORD_RESET.
		SharedBackendClient client = new SharedBackendClient(pContext);
		@SuppressWarnings("deprecation")
		RequestParams params = new RequestParams();
		params.put("email", pEmail);
		client.post(pContext, "/api/mobile-anon/user/password-reset", params, null, true, new ResponseHandler() {			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				user.setSqlUpdateNeeded(true);
				
				AppLog.debug("Password reset request successfully sent");
				
				// Both onSuccess overloads are called, so a listener that overrides either one is
				// notified.
				callback.onSuccess(statusCode, response); // Just forward to developer, if necessary
				callback.onSuccess(); // Make sure, this is anyway called
			}
			
			@Override
			public void onFailure(int statusCode, Headers headers, JSONObject errorResponse, Throwable throwable) {
				// The code stays 0 when the response has no code or when the code is JSON null.
				Integer bbCode = 0;
				
				// retrieve backend code and error
				if (errorResponse != null) {
					try {
						if (errorResponse.has("code")) {
							if (!errorResponse.get("code").equals(JSONObject.NULL)) {
								bbCode = errorResponse.getInt("code");
							}
						}
					} catch (JSONException e) {
						// After a parse failure, handling goes on into the switch below, so the
						// listener can get more error calls.
						AppLog.error("parsing Json", e, pContext);
						callback.onError("parsing Json Response Object");
					}
				}
				
				switch(statusCode) {
					case 400:
						// email does not exist on the backend
						if (bbCode == 205){
							callback.onEmailWrong();
							AppLog.cinfo("email for resetting password does not exit on backend", pContext);
						} else {
							// All three onError overloads are called, so a listener that overrides
							// any one of them is notified.
							callback.onError(statusCode, new BackendException("something goes wrong while trying to reset the password: " + errorResponse));
							callback.onError("something goes wrong while trying to reset the password: " + errorResponse);
							callback.onError(statusCode, "something goes wrong while trying to reset the password: " + errorResponse);
							AppLog.error("something goes wrong while trying to reset the password, status code: " + statusCode + ", response: " + errorResponse, throwable, pContext);
						}
						break;
					default:
						callback.onError(statusCode, new BackendException("something goes wrong while trying to reset the password: " + errorResponse));
						callback.onError("something goes wrong while trying to reset the password: " + errorResponse);
						callback.onError(statusCode, "something goes wrong while trying to reset the password: " + errorResponse);
						AppLog.error("something goes wrong while trying to reset the password, status code: " + statusCode + ", response: " + errorResponse, throwable, pContext);
						break;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Headers headers, String errorResponse, Throwable throwable) {
				// A failure with a plain text body calls only two of the onError overloads.
				callback.onError("something goes wrong while trying to reset the password: " + errorResponse);
				callback.onError(statusCode, "something goes wrong while trying to reset the password: " + errorResponse);
				AppLog.error("something goes wrong while trying to reset the password, status code: " + statusCode + ", response: " + errorResponse, throwable, pContext);
			}
		});
	}
	
	/**
	 * Sends a profile picture to the backend
	 * @param context the instance's current context
	 * @param profilePic the binary file representing the profile picture
	 * @param listener the listener which should be called after execution of the task
	 */
	public void sendAppUserProfilePicture(Context context, File profilePic, AuthResultListener listener) {
    	// Create and execute the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.SEND_PROFILE_PICTURE;
		request.file = profilePic;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sends data to the given <code>url</code>.
	 * @param context the instances current context
	 * @param url the target url
	 * @param params the params object to add to the request
	 * @param listener listener to handle success or error
	 */
	public void sendData(Context context, String url, RequestParams params, AuthResultListener listener) {
		// Create and execute the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.SEND_DATA;
		request.url = url;
		request.params = params;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sends the given json entity to the given <code>url</code>.
	 * @param context the instances current context
	 * @param url the target url
	 * @param entity a json entity to post data with
	 * @param listener listener to handle success or error
	 */
	public void sendDataJson(final Context context, final String url, final JsonBody entity, final AuthResultListener listener) {
		// Create and execute the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.SEND_DATA_JSON;
		request.entity = entity;
		request.url = url;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sends the given json entity to the given <code>url</code>. In addition, headers of the request can be
	 * added.
	 * @param context the instances current context
	 * @param url the target url
	 * @param entity a json entity to post data with
	 * @param headers the header to send on the given url
	 * @param listener listener to handle success or error
	 */
	public void sendDataJson(
			final Context context, 
			final String url, final JsonBody entity, 
			final Headers headers,
			final AuthResultListener listener) {
		// Create and execute the task
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.SEND_DATA_JSON;
		request.entity = entity;
		request.url = url;
		request.headers = headers;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sends the referrer of this user to the backend. This is performed asynchronously.
	 * Success and error cases are handled by method it self automatically.
	 * @param context the instance's current context
	 * @param referrer can be null, then the stored campaign tracking content is used
	 */
	public void sendReferrer(final Context context, String referrer) {
		if (referrer == null) {
			// A null referrer falls back to the stored campaign value. When nothing is stored,
			// nothing is sent.
			referrer = AppPreferences.getCampaignTrackingContent(context, "");
			if (referrer.equals("")) {
				AppLog.error("Can't send referrer because it has not been set");
				return;
			}
		}
		
		@SuppressWarnings("deprecation")
		RequestParams params = new RequestParams();
		params.put("referrer", referrer);
		
		// Holds a final copy of the referrer so the anonymous listener below can use it.
		final String referrerText = referrer;
		
		// Send referrer. In case of failure mark the referrer to be resent
    	BackendClient.getInstance(context).sendData(context, LINK_MOBILE_USER_REFERRER, params, new AuthResultListener(){
			@Override
			public void onError(Exception pException) {
				// The resend flag is set on failure and cleared on success, so a later call can
				// send the referrer again.
				AppPreferences.setResendReferrer(context, true);
				AppLog.error("An error occurred while sending Referrer: " + pException.getMessage(), "Referrer: " + referrerText, pException, context);
			}

			@Override
			public void onSuccess() {
				AppPreferences.setResendReferrer(context, false);
				AppLog.verbose("Referrer " + referrerText + " sent!");
			}
		});
	}
	
	/**
	 * Sets the age (day of birth) and the gender of this AndroidUser and 
	 * updates this settings on the backend as well.
	 * @param context current context
	 * @param dayOfBirth to set
	 * @param gender to set
	 * @param listener the AuthResultListener which will be called
	 */
	public void setAndroidUserAgeAndGender(final Context context, final Date dayOfBirth, final Gender gender, final AuthResultListener listener) {
		// prepare local values
		user.setDayOfBirth(dayOfBirth);
		// The local user is changed before the request runs. Nothing here undoes the change if the
		// request fails.
		user.setGender(gender);
		
		// execute a task in order to update the user on the backend ...
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.UPDATE_USER;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sets the bank account of this AndroidUser and updates the bank account
	 * setting on the backend as well.
	 * @param context current context
	 * @param accountNumber to set
	 * @param bankCode to set
	 * @param extra the name to set
	 * @param listener the AuthResultListener which will be called
	 */
	public void setAndroidUserBankAccount(final Context context, final String accountNumber, final String bankCode, final String extra, final AuthResultListener listener) {
		// prepare local values
		user.setAccountNumber(accountNumber);
		user.setBankCode(bankCode);
		// The extra value is stored as the user's name.
		user.setName(extra);
		
		// execute a task in order to update the user on the backend ...
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.SET_BANK_ACCOUNT;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sets the day of birth of this AndroidUser and updates this setting
	 * on the backend as well.
	 * @param context current context
	 * @param dayOfBirth to set
	 * @param listener the AuthResultListener which will be called
	 */
	public void setAndroidUserDayOfBirth(final Context context, final Date dayOfBirth, final AuthResultListener listener) {
		// set the info
		user.setDayOfBirth(dayOfBirth);

		// execute a task in order to update the user on the backend ...
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.UPDATE_USER;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sets the gender of this AndroidUser and updates this setting
	 * on the backend as well.
	 * @param context current context
	 * @param gender to set
	 * @param listener the AuthResultListener which will be called
	 */
	public void setAndroidUserGender(final Context context, final Gender gender, final AuthResultListener listener) {
		// set the info
		user.setGender(gender);
		
		// execute a task in order to update the user on the backend ...
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.UPDATE_USER;
		UserSyncHelper.executeTask(task, request);
	}
	
	/**
	 * Sets the name (nickname) of this AndroidUser and updates this setting
	 * on the backend as well.
	 * @param context current context
	 * @param value String to set
	 * @param listener the AuthResultListener which will be called
	 */
	public void setAndroidUserNickname(final Context context, final String value, final AuthResultListener listener) {
		// set the info
		user.setName(value);
		
		// execute a task in order to update the user on the backend ...
		AndroidBackendTask task = new AndroidBackendTask(context, listener, user);
		BackendRequest request = new BackendRequest();
		request.taskMethod = TaskMethod.UPDATE_USER;
		UserSyncHelper.executeTask(task, request);
	}
}
