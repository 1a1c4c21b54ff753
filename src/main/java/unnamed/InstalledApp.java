/*
 * Holds what is known about one installed app: its identifying string, name, icon, install and
 * update dates, and a completed flag. Equality and hashing use only the app string, so two
 * instances with different names or dates still count as the same app in sets and maps.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * This class represents an installed app, identified by its app string.
 */
public final class InstalledApp {

    private String appString;
    private String appName;
    private Drawable appIcon;
    private Date installed;
    private Date lastUpdated;
    private boolean completed;

    /**
     * Only the app string is set here; name, icon and dates stay null and completed stays false
     * until set.
     */
    public InstalledApp(String appString) {
        this.appString = appString;
    }

    /**
     * Goes through the setters, so completed stays false.
     */
    public InstalledApp(String appstring, String appName, Drawable icon, Date installed, Date lastUpdated) {
        setAppString(appstring);
        setAppName(appName);
        setAppIcon(icon);
        setInstalled(installed);
        setLastUpdated(lastUpdated);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InstalledApp that = (InstalledApp) o;

        return appString.equals(that.appString);

    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppString() {
        return appString;
    }

    public Date getInstalled() {
        return installed;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, which keeps the two consistent.
        return appString.hashCode();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The app string feeds equals and hashCode, so changing it on an instance already stored in a
     * hashed set or map leaves it filed under its old hash.
     */
    public void setAppString(String appString) {
        this.appString = appString;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setInstalled(Date installed) {
        this.installed = installed;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public String toString() {
        return "InstalledApp{" +
                "appstring='" + appString + '\'' +
                ", appName='" + appName + '\'' +
                ", appIcon=" + appIcon +
                ", installed=" + installed +
                ", lastUpdated=" + lastUpdated +
                ", completed=" + completed +
                '}';
    }
}
