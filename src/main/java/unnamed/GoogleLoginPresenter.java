package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.util.Date;

/**
 * Handles login and registration through the device's Google account. The account is the one
 * stored on the user, or the only "com.google" account on the device; otherwise the listener is
 * asked to let the user choose one (account picker, request 30001).
 */
public final class GoogleLoginPresenter extends UserCredentialsManagerBase {


	/**
	 * Used without null checks and given no default, so it must be non-null.
	 */
	GoogleLoginListener listener;


	public GoogleLoginPresenter(GoogleLoginListener listener) {
		this.listener = listener;
	}



	/**
	 * Takes the chosen account, gets its token and registers the user with it, or logs the user in
	 * when the account matches the stored email hash.
	 *
	 * @param activity
	 */
	public final void doGoogleLogin(Activity activity) {
		Account account = null;
		if (GoogleAccountUtils.hasChosenGoogleAccount(activity)) {
			account = GoogleAccountUtils.getChosenGoogleAccount(activity);
		} else {
			// A single account on the device is taken without asking.
			Account[] accounts = GoogleAccountUtils.getByType(activity, "com.google");
			if (accounts.length == 1) {
				account = accounts[0];
				GoogleAccountUtils.chooseGoogleAccount(activity, account);
			}
		}
		if (account == null) {
			userEvent(activity, "do_google_login_no_account_chosen");
			listener.requiredChooseGoogleAccount();
			return;
		}

		final String token = GoogleAuthTokenProvider.getToken(account);
		String emailHash = BackendClient.getInstance(activity).getAndroidUser().getEmailHash();
		// With no stored email hash, register with the Google token. With a matching hash, log in.
		// Any other account has to be chosen again.
		if (emailHash == null) {
			registerUser(activity, account.name, token);
		} else if (AccountHashUtil.areHashedEqual(emailHash, account.name)) {
			loginUser(activity, token);
		} else {
			AppLog.info("Chosen google account does not match the user's email");
			listener.requiredChooseGoogleAccount();
		}
	}

	@Override
	public final void init(final Context context) {
		// The device's account manager and the token service need no set-up.
	}


	/**
	 * Logs in user against backend. (The user has to be registered to log in.)
	 * @param context
	 * @param token
	 */
	@Override
	protected final void loginUser(final Context context, final String token) {

		// Authentication must be allowed before authenticateClient runs.
		BackendClient.getInstance(context).getAndroidUser().setAuthenticationAllowed(true);

		BackendClient.getInstance(context).authenticateClient(context, token, new AuthResultListener() {
			@Override
			public void onSuccess() {
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener() {
					@Override
					public void onSuccess() {
						if (BackendClient.getInstance(context).getAndroidUser().getLoginMethod() == AndroidUser.LoginMethod.GOOGLE) {
							AppLog.info("Google login was successful");
							listener.onGoogleLogin();
						} else {
							AppLog.error("Login method differs from backend, so we have to register again.",
									"Is: " + BackendClient.getInstance(context).getAndroidUser().getLoginMethod().getName(context)
												+ " and should be: " + AndroidUser.LoginMethod.GOOGLE.getName(context), null, context);
							BackendClient.getInstance(context).getAndroidUser().setRegisterDate(null);
							listener.onGoogleLoginError();
						}
					}

					@Override
					public void onError(final Exception exception) {
						AppLog.error("Could not get user data from backend after login: ", exception, context);
						listener.onGoogleLoginError();
					}
				});
			}

			@Override
			public void onNeedsLogin(final String message) {
				AppLog.error("password is wrong while do login", context);
				listener.onGoogleLoginError();
			}

			@Override
			public void onError(final Exception exception) {
				AppLog.error("An error occurred while logging in: ", exception, context);
				listener.onGoogleLoginError();
			}
		});
	}


	@Override
	public final void registerUser(final Context context, String email, String token) {
		// The email argument is ignored; only the token is sent.
		BackendClient.getInstance(context).registerClient(context, AndroidUser.LoginMethod.GOOGLE, token, new AuthResultListener() {
			@Override
			public void onSuccess() {
				AppLog.cinfo("Successfully registered user (login method = " + AndroidUser.LoginMethod.GOOGLE + ")", context);
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener());
				listener.onGoogleLogin();
			}

			@Override
			public void onAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {
				AppLog.info("User already registered with another login method, needs to log in with that " + "instead of " + AndroidUser.LoginMethod.GOOGLE);
				listener.onUserAlreadyRegistered(loginMethod);
			}

			@Override
			public void onEmailAlreadyTaken() {
				AppLog.error("Email already taken when trying to register user (login method = " + AndroidUser.LoginMethod.GOOGLE + ")");
			}

			@Override
			public void onError(int errorCode, final Exception exception) {
				AppLog.error("Could not register user (login method = " + AndroidUser.LoginMethod.GOOGLE + "): " + exception.getMessage(), exception, context);
				listener.onGoogleLoginError();
			}
		});
	}



	public final void setBirthdayAndGender(final Context context, AndroidUser.Gender gender, Date birthday) {
		// When both values are given they are sent. Otherwise this succeeds only if the stored
		// user already has both.
		if (gender != null && birthday != null) {
			BackendClient.getInstance(context).setAndroidUserAgeAndGender(context, birthday, gender, new AuthResultListener() {
				@Override
				public void onSuccess() {
					AppLog.info("Successfully send birthday and age to backend");
					listener.onGoogleBirthdayAndGenderSet();
				}

				@Override
				public void onError(int errorCode, final Exception exception) {
					AppLog.error("Could not set birthday or gender: ", exception);
					listener.onGoogleBirthdayAndGenderSetError();
				}
			});
		} else if (BackendClient.getInstance(context).getAndroidUser().getGender() != null && BackendClient.getInstance(
				context).getAndroidUser().getDayOfBirth() != null) {
			AppLog.info("Birthday and gender already known");
			listener.onGoogleBirthdayAndGenderSet();
		} else {
			AppLog.error("No birthday or gender found");
			listener.onGoogleBirthdayAndGenderSetError();
		}
	}



	/**
	 * Callbacks for Google login; onUserAlreadyRegistered comes from the base interface.
	 */
	public interface GoogleLoginListener extends UserCredentialsListener {

		public void onGoogleLogin();
		public void onGoogleLoginError();

		public void onGoogleBirthdayAndGenderSet();
		public void onGoogleBirthdayAndGenderSetError();

		public void requiredChooseGoogleAccount();
		public void requiredPermissionRequest(Intent intent);

	}

}
