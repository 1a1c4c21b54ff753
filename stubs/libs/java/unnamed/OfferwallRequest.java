// Stands in for the offer-wall request of the offer-wall SDK used by
// de.miralor.applike.rsmodule.ALNativeFyberIntegration (the SDK is served by no registry here).
// Before the SDK is started a request fails; after it, the answer is an intent for the offer wall
// of the started app id and user. Whether the vendor's server has offers is not rebuilt: a test
// can make the next request find none through nextRequestHasNoOffers.
package unnamed;

import android.content.Context;
import android.content.Intent;

public class OfferwallRequest {
    public static final String ACTION_SHOW_OFFERWALL = "unnamed.offerwall.SHOW";
    /**
     * Test-only: the next request finds no offers.
     */
    public static volatile boolean nextRequestHasNoOffers;

    private final OfferwallListener listener;

    private OfferwallRequest(OfferwallListener listener) {
        this.listener = listener;
    }

    public static OfferwallRequest create(OfferwallListener listener) {
        return new OfferwallRequest(listener);
    }

    public void request(Context context) {
        FyberConfigurator sdk = FyberConfigurator.started();
        if (sdk == null) {
            listener.onRequestError(new OfferwallRequestError("The SDK has not been started"));
            return;
        }
        if (nextRequestHasNoOffers) {
            nextRequestHasNoOffers = false;
            listener.onAdNotAvailable(new OfferwallNoAdResponse());
            return;
        }
        Intent intent = new Intent(ACTION_SHOW_OFFERWALL)
                .setPackage(context.getPackageName())
                .putExtra("appId", sdk.getAppId())
                .putExtra("userId", sdk.getUserId())
                .putExtra("securityToken", sdk.getSecurityToken())
                .putExtra("gdprConsent", FyberConsent.hasGdprConsent());
        listener.onAdAvailable(intent);
    }
}
