// Stand-in for the push service's instance-id class (not served by any registry here).
// Only the members the app calls. The token is made once per process, as the push service
// would hand one out; a test may set it with setToken.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token = "push-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** Test hook: the token the push service hands out (null: none yet). */
    public static void setToken(String newToken) {
        token = newToken;
    }
}
