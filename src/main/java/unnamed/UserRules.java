/*
 * Static user checks: an allowed age range, and which login methods count as token-based.
 */
package unnamed;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

public final class UserRules {

    public static final int MIN_AGE = 14;
    public static final int MAX_AGE = 90;

    /**
     * Both bounds are inclusive, so 14 and 90 pass while 13 and 91 fail.
     */
    public static boolean isAgeAppropriate(int age) {
        return age >= MIN_AGE && age <= MAX_AGE;
    }

    /**
     * Only three LoginMethod constants count; null or any other value gives false.
     */
    public static boolean isLoginMethodWithToken(AndroidUser.LoginMethod loginMethod) {
        return loginMethod == AndroidUser.LoginMethod.GOOGLE
                || loginMethod == AndroidUser.LoginMethod.FACEBOOK
                || loginMethod == AndroidUser.LoginMethod.KAKAO;
    }
}
