package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import de.miralor.applike.activities.registration.RegisterGoogleActivity;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Helpers for choosing and storing the user's "com.google" account and for checking Google Play
 * services before showing the account picker.
 */
public final class GoogleAccountUtils {

    /**
     * Builds the account from the picker's result extras and stores it. Throws
     * IllegalArgumentException for a null intent, a missing or empty name or type, or a type other
     * than "com.google".
     */
    public static Account chooseGoogleAccount(Context context, Intent data) {
        if (data == null) {
            throw new IllegalArgumentException("Intent data must not be null.");
        }

        String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        if (accountName == null || accountType == null || accountName.isEmpty() || accountType.isEmpty()) {
            throw new IllegalArgumentException("Intent data does not contain account information.");
        }

        Account account = new Account(accountName, accountType);
        chooseGoogleAccount(context, account);

        return account;
    }

    /**
     * The type check ignores case. Stores the name and flags the user record for an SQL update.
     */
    public static void chooseGoogleAccount(Context context, Account account) {
        if (account == null || !account.type.equalsIgnoreCase("com.google")) {
            throw new IllegalArgumentException("Account must have type 'com.google'.");
        }

        BackendClient.getInstance(context).getAndroidUser().setGoogleAccountName(account.name);
        BackendClient.getInstance(context).getAndroidUser().setSqlUpdateNeeded(true);
    }

    public static Intent getAccountPicker(String description, Activity activity) {
        String[] types = new String[]{"com.google"};
        return AccountPicker.newChooseAccountIntent(null, null, types, false, description, null, null, null);
    }

    public static String[] getAccountTypes(Context context) {
        AuthenticatorDescription[] authenticators = AccountManager.get(context).getAuthenticatorTypes();
        String[] accountTypes = new String[authenticators.length];
        for (int i = 0; i < accountTypes.length; i++) {
            accountTypes[i] = authenticators[i].type;
        }

        return accountTypes;
    }

    public static Account[] getByType(Context appLikeContext, String accountType) {
        AccountManager accountManager = AccountManager.get(appLikeContext);
        return accountManager.getAccountsByType(accountType);
    }

    /**
     * Returns null only when no name is stored. An empty stored name still yields an Account,
     * although hasChosenGoogleAccount reports false for it.
     */
    public static Account getChosenGoogleAccount(Context context) {
        String accountName = BackendClient.getInstance(context).getAndroidUser().getGoogleAccountName();
        if (accountName == null) {
            return null;
        }
        return new Account(accountName, "com.google");
    }

    public static Account[] getGoogleAccounts(Context appLikeContext) {
        // From API 23 on this never queries AccountManager and returns an empty array, while
        // hasGoogleAccount returns true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Account[] {};
        }
        AccountManager accountManager = AccountManager.get(appLikeContext);
        return accountManager.getAccountsByType("com.google");
    }

    public static boolean hasChosenGoogleAccount(Context context) {
        String googleAccountName = BackendClient.getInstance(context).getAndroidUser().getGoogleAccountName();
        return googleAccountName != null && !googleAccountName.isEmpty();
    }

    public static boolean hasGoogleAccount(Context appLikeContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return true;

        AccountManager accountManager = AccountManager.get(appLikeContext);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        return accounts.length > 0;
    }

    /**
     * Returns a PlayServicesStatus. For a user-resolvable error it shows a dialog with request
     * code 1900 and returns OUTDATED.
     */
    public static PlayServicesStatus isGoogleApiAvailabe(final Activity activity) {
        GoogleApiAvailability googleServices = GoogleApiAvailability.getInstance();
        int status = googleServices.isGooglePlayServicesAvailable(activity);

        // 0: Google Play services are available
        if (status == 0) {
            return PlayServicesStatus.OK;
        }

        if (googleServices.isUserResolvableError(status)) {

            // On cancel the activity is cast to RegisterGoogleActivity, so any other activity type
            // here throws ClassCastException.
            googleServices.showErrorDialogFragment(activity, status, 1900, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((RegisterGoogleActivity) activity).onGoogleLoginError();
                }
            });
            return PlayServicesStatus.OUTDATED;
        } else {
            return PlayServicesStatus.FAILED;
        }
    }

    public static void showAccountPicker(Activity activity, int requestCode, String description) {
        // The picker is started only when services are available; otherwise nothing is launched
        // here.
        if (isGoogleApiAvailabe(activity) == PlayServicesStatus.OK) {
            Intent intent = getAccountPicker(description, activity);
            if (intent != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
