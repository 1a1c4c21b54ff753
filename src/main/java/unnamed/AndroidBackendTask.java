/*
 * Runs one backend action off the main thread and reports its outcome to an AuthResultListener.
 * doInBackground hands the request array to executeRequest. That method authenticates under a lock
 * shared by all tasks (skipped for CREATE_DEVICE and REGISTER_CLIENT), sends the FCM token when
 * none is stored, calls the UserAccountManager method for the task method, and after a 401
 * re-authenticates and repeats the action once. onPostExecute passes the response to deliverResult
 * on the main thread, which persists the user, chooses the callbacks and then clears the context
 * reference. Exceptions caught in either step get the constructor's stack trace appended to their
 * cause chain.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Process;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.DatabaseHelper;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Executes a network action with the backend and delivers the result to the supplied listener.
 * <p>Before most actions the client is authenticated first; a request that fails with status code 401 is retried once by
 * authenticating again.</p>
 */
final class AndroidBackendTask extends AsyncTask<BackendRequest, Integer, BackendResponse> {

    /**
     * Selects the branch taken in executeRequest; AUTHENTICATE_CLIENT returns after
     * authentication, before the switch, and GET_BINARY_SYNC only throws.
     */
    public enum TaskMethod {
        CREATE_DEVICE, AUTHENTICATE_CLIENT, REGISTER_CLIENT, GET_DATA, SEND_DATA, SEND_DATA_JSON, CHECK_EMAIL_VERIFIED,
        SEND_PROFILE_PICTURE, UPDATE_USER, DOWNLOAD_USER, GET_BINARY, GET_BINARY_SYNC, SET_BANK_ACCOUNT, CHANGE_PASSWORD,
        CHANGE_EMAIL, RESEND_EMAIL_VERIFICATION
    }

    /**
     * Static, so the authentication steps of concurrently running tasks never interleave; it is
     * held only around authentication, never around the action itself.
     */
    private static final Lock requestLock = new ReentrantLock();

