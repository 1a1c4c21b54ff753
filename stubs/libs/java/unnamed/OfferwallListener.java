// Stands in for the request callback of the offer-wall SDK used by
// de.miralor.applike.rsmodule.ALNativeFyberIntegration (the SDK is served by no registry here).
package unnamed;

import android.content.Intent;

public interface OfferwallListener {
    void onAdAvailable(Intent intentForAd);

    void onAdNotAvailable(OfferwallNoAdResponse response);

    void onRequestError(OfferwallRequestError error);
}
