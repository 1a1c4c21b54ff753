package unnamed;

// Result codes of GoogleAccountUtils.isGoogleApiAvailabe
public final class PlayServicesStatus {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_OUTDATED = 3;


    protected PlayServicesStatus() {

    }

    private static final int[] STATUS_CODES = new int[]{STATUS_OK, STATUS_FAILED, STATUS_OUTDATED};

    public static int[] values() {
        // Returns a copy so callers cannot change the shared array.
        return STATUS_CODES.clone();
    }
}
