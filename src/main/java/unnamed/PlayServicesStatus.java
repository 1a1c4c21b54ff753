package unnamed;

// Results of GoogleAccountUtils.isGoogleApiAvailabe
public enum PlayServicesStatus {
    OK, FAILED, OUTDATED
}
