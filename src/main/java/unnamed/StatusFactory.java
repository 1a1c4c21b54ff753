package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;

public final class StatusFactory {
    /**
     * The Status message is the string that StatusCodes gives for this code.
     */
    public static Status statusFromCode(int statusCode) {
        return new Status(statusCode, CommonStatusCodes.getStatusCodeString(statusCode));
    }
}
