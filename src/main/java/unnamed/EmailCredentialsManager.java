/*
 * Wraps the backend client's email account calls (login, registration, password change and reset,
 * verification mail) and turns each asynchronous backend result into a call on one of three
 * listener types. Every public action fetches the shared client through BackendClient.getInstance
 * and passes an anonymous AuthResultListener. Each result is logged through AppLog, then sent to
 * the matching listener. Login checks the login method stored in the backend and falls back to
 * registerUser when it is not EMAIL, so the two flows call into each other. Listeners the caller
 * does not supply are replaced by defaults that only write verbose log lines.
 */
package unnamed;

import android.content.Context;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import org.json.JSONObject;

/**
 * Notifies when a new user gets registered or logged in success or error. Identifies new and already
 * registered users by asking backend.
 */
public final class EmailCredentialsManager extends UserCredentialsManagerBase {
	
	
	/**
	 * Each of these three fields is set once in the constructor and is never null afterwards, so
	 * the callbacks below call them without checks.
	 */
	EmailAuthListener authListener;
	EmailVerificationListener verificationListener;
	PasswordChangeListener passwordChangeListener;

	
	/**
	 * Only auth results reach the caller; verification and password callbacks go to the logging
	 * defaults.
	 */
	public EmailCredentialsManager(EmailAuthListener authListener) {
		this(authListener, null, null);
	}

	
	public EmailCredentialsManager(EmailVerificationListener verificationListener) {
		this(null, verificationListener, null);
	}

	
	public EmailCredentialsManager(PasswordChangeListener passwordChangeListener) {
		this(null, null, passwordChangeListener);
	}
	
	
	/** To add all kind listeners possible */
	public EmailCredentialsManager(EmailAuthListener authListener, EmailVerificationListener verificationListener, PasswordChangeListener passwordChangeListener) {
		// A null argument is replaced by a logging default, so every callback path can call the
		// listener directly.
		this.authListener = authListener != null ? authListener : new DefaultEmailAuthListener();
		this.verificationListener = verificationListener != null ? verificationListener : new DefaultVerificationListener();
		this.passwordChangeListener = passwordChangeListener != null ? passwordChangeListener : new DefaultPasswordChangeListener();
	}

	
	/**
	 * Changes the backend password. On error the client is logged out and authenticated again.
	 *
	 * @param email email address (as registered in backend)
	 * @param newPassword password to change
	 */
	public final void changePassword(final Context context, final String newPassword, final String email) {
		// Runs asynchronously: the method returns at once and exactly one of the two callbacks
		// below later reports the outcome.
		BackendClient.getInstance(context).changeBackendPassword(context, email, newPassword, new AuthResultListener() {
			@Override
			public void onSuccess(final int statusCode, final JSONObject jsonObject) {
				AppLog.cinfo("Successfully changed password in backend: code = " + statusCode + ", JSONObject = " + jsonObject, context);
				passwordChangeListener.onUserPasswordChange();
			}

			@Override
			public void onError(final Exception exception) {
				AppLog.error("Could not change password in backend: " + exception.getMessage(), exception, context);
				// After a failed change the session is dropped and a new authentication is started
				// with the email and a null result listener, so the outcome of that
				// re-authentication is not reported to anyone here.
				BackendClient.getInstance(context).logoutClient(context);
				BackendClient.getInstance(context).authenticateClient(context, email, null);
				// Runs right after the logout and re-authentication calls are started, not after
				// they finish.
				passwordChangeListener.onEmailPasswordChangeError();
			}
		});
	}


	/**
	 * No setup is needed for email; the method is only here to satisfy the abstract base.
	 */
	@Override
	public final void init(Context context) {
		
	}


