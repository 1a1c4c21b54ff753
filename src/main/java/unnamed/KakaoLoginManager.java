package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.util.Date;

/**
 * Handles login and registration through Kakao. init must run before openKakaoSession, because
 * the session callback is created and added there.
 */
public final class KakaoLoginManager extends UserCredentialsManagerBase {


	/**
	 * Used without null checks and given no default, so it must be non-null.
	 */
	KakaoLoginListener listener;

	private ISessionCallback sessionCallback;


	public KakaoLoginManager(KakaoLoginListener listener) {
		this.listener = listener;
	}



	/**
	 * Opens the Kakao session. The outcome arrives in onKakaoSessionOpen or onKakaoSessionOpenFailed.
	 *
	 * @param activity
	 */
	public final void openKakaoSession(Activity activity) {
		Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, activity);
	}

	/**
	 * Closes the Kakao session; the session reports this to the callback like a failed open.
	 */
	public final void closeKakaoSession() {
		Session.getCurrentSession().close();
	}

	public final void removeCallback() {
		Session.getCurrentSession().removeCallback(sessionCallback);
	}

	/**
	 * Forwards activity results to the Kakao session.
	 * @return true if the result was the session's
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests the Kakao user of the open session and registers with the session's token, or logs
	 * in when the user is already registered.
	 *
	 * @param activity
	 */
	public final void doKakaoLogin(Activity activity) {
		final Context context = activity.getApplicationContext();
		UserManagement.getInstance().requestMe(new MeResponseCallback() {
			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				AppLog.error("Kakao session closed while requesting the user: " + errorResult.getErrorMessage());
				listener.onKakaoLoginError();
			}

			@Override
			public void onSuccess(UserProfile result) {
				AppLog.info("Logged in to kakao as user " + result.getId() + " (" + result.getNickname() + ")");
				final String token = Session.getCurrentSession().getAccessToken();
				// Kakao gives no email to compare, so a user registered through Kakao on this device
				// logs in and any other user registers with the Kakao token.
				AndroidUser user = BackendClient.getInstance(context).getAndroidUser();
				if (user.isRegistered() && user.getLoginMethod() == AndroidUser.LoginMethod.KAKAO) {
					loginUser(context, token);
				} else {
					registerUser(context, "", token);
				}
			}
		});
	}

	@Override
	public final void init(final Context context) {
		sessionCallback = new ISessionCallback() {
			@Override
			public void onSessionOpened() {
				listener.onKakaoSessionOpen();
			}

			@Override
			public void onSessionOpenFailed(KakaoException exception) {
				AppLog.warn("Kakao session not opened: " + exception.getMessage());
				listener.onKakaoSessionOpenFailed();
			}
		};
		Session.getCurrentSession().addCallback(sessionCallback);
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
						if (BackendClient.getInstance(context).getAndroidUser().getLoginMethod() == AndroidUser.LoginMethod.KAKAO) {
							AppLog.info("Kakao login was successful");
							listener.onKakaoLogin();
						} else {
							// The Kakao user belongs to an account of another login method.
							AppLog.error("Login method differs from backend, so we have to register again.",
									"Is: " + BackendClient.getInstance(context).getAndroidUser().getLoginMethod().getName(context)
												+ " and should be: " + AndroidUser.LoginMethod.KAKAO.getName(context), null, context);
							BackendClient.getInstance(context).getAndroidUser().setRegisterDate(null);
							listener.onKakaoWrongLogin();
						}
					}

					@Override
					public void onError(final Exception exception) {
						AppLog.error("Could not get user data from backend after login: ", exception, context);
						listener.onKakaoLoginError();
					}
				});
			}

			@Override
			public void onNeedsLogin(final String message) {
				AppLog.error("password is wrong while do login", context);
				listener.onKakaoLoginError();
			}

			@Override
			public void onError(final Exception exception) {
				AppLog.error("An error occurred while logging in: ", exception, context);
				listener.onKakaoLoginError();
			}
		});
	}


	@Override
	public final void registerUser(final Context context, String email, String token) {
		// The email argument is ignored; only the token is sent.
		BackendClient.getInstance(context).registerClient(context, AndroidUser.LoginMethod.KAKAO, token, new AuthResultListener() {
			@Override
			public void onSuccess() {
				AppLog.cinfo("Successfully registered user (login method = " + AndroidUser.LoginMethod.KAKAO + ")", context);
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener());
				listener.onKakaoLogin();
			}

			@Override
			public void onAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {
				AppLog.info("User already registered with another login method, needs to log in with that " + "instead of " + AndroidUser.LoginMethod.KAKAO);
				listener.onUserAlreadyRegistered(loginMethod);
			}

			@Override
			public void onEmailAlreadyTaken() {
				AppLog.error("Email already taken when trying to register user (login method = " + AndroidUser.LoginMethod.KAKAO + ")");
			}

			@Override
			public void onError(int errorCode, final Exception exception) {
				AppLog.error("Could not register user (login method = " + AndroidUser.LoginMethod.KAKAO + "): " + exception.getMessage(), exception, context);
				listener.onKakaoLoginError();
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
					listener.onKakaoBirthdayAndGenderSet();
				}

				@Override
				public void onError(int errorCode, final Exception exception) {
					AppLog.error("Could not set birthday or gender: ", exception);
					listener.onKakaoBirthdayAndGenderSetError();
				}
			});
		} else if (BackendClient.getInstance(context).getAndroidUser().getGender() != null && BackendClient.getInstance(
				context).getAndroidUser().getDayOfBirth() != null) {
			AppLog.info("Birthday and gender already known");
			listener.onKakaoBirthdayAndGenderSet();
		} else {
			AppLog.error("No birthday or gender found");
			listener.onKakaoBirthdayAndGenderSetError();
		}
	}



	/**
	 * Callbacks for Kakao login; onUserAlreadyRegistered comes from the base interface.
	 */
	public interface KakaoLoginListener extends UserCredentialsListener {

		public void onKakaoSessionOpen();
		public void onKakaoSessionOpenFailed();

		public void onKakaoLogin();
		public void onKakaoLoginError();
		public void onKakaoWrongLogin();

		public void onKakaoBirthdayAndGenderSet();
		public void onKakaoBirthdayAndGenderSetError();

	}

}
