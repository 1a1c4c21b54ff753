// Stands in for the request error of the offer-wall SDK used by
// de.miralor.applike.rsmodule.ALNativeFyberIntegration (the SDK is served by no registry here).
package unnamed;

public class OfferwallRequestError {
    private final String description;

    public OfferwallRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
