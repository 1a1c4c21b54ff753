// Stands in for an exception of the tracking SDK's React Native wrapper used by
// com.valvaza.JustTrackSdkModule (served by no registry here): it wraps the SDK's failure.
package unnamed;

public class AffiliateLinkException extends Exception {
    public AffiliateLinkException(Exception cause) {
        super(cause);
    }
}
