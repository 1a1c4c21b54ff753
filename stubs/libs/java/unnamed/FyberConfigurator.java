// Stands in for the start call of the offer-wall SDK used by
// de.miralor.applike.rsmodule.ALNativeFyberIntegration (the SDK is served by no registry here).
// start() keeps the app id, user id and token that later offer-wall requests use.
package unnamed;

import android.app.Activity;

public class FyberConfigurator {
    private static volatile FyberConfigurator started;

    private final String appId;
    private String userId;
    private String securityToken;

    private FyberConfigurator(String appId) {
        this.appId = appId;
    }

    public static FyberConfigurator with(String appId, Activity activity) {
        return new FyberConfigurator(appId);
    }

    public FyberConfigurator withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public FyberConfigurator withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public void start() {
        started = this;
    }

    static FyberConfigurator started() {
        return started;
    }

    String getAppId() {
        return appId;
    }

    String getUserId() {
        return userId;
    }

    String getSecurityToken() {
        return securityToken;
    }
}