    /**
     * Appends the stack trace of the task's creation to the end of the cause chain of the given exception.
     */
    private void attachCreationTrace(final Exception e) {
        if (e == null || creationTrace == null) return;

        try {
            // Walks to the deepest cause, because initCause only accepts a throwable whose cause
            // is not yet set; one constructed with a cause argument throws IllegalStateException,
            // which the catch below absorbs.
            Throwable cause = e.getCause();
            if (cause == null) {
                e.initCause(creationTrace);
            } else {
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }

                cause.initCause(creationTrace);
            }
        } catch (IllegalStateException ignored) {
            // The cause was already set on this chain, so the trace is not attached.
        }
    }

    /**
     * Volatile because the background thread and the main thread both read it.
     */
    private volatile AndroidUser user;
    /**
     * May be null; deliverResult then uses a plain AuthResultListener instance.
     */
    private AuthResultListener listener;
    /**
     * Weak so a pending task does not keep the context alive; onPostExecute clears it after
     * delivery, and get() may return null.
     */
    private WeakReference<Context> contextRef;
    private UserAccountManager backend;
    private UserSyncHelper session;

    /**
     * Records the stack of the thread that built the task, so logged failures show where it was
     * started.
     */
    private Exception creationTrace;

    /**
     * Set only after a successful re-authentication and never reset, which limits the 401 retry to
     * one per task.
     */
    private boolean retriedAfterAuth;

    public AndroidBackendTask(final Context context, final AuthResultListener listener, final AndroidUser user) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);

        this.user = user;
        backend = UserAccountManager.getInstance(user);
        session = new UserSyncHelper(user);

        creationTrace = new Exception();
    }

    /**
     * Reads only requests[0]; failures are returned inside the response instead of thrown, and a
     * disabled user or disallowed authentication yields the empty default response with status 0.
     */
    protected final BackendResponse executeRequest(BackendRequest... requests) {

        BackendResponse response = new BackendResponse();
        final Context context = contextRef.get();

        try {
            final AndroidUser.LoginMethod loginMethod = requests[0].loginMethod;
            final RequestParams params = requests[0].params;
            AppLog.info("TaskMethod: "+requests[0].taskMethod+" - "+requests[0].url);

            // The empty response has no exception, so unless the needs-login check applies,
            // deliverResult reports it as success with status code 0.
            if (user.isDisabled()) return response;

            // authenticate first, except when creating a device or registering a client
            if (requests[0].taskMethod != TaskMethod.CREATE_DEVICE && requests[0].taskMethod != TaskMethod.REGISTER_CLIENT) {
                requestLock.lock();
                try {
                    // Returns inside try, so the finally still releases the lock; the user is
                    // flagged so its stored record is updated.
                    if (!user.isAuthenticationAllowed()) {
                        user.setSqlUpdateNeeded(true);
                        return response;
                    }
                    // A failed token login returns at once with the creation trace attached,
                    // without attempting authenticateDevice.
                    if (UserRules.isLoginMethodWithToken(loginMethod)) {
                        response = backend.loginWithToken(context, loginMethod, params);

                        if (response.hasException()) {
                            Exception e = response.getException();
                            attachCreationTrace(e);
                            response.setException(e);
                            return response;
                        }
                    }
                    // Replaces the token-login response, so only device authentication decides
                    // whether the action runs.
                    response = backend.authenticateDevice(context, params);

                } finally {
                    requestLock.unlock();
                }
                // Persists whatever authentication changed on the user, after the lock has been
                // released.
                session.storeUser(context);

                // AUTHENTICATE_CLIENT ends here even on failure, returning the raw response with
                // no creation trace; that is why its switch case throws.
                if (requests[0].taskMethod == TaskMethod.AUTHENTICATE_CLIENT) return response;
                else if (response.hasException()) {

                    Exception e = response.getException();
                    attachCreationTrace(e);
                    response.setException(e);
                    return response;
                }

            }

            // Whatever this returns is always replaced or discarded by the switch, since each case
            // assigns response, returns or throws, so a failed token upload does not change the
            // result.
            if (requests[0].taskMethod != TaskMethod.CREATE_DEVICE && (user.getFcmToken() == null || user.getFcmToken().equals("NO_FCM_REGID_FOUND"))) {
                response = backend.sendFCMToken(context);
            }
            // Covers every TaskMethod constant; a null taskMethod raises NullPointerException
            // here, which the generic catch turns into the response exception.
            switch (requests[0].taskMethod) {
                case CREATE_DEVICE:
                    response = backend.getRegisterChallenge(context);
                    // Device creation needs two calls: the challenge's result string is passed to
                    // createAccount, and a null result aborts with the challenge response.
                    if (response.getResult() == null) {
                        AppLog.error("challenge null, abort createClient", "StatusCode: " + response.getStatusCode() + ", BackendstatusCode: " + response
                                .getBackendstatusCode() + ", Data: " + response.getData(), null, null);
                        return response;
                    }
                    response = backend.createAccount(context, response.getResult());
                    break;
                case GET_DATA:
                    response = backend.fetchData(context, requests[0].url);
                    break;
                case SEND_DATA:
                    response = backend.sendData(context, requests[0].url, params);
                    break;
                case SEND_DATA_JSON:
                    response = backend.sendDataJson(context, requests[0].url, requests[0].entity, requests[0].headers);
                    break;
                case CHECK_EMAIL_VERIFIED:
                    response = backend.verifyEmail(context);
                    break;
                case SEND_PROFILE_PICTURE:
                    response = backend.updateUserProfileWithImage(context, requests[0].file);
                    break;
                case UPDATE_USER:
                    response = backend.updateUserProfile(context);
                    break;
                case DOWNLOAD_USER:
                    response = backend.fetchUserData(context);
                    break;
                case GET_BINARY:
                    response = backend.getData(context, requests[0].url, params);
                    break;
                case SET_BANK_ACCOUNT:
                    response = backend.saveBankAccount(context);
                    break;
                case CHANGE_PASSWORD:
                    response = backend.changePassword(context, params);
                    break;
                case AUTHENTICATE_CLIENT:
                    // This and the GET_BINARY_SYNC throw are caught below and returned as the
                    // response exception.
                    throw new UnsupportedOperationException(requests[0].taskMethod + " should not be executed here");
                case REGISTER_CLIENT:
                    response = backend.registerClient2(context, requests[0].loginMethod, params);
                    break;
                case GET_BINARY_SYNC:
                    throw new RuntimeException("TaskMethod.GET_BINARY_SYNC is not intended to run in the AndroidBackendTask");
                case RESEND_EMAIL_VERIFICATION:
                    response = backend.resendEmailVerification(context);
                    break;
                case CHANGE_EMAIL:
                    response = backend.changeEmailBackend(context, params);
                    break;
            }

            if (response.hasException()) {
                // After re-authenticating, with authentication re-enabled first, the original
                // action is sent once more.
                if (response.getStatusCode() == 401 && requests[0].taskMethod != TaskMethod.CREATE_DEVICE && !retriedAfterAuth) {
                    AppLog.warn("Authentication is required");
                    requestLock.lock();
                    try {
                        AppLog.info("Authentication failed so we try it automatically again before the user has to login manually");
                        // Needed because the isAuthenticationAllowed check in the repeated run
                        // would otherwise return the empty response.
                        user.setAuthenticationAllowed(true);
                        response = backend.authenticateDevice(context, params);
                        // A failed re-authentication is returned as is, without the creation
                        // trace, and retriedAfterAuth stays false.
                        if (response.hasException()) return response;
                        retriedAfterAuth = true;
                    }
                    finally {
                        requestLock.unlock();
                    }
                    // Runs after the lock is released; the repeated run takes it again for its own
                    // authentication.
                    return executeRequest(requests);
                } else return response;
            }
        }
        catch (SQLiteException e) {
            attachCreationTrace(e);
            AppLog.wtf("FATAL ERROR: SQL exception while executing network request: ", "(PID: " + Process.myPid() + ", TID: " + Process.myTid() + ")", e, context);
            response.setException(e);
        }
        catch (Exception e) {
            attachCreationTrace(e);
            AppLog.wtf("Bad Error in AndroidBackend class", e, context);
            response.setException(e);
        }
        return response;
    }

    /**
     * Callbacks are chosen by priority: backend code 203, then 212, then needs-login, then
     * exception, then success; for example, a response carrying code 203 and an exception triggers
     * only onEmailAlreadyTaken.
     */
    protected final void deliverResult(final Context context, final BackendResponse response, AuthResultListener resultListener) {
        try {
            session.storeUser(context);

            if (resultListener == null) resultListener = new AuthResultListener();

            // CUSTOM BACKEND STATUS CODES
            if (response.getBackendstatusCode() == 203) resultListener.onEmailAlreadyTaken();
            else if (response.getBackendstatusCode() == 212) resultListener.onAlreadyRegistered((AndroidUser.LoginMethod) response.getData());

                // CALLBACK
            else if (!user.isAuthenticationAllowed() && user.isRegistered() && user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED) resultListener
                    .onNeedsLogin(user.getEmailHash());
            else if (response.hasException()) {

                // Only the direct cause is checked; on a handshake failure the popup is shown and
                // the listener gets no error callback.
                if (response.getException().getCause() instanceof SSLHandshakeException) {
                    AppLog.errorRaw("Client certificate does not match server certificate", response.getException().getCause(), context);
                    SslErrorHandler.getInstance().showSSLErrorPopup();
                }
                else {
                    // Each onError overload is called in turn, so a listener overriding several of
                    // them receives the same failure several times.
                    resultListener.onError(response.getException().getMessage());
                    resultListener.onError(response.getException());
                    resultListener.onError(response.getStatusCode(), response.getException().getMessage());
                    resultListener.onError(response.getStatusCode(), response.getException());
                    resultListener.onError(response.getStatusCode(), response.getBackendstatusCode(), response.getException().getMessage());
                    resultListener.onError(response.getStatusCode(), response.getBackendstatusCode(), response.getException());
                }
            } else {
                // Both plain onSuccess forms always run; the data form runs only for JSONArray,
                // JSONObject or byte[] data, so null or other data gets none.
                resultListener.onSuccess();
                resultListener.onSuccess(response.getStatusCode());
                if (response.getData() instanceof JSONArray) {
                    resultListener.onSuccess(response.getStatusCode(), (JSONArray) response.getData());
                } else if (response.getData() instanceof JSONObject) {
                    resultListener.onSuccess(response.getStatusCode(), (JSONObject) response.getData());
                } else if (response.getData() instanceof byte[]) {
                    resultListener.onSuccess(response.getStatusCode(), (byte[]) response.getData());
                }
            }
        }
        catch (SQLiteDatabaseLockedException e) {
            attachCreationTrace(e);
            AppLog.error("Caught SQLiteDatabaseLockedException while executing a network action. Reloading database instance in case tha database is locked.", e, context);
            // Reloads the database helper so later work gets a new instance in case the database
            // stays locked.
            DatabaseHelper.reloadHelper(context);
        }
        catch (SQLException e) {
            attachCreationTrace(e);
            AppLog.error("Caught SQLException (error code "+e.getErrorCode()+") while executing a network action.", e, context);
        }
        catch (SQLiteException e) {
            attachCreationTrace(e);
            AppLog.wtf("FATAL ERROR: SQL exception while executing network request: ", "(PID: " + Process.myPid() + ", TID: " + Process.myTid() + ")", e, context);
        }
        catch (Exception e) {
            attachCreationTrace(e);
            AppLog.error("An exception occurred while executing a network action: "+e.getMessage(), e, context);
        }
    }

    @Override
    protected final BackendResponse doInBackground(BackendRequest... requests) {
        // Runs on the AsyncTask worker thread, so network and database work stay off the main
        // thread.
        return executeRequest(requests);
    }

    @Override
    protected final void onPostExecute(BackendResponse response) {
        try {
            // The context may already be null here if it was collected during the request.
            deliverResult(contextRef.get(), response, listener);
        }
        finally {
            // In finally so the reference is cleared even if delivery throws.
            contextRef.clear();
        }
    }
}
