// Stands in for the "no offers" answer of the offer-wall SDK used by
// de.miralor.applike.rsmodule.ALNativeFyberIntegration (the SDK is served by no registry here).
package unnamed;

public class OfferwallNoAdResponse {
}
