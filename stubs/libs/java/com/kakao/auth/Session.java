// Stands in for the session of the messenger's login SDK (served by no registry here). Only the
// members the app calls. Opening plays the messenger app's part: it signs in its one user and
// reports the open session to the callbacks on the main thread; a test may make every open fail
// or be cancelled with setOpenError. A close is reported to the callbacks as a session that is no
// longer open.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.usermgmt.UserManagement;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session CURRENT = new Session();
    private static KakaoException.ErrorType openError;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String accessToken;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    /** Test hook: every open fails with this error type (null: the user signs in). */
    public static void setOpenError(KakaoException.ErrorType errorType) {
        openError = errorType;
    }

    public void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        final KakaoException.ErrorType error = openError;
        accessToken = error == null ? "session-token-" + UserManagement.USER_ID : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                    if (error == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(new KakaoException(error, "session not opened: " + error));
                    }
                }
            }
        });
    }

    public void close() {
        if (accessToken != null) {
            accessToken = null;
            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                callback.onSessionOpenFailed(new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION, "session closed"));
            }
        }
    }

    public boolean isOpened() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** No screen of the SDK is started here, so no result is the SDK's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
