/*
 * Holds the HTTP connection options that callers fill in through setters. The fields are
 * package-private, so classes in this package read them directly, and any value left unset stays
 * at the Java default of 0 or false.
 */
package unnamed;

public final class ConnectionSettings {
    int connectionTimeout;
    boolean defaultUseCaches;
    boolean instanceFollowRedirects;
    int readTimeout;
    boolean useCaches;

    public final void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public final void setDefaultUseCaches(boolean defaultUseCaches) {
        this.defaultUseCaches = defaultUseCaches;
    }

    public final void setInstanceFollowRedirects(boolean instanceFollowRedirects) {
        this.instanceFollowRedirects = instanceFollowRedirects;
    }

    public final void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public final void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }
}
