// Stands in for the sign-in provider's auth-token service (its token call needs the provider's app
// on the device; served by no registry here). Only the member the app calls, and the provider's
// check of a token that the stub backend asks, as the backend asks the provider.
// It hands back a token for the account as the provider would: derived from the account name, so
// one account always gets the same token.
package unnamed;

import android.accounts.Account;

public final class GoogleAuthTokenProvider {

    private GoogleAuthTokenProvider() {
    }

    private static final String PREFIX = "google-token-";

    public static String getToken(Account account) {
        return PREFIX + account.name;
    }

    /** The account a token was handed back for ("" for a token this service did not hand back). */
    public static String getAccountName(String token) {
        return token.startsWith(PREFIX) ? token.substring(PREFIX.length()) : "";
    }
}