	@Override
	public final void loginUser(final Context context, final String email) {
		// Re-enables authentication on the stored user before calling authenticateClient, so a
		// login can proceed even if it was disabled earlier.
		BackendClient.getInstance(context).getAndroidUser().setAuthenticationAllowed(true);

		// The email is passed as the token argument of authenticateClient; the password is not
		// passed here.
		BackendClient.getInstance(context).authenticateClient(context, email, new AuthResultListener() {
			@Override
			public void onSuccess() {
				AppLog.logUserEvent(USER_LOG_PREFIX + "login_user_on_success_user_entered_correct_password", context);
				// A second round trip loads the user record, because the login method can only be
				// checked once the backend data is stored on the AndroidUser.
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener() {
					@Override
					public void onSuccess() {
						// Only an account whose backend login method is EMAIL counts as logged in;
						// any other method takes the re-registration branch.
						if (BackendClient.getInstance(context).getAndroidUser().getLoginMethod() == AndroidUser.LoginMethod.EMAIL) {
							AppLog.info("Email login was successful");
							authListener.onEmailLogin();
						} else {
							AppLog.error("Login method differs from backend, so we have to register again.",
									"Is: " + BackendClient.getInstance(context).getAndroidUser().getLoginMethod().getName(context)
												+ " and should be: " + AndroidUser.LoginMethod.EMAIL.getName(context), null, context);
							// Clears the register date, then registers the same email under EMAIL
							// with an empty password argument; the listener then gets register
							// callbacks rather than onEmailLogin.
							BackendClient.getInstance(context).getAndroidUser().setRegisterDate(null);
							registerUser(context, email, "");
						}
					}

					@Override
					public void onError(final Exception exception) {
						// Reported to the listener as a login error.
						AppLog.error("Could not get user data from backend after login: ", exception, context);
						authListener.onEmailLoginError();
					}
				});
			}

			@Override
			public void onNeedsLogin(final String message) {
				// Raised when authentication answers that a login is needed; the backend message
				// is passed on unchanged so the UI can show it.
				AppLog.error("password is wrong while do login", context);
				AppLog.logUserEvent(USER_LOG_PREFIX + "login_user_on_needs_login_user_entered_wrong_password", context);
				authListener.onEmailNeedsLogin(message);
			}

			@Override
			public void onError(final Exception exception) {
				AppLog.error("An error occurred while logging in: ", exception, context);
				authListener.onEmailLoginError();
			}
		});
	}
	
	
	
	/**
	 * Registers a new user with email in the backend and notifies the listeners about the result.
	 */
	@Override
	public final void registerUser(final Context context, String email, String password) {
		// Sends the email and password with login method EMAIL; exactly one of the four callbacks
		// below reports the result.
		BackendClient.getInstance(context).registerClient(context, AndroidUser.LoginMethod.EMAIL, email, password, new AuthResultListener() {
			@Override
			public void onSuccess() {
				AppLog.cinfo("Successfully registered user (login method = " + AndroidUser.LoginMethod.EMAIL + ")", context);
				// The user data fetch is started with a bare AuthResultListener and not awaited,
				// so the listeners below may run before the user record is loaded.
				BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener());

				authListener.onEmailRegister();
				// A successful registration also reports a sent verification mail, so both the
				// auth and the verification listener get a call.
				verificationListener.onEmailVerificationSend();
			}

			@Override
			public void onAlreadyRegistered(AndroidUser.LoginMethod loginMethod) {
				AppLog.info("User already registered with " + loginMethod + ", needs to log in with that " + "instead of " + AndroidUser.LoginMethod.EMAIL);
				// The account exists under a different login method; the caller receives that
				// method and can switch to it.
				authListener.onUserAlreadyRegistered(loginMethod);
			}

			@Override
			public void onEmailAlreadyTaken() {
				AppLog.cinfo("Email already registered in backend, needs register with same password", context);
				// The address is registered already; this goes to onEmailAlreadyTaken, not to the
				// register error callback.
				authListener.onEmailAlreadyTaken();
			}

			@Override
			public void onError(int errorCode, final Exception exception) {
				AppLog.error("Could not register user (login method = " + AndroidUser.LoginMethod.EMAIL + "): " + exception.getMessage(), exception, context);
				authListener.onEmailRegisterError();
			}
		});
	}
	
	
	/**
	 * Maps the three backend outcomes onto the password listener: success, wrong address, or any
	 * other error.
	 */
	public final void resetPassword(final Context context, String email) {
		BackendClient.getInstance(context).resetPassword(context, email, new AuthResultListener() {
			@Override
			public void onSuccess() {
				passwordChangeListener.onEmailPasswordReset();

			}

			@Override
			public void onEmailWrong() {
				AppLog.error("Wrong email while resetting password", context);
				passwordChangeListener.onEmailPasswordChangeAddressWrong();
			}

			@Override
			public void onError(int statusCode, Exception exception) {
				AppLog.error("Error while resetting password: " + exception.getMessage(), exception, context);
				passwordChangeListener.onEmailPasswordResetError();
			}
		});
	}
	
	
	
	/**
	 * Asks the backend to send the verification mail again; no email is passed, so the backend
	 * uses the current user's account.
	 */
	public final void sendEmailVerification(final Context context) {
		BackendClient.getInstance(context).resendEmailVerification(context, new AuthResultListener() {
			@Override
			public void onSuccess() {
				AppLog.cinfo("Successfully send email verification", context);
				verificationListener.onEmailVerificationSend();
			}

			@Override
			public void onError(final Exception exception) {
				AppLog.error("Error while sending email verification", exception, context);
				verificationListener.onEmailVerificationSendError();
			}
		});
	}

	
	
	/**
	 * Callbacks for login and registration; onUserAlreadyRegistered comes from the base interface
	 * and is fired by registerUser.
	 */
	public interface EmailAuthListener extends UserCredentialsListener {
	
		public void onEmailRegister();
		public void onEmailRegisterError();
		public void onEmailAlreadyTaken();
	
		public void onEmailLogin();
		public void onEmailLoginError();
		public void onEmailNeedsLogin(String message);
	}

	
	
	/**
	 * Callbacks for verification mails; onEmailVerified is part of the contract but no path in
	 * this class calls it.
	 */
	public interface EmailVerificationListener extends UserCredentialsListener {
		public void onEmailVerificationSend();
		public void onEmailVerificationSendError();
		public void onEmailVerified();
	}
	

	
	/**
	 * Callbacks for both password change and password reset; changePassword and resetPassword each
	 * use a different subset.
	 */
	public interface PasswordChangeListener extends UserCredentialsListener {
		public void onUserPasswordChange();
		public void onEmailPasswordChangeError();
		public void onEmailPasswordChangeAddressWrong();
	
		public void onEmailPasswordReset();
		public void onEmailPasswordResetError();
	}
	
	
	
	
	/**
	 * Fallback used when no verification listener is supplied; each callback only writes a verbose
	 * log line.
	 */
	static final class DefaultVerificationListener implements EmailVerificationListener {

		@Override
		public void onUserAlreadyRegistered(AndroidUser.LoginMethod login) {
			AppLog.verbose("onUserAlreadyRegistered#");
		}


		@Override
		public void onEmailVerificationSend() {
			AppLog.verbose("onEmailVerificationSend()");
		}

		@Override
		public void onEmailVerificationSendError() {
			AppLog.verbose("onEmailVerificationSendError()");

		}

		@Override
		public void onEmailVerified() {
			AppLog.verbose("onEmailVerified()");

		}

	}



	/**
	 * Fallback used when no password listener is supplied; each callback only writes a verbose log
	 * line.
	 */
	static final class DefaultPasswordChangeListener implements PasswordChangeListener {


		@Override
		public void onUserAlreadyRegistered(AndroidUser.LoginMethod login) {
			AppLog.verbose("onUserAlreadyRegistered#");
		}


		@Override
		public void onUserPasswordChange() {
			AppLog.verbose("onUserPasswordChange()");
		}

		@Override
		public void onEmailPasswordChangeError() {
			AppLog.verbose("onEmailPasswordChangeError()");
		}

		@Override
		public void onEmailPasswordChangeAddressWrong() {
			AppLog.verbose("onEmailPasswordChangeAddressWrong()");
		}

		@Override
		public void onEmailPasswordReset() {
			AppLog.verbose("onEmailPasswordReset()");
		}

		@Override
		public void onEmailPasswordResetError() {
			AppLog.verbose("onEmailPasswordResetError()");
		}


	}



	/**
	 * Fallback used when no auth listener is supplied; each callback only writes a verbose log
	 * line, including the forwarded message.
	 */
	static final class DefaultEmailAuthListener implements EmailAuthListener {

		@Override
		public void onUserAlreadyRegistered(AndroidUser.LoginMethod login) {
			AppLog.verbose("onUserAlreadyRegistered#");
		}


		@Override
		public void onEmailRegister() {
			AppLog.verbose("onEmailRegister()");
		}

		@Override
		public void onEmailRegisterError() {
			AppLog.verbose("onEmailRegisterError()");
		}

		@Override
		public void onEmailAlreadyTaken() {
			AppLog.verbose("onEmailAlreadyTaken()");
		}



		@Override
		public void onEmailLogin() {
			AppLog.verbose("onEmailLogin()");
		}

		@Override
		public void onEmailLoginError() {
			AppLog.verbose("onEmailLoginError()");
		}

		@Override
		public void onEmailNeedsLogin(String message) {
			AppLog.verbose("onEmailNeedsLogin(" + message + ")");
		}

	}
	
}
