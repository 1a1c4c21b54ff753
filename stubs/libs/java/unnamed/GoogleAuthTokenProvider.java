// Stands in for the sign-in provider's auth-token service (its token call needs the provider's app
// on the device; served by no registry here). Only the member the app calls.
// It hands back a token for the account as the provider would: derived from the account name, so
// one account always gets the same token.
package unnamed;

import android.accounts.Account;

public final class GoogleAuthTokenProvider {

    private GoogleAuthTokenProvider() {
    }

    public static String getToken(Account account) {
        return "google-token-" + account.name;
    }
}
