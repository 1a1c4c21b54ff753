package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusFactory {
    /**
     * The Status message is the string that StatusCodes gives for this code.
     */
    public static Status statusFromCode(int statusCode) {
        return new Status(statusCode, StatusCodes.getStatusCodeString(statusCode));
    }
}
