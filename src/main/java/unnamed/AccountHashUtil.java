/*
 * Matches a stored SHA-1 hash of an e-mail address against the Google accounts on the device.
 * areHashedEqual hashes the UTF-8 bytes of a name, writes the digest as lowercase hex and compares
 * it with the stored string. Both lookup methods walk the accounts from GoogleAccountUtils and
 * stop at the first match. One returns the matching name and the other returns the Account itself.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AccountHashUtil {

    public static boolean areHashedEqual(String hashedAccount, String accountMail) {

        boolean result;
        // A null address never matches, even when hashedAccount is also null.
        if (accountMail == null) {
            result = false;
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] mailBytes = accountMail.getBytes("UTF-8");
                md.update(mailBytes);
                byte[] data = md.digest();
                StringBuilder sb = new StringBuilder();

                // hex-encode the digest: high nibble first, then low nibble
                for (final byte b : data) {
                    // For the byte 0xAB (int -85), the unsigned shift plus the mask gives 10,
                    // written as 'a' (10-10+97). The second pass takes the low nibble 11, written
                    // as 'b'. A 20-byte SHA-1 digest therefore yields 40 characters.
                    int value = (b >>> 4) & 0xf;
                    int b2 = 0;

                    do {
                        sb.append((char) (value >= 0 && value <= 9 ? value + 48 : value - 10 + 97));
                        value = b & 0xf;
                        ++b2;
                    } while (b2 <= 1);
                }

                String accountSha1Hash = sb.toString();
                // equals is case-sensitive, so a stored hash in uppercase hex does not match.
                result = hashedAccount != null && hashedAccount.equals(accountSha1Hash);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // A missing algorithm or charset is logged and treated as no match instead of
                // being thrown.
                AppLog.error("HASHING-ERROR", e);
                result = false;
            }
        }

        return result;
    }

    public static String checkIfHashedEmailMatchesGoogleMail(String hashedAccount, Context context) {

        String result = null;
        if (hashedAccount != null && GoogleAccountUtils.hasGoogleAccount(context)) {
            for (Account account : GoogleAccountUtils.getGoogleAccounts(context)) {
                boolean valid = areHashedEqual(hashedAccount, account.name);
                if (valid) {
                    result = account.name;
                    break;
                }
            }
        }
        // An empty account name is reported the same way as no match, as null.
        if (result == null || result.isEmpty()) {
            return null;
        }
        return result;
    }

    public static Account getGoogleAccountBasedOnHash(String hashedAccount, Context ctx) {
        if (hashedAccount != null && GoogleAccountUtils.hasGoogleAccount(ctx)) {
            for (Account account : GoogleAccountUtils.getGoogleAccounts(ctx)) {
                boolean valid = areHashedEqual(hashedAccount, account.name);
                if (valid) {
                    return account;
                }
            }
        }
        return null;
    }
}
