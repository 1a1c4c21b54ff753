/*
 * Runs the Facebook SDK login and then decides whether to register, log in or reject the account
 * in the backend, reporting every outcome to one FacebookLoginListener. init must run first: it
 * sets up the SDK, the callback manager, the permission set and the LoginManager callback, and
 * doFacebookLogin uses all of these. The host activity must forward its results through
 * overriddenOnActivityResult, or the SDK callback never fires. After the SDK reports success, a
 * Graph "me" request fetches the email, and its hash stored on the AndroidUser chooses among
 * registerUser, loginUser and logout. setBirthdayAndGender is a separate step that sends profile
 * data or accepts values already stored.
 */
package unnamed;

import de.miralor.applike.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public final class FacebookCredentialsManager extends UserCredentialsManagerBase {
	
	
	/**
	 * No default is substituted; every callback calls this listener without a null check, so a
	 * non-null listener has to be passed in.
	 */
	FacebookLoginListener listener;
	
	/**
	 * Stays null until init; overriddenOnActivityResult checks for that before forwarding.
	 */
	private CallbackManager callbackManager;
	LoginManager loginManager;
	
	/**
	 * Built in init and used twice: as the read permissions to request and as the set the granted
	 * permissions are checked against.
	 */
	Set<String> requestedPermissions;

	
	public FacebookCredentialsManager(FacebookLoginListener listener) {
		this.listener = listener;
	}


	
	/**
	 * Starts the Facebook login with the requested read permissions.
	 *
	 * @param activity
	 */
	public final void doFacebookLogin(Activity activity) {
		// Depends on init having set loginManager and requestedPermissions; the result arrives
		// through the callback registered in init.
		loginManager.logInWithReadPermissions(activity, requestedPermissions);
	}

	@Override
	public final void init(final Context context) {
		// The SDK is initialized and given the application id before CallbackManager and
		// LoginManager are used below.
		FacebookSdk.sdkInitialize(context);
		// string resource holding the Facebook application id
		FacebookSdk.setApplicationId(context.getResources().getString(R.string.social_login_app_id));
		callbackManager = CallbackManager.Factory.create();
		requestedPermissions = new HashSet<>();
		requestedPermissions.add("email");
		requestedPermissions.add("user_birthday");
		
		loginManager = LoginManager.getInstance();
		// The callback is bound to callbackManager, so it only runs when activity results are
		// forwarded to overriddenOnActivityResult.
		loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
		
			@Override
			public void onSuccess(final LoginResult loginResult) {
				AppLog.debug("logged in to fb");
				// Every requested permission must have been granted in this login. For example, if
				// only email is granted, user_birthday is missing and the retained-permissions
				// callback fires instead of the Graph request.
				if (loginResult.getRecentlyGrantedPermissions().containsAll(requestedPermissions)) {
					final GraphRequest requestMe =
							GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(final JSONObject object, final GraphResponse response) {
									// Reads the body from the response object rather than from the
									// first callback parameter.
									final JSONObject jsonObject = response.getJSONObject();
								
									// A null body means no branch runs and the listener receives
									// no callback.
									if (jsonObject != null) {
										try {
											final String email = jsonObject.optString("email");

											// The hash of the email known for this device; null is
											// taken to mean no account has been stored yet.
											String emailHash = BackendClient.getInstance(context).getAndroidUser().getEmailHash();

											// An empty email gives three cases: no stored hash
											// means register, a matching hash means log in, and
											// any other hash means a different Facebook account,
											// which is logged out and reported.
											if (!email.isEmpty()) {
												if (emailHash == null) {
													// Registers with an empty email argument; the
													// current access token string is the credential sent
													// to the backend.
													registerUser(context, "", AccessToken.getCurrentAccessToken().getToken());
												} else if (AccountHashUtil.areHashedEqual(emailHash, email)) {
													loginUser(context, AccessToken.getCurrentAccessToken().getToken());
												} else {
													if (loginManager != null) {
														// Ends the SDK session so the next doFacebookLogin
														// starts a fresh account choice.
														loginManager.logOut();
													}
													listener.onFacebookWrongAccount();
												}
											} else {
												// optString returns an empty string when the profile
												// has no email field, so the backend cannot be used
												// and login is reported as not possible.
												AppLog.info("User used phone number to register with facebook. ");
												listener.onFacebookLoginNotPossible();
											}
										} catch (Throwable throwable) {
											// Any throwable from the decision is only logged; the
											// listener gets no callback in this case.
											AppLog.error("Fatal error: could not register user over facebook", throwable);
										}
									}
								}
							});
				
					final Bundle parameters = new Bundle();
					// Limits the Graph response to the email field, the only value read in
					// onCompleted.
					parameters.putString("fields", "email");
					requestMe.setParameters(parameters);
					// Runs in the background; onCompleted above handles the result.
					requestMe.executeAsync();
				} else {
					AppLog.verbose("Login with facebook: user retained permission(s).");
					// At least one requested permission was declined, so no Graph request is made.
					listener.onFacebookRetainedPermissions();
				}
			}
			
			@Override
			public void onCancel() {
				AppLog.warn("Facebook login cancelled.");
				// Fires when the user closes the Facebook dialog without finishing the login.
				listener.onFacebookLoginCancel();
			}
			
			@Override
			public void onError(FacebookException e) {
				AppLog.error("Could not login with facebook: ", e, context);
				// SDK-side failures are reported with the same callback as backend login failures.
				listener.onFacebookLoginError();
			}
		});
		
	}
	
	
	/**
	 * Logs in user against backend. (The user has to be registered to log in.)
	 * @param context
	 * @param token
	 */
	@Override
	protected final void loginUser(final Context context, final String token) {
		
		// Authentication is allowed again before the token is sent, as in the email manager.
		BackendClient.getInstance(context).getAndroidUser().setAuthenticationAllowed(true);

		// The Facebook access token is the credential passed to the backend.
		BackendClient.getInstance(context).authenticateClient(context, token, new AuthResultListener() {
			@Override
			public void onSuccess() {
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener() {
					@Override
					public void onSuccess() {
						// Unlike the email manager, a login method other than FACEBOOK does not
						// register again; the register date is cleared and the login is reported
						// as failed.
						if (BackendClient.getInstance(context).getAndroidUser().getLoginMethod() == AndroidUser.LoginMethod.FACEBOOK) {
							AppLog.info("Facebook login was successful");
							listener.onFacebookLogin();
						} else {
							AppLog.error("Login method differs from backend, so we have to register again.",
									"Is: " + BackendClient.getInstance(context).getAndroidUser().getLoginMethod().getName(context)
												+ " and should be: " + AndroidUser.LoginMethod.FACEBOOK.getName(context), null, context);
							BackendClient.getInstance(context).getAndroidUser().setRegisterDate(null);
							listener.onFacebookLoginError();
						}
					}

					@Override
					public void onError(final Exception exception) {
						// Reported to the listener as a login error.
						AppLog.error("Could not get user data from backend after login: ", exception, context);
						listener.onFacebookLoginError();
					}
				});
			}

			@Override
			public void onNeedsLogin(final String message) {
				// A needs-login answer has no password to correct here, so it becomes a plain
				// login error and the message is dropped.
				AppLog.error("password is wrong while do login", context);
				listener.onFacebookLoginError();
			}

			@Override
			public void onError(final Exception exception) {
				AppLog.error("An error occurred while logging in: ", exception, context);
				listener.onFacebookLoginError();
			}
		});
	}
	
	
	/**
	 * Forwards activity results to the Facebook callback manager.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public final void overriddenOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Before init there is no callback manager, so results arriving that early are ignored.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	@Override
	public final void registerUser(final Context context, String email, String token) {
		// The email argument is not sent; only the login method and token go to registerClient.
		BackendClient.getInstance(context).registerClient(context, AndroidUser.LoginMethod.FACEBOOK, token, new AuthResultListener() {
			@Override
			public void onSuccess() {
				AppLog.cinfo("Successfully registered user (login method = " + AndroidUser.LoginMethod.FACEBOOK + ")", context);
				// The user data fetch is not awaited; a successful registration is reported to the
				// listener as a login.
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener());
				listener.onFacebookLogin();
			}

			@Override
			public void onAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {
				AppLog.info("User already registered with another login method, needs to log in with that " + "instead of " + AndroidUser.LoginMethod.FACEBOOK);
				// The account exists under another login method, which is passed on so the caller
				// can offer it.
				listener.onUserAlreadyRegistered(loginMethod);
			}

			@Override
			public void onEmailAlreadyTaken() {
				// Reported to the listener as a login error.
				AppLog.error("Email already taken when trying to register user (login method = " + AndroidUser.LoginMethod.FACEBOOK + ")");
				// The backend rejected the email as taken, which this listener only sees as a
				// generic login error.
				listener.onFacebookLoginError();
			}

			@Override
			public void onError(int errorCode, final Exception exception) {
				AppLog.error("Could not register user (login method = " + AndroidUser.LoginMethod.FACEBOOK + "): " + exception.getMessage(), exception, context);
				listener.onFacebookLoginError();
			}
		});
	}
	
	
	
	/**
	 * Three cases: with both values it sends them to the backend; with either one null it accepts
	 * values the stored user already has; otherwise it reports an error. Either way exactly one
	 * listener callback is made.
	 */
	public final void setBirthdayAndGender(final Context context, AndroidUser.Gender gender, Date birthday) {
		if (gender != null && birthday != null) {
			BackendClient.getInstance(context).setAndroidUserAgeAndGender(context, birthday, gender, new AuthResultListener() {
				@Override
				public void onSuccess() {
					AppLog.info("Successfully send birthday and age to backend");
					listener.onFacebookBirthdayAndGenderSet();
				}

				@Override
				public void onError(int errorCode, final Exception exception) {
					AppLog.error("Could not set birthday or gender: ", exception);
					listener.onFacebookBirthdayAndGenderSetError();
				}
			});
		} else if (BackendClient.getInstance(context).getAndroidUser().getGender() != null && BackendClient.getInstance(
				context).getAndroidUser().getDayOfBirth() != null) {
			AppLog.info("Birthday and gender already known");
			listener.onFacebookBirthdayAndGenderSet();
		} else {
			AppLog.error("No birthday or gender found");
			listener.onFacebookBirthdayAndGenderSetError();
		}
	}
	
	
	
	/**
	 * One listener receives every Facebook outcome; onUserAlreadyRegistered comes from the base
	 * interface.
	 */
	public interface FacebookLoginListener extends UserCredentialsListener {
	
		public void onFacebookLogin();
		public void onFacebookLoginCancel();
		public void onFacebookLoginNotPossible();
		public void onFacebookLoginError();
		
		public void onFacebookRetainedPermissions();
		
		public void onFacebookBirthdayAndGenderSet();
		public void onFacebookBirthdayAndGenderSetError();
		public void onFacebookWrongAccount();
	
	}
	
}
