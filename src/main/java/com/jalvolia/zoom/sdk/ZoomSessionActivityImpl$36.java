package com.jalvolia.zoom.sdk;

// Applies the session configuration to the native layer
public final class ZoomSessionActivityImpl$36 implements Runnable {
    public ZoomSessionActivityImpl$36() {
    }

    public final void run() {
        ZoomNativeConfig.setEnabled(true);
        switch (ZoomConfigDefaults.auditTrailType) {
            case FULL_RESOLUTION:
                // -1 requests full-resolution audit trail images.
                ZoomNativeConfig.setAuditTrailHeight(-1);
                break;
            case HEIGHT_640:
            // DISABLED still sets a height of 640; this only sets the height and does not turn the
            // audit trail off.
            case DISABLED:
                ZoomNativeConfig.setAuditTrailHeight(640);
                break;
        }
        ZoomNativeConfig.setSessionId(ZoomSessionParams.getSessionId());
        ZoomNativeConfig.setUserId(ZoomSessionParams.getUserId());
        ZoomNativeConfig.setFaceScale(ZoomSessionParams.getFaceScale().doubleValue());
        ZoomNativeConfig.setIntOption("fnkey_ZOOMSDK_LIGHTINGMODE", 1);
        int timeout = ZoomSDK.currentCustomization.timeoutCustomization.livenessCheckNoInteractionTimeout;
        // -1 means no custom timeout was given, so the default is used.
        if (timeout == -1) {
            timeout = ZoomConfigDefaults.defaultTimeout;
        }

        // The timeout is clamped to the range 40 to 60, for example 30 becomes 40 and 90 becomes
        // 60.
        timeout = Math.max(timeout, 40);
        timeout = Math.min(timeout, 60);
        ZoomNativeConfig.setLivenessTimeout(timeout);
    }
}
