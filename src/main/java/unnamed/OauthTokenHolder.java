/*
 * Holds one OAuth token string behind a plain getter and setter.
 */
package unnamed;

final class OauthTokenHolder {

    private String oauthtoken;

    public final String getOauthtoken() {
        return oauthtoken;
    }

    public final void setOauthtoken(String oauthtoken) {
        this.oauthtoken = oauthtoken;
    }
}
