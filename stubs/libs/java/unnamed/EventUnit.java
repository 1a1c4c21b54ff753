// Stands in for the unit enum of the tracking SDK used by com.valvaza.JustTrackSdkModule (the SDK
// is served by no registry here).
package unnamed;

public enum EventUnit {
    SECONDS, CURRENCY, MILLISECONDS, COUNT_AVERAGE, COUNT, LEVEL
}
