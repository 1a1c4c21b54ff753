// Stands in for the user requests of the messenger's login SDK (served by no registry here). Only
// the members the app calls. The "me" request answers, on the main thread, with the one user the
// stand-in session signs in, or reports a closed session.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {
    public static final long USER_ID = 4242L;
    private static final String NICKNAME = "Messenger user";
    private static final UserManagement INSTANCE = new UserManagement();

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    public void requestMe(final MeResponseCallback callback) {
        final boolean opened = Session.getCurrentSession().isOpened();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (opened) {
                    callback.onSuccess(new UserProfile(USER_ID, NICKNAME));
                } else {
                    callback.onSessionClosed(new ErrorResult("session is closed"));
                }
            }
        });
    }
}
