/*
 * Holds one app's usage span as a start and stop time plus an optional accumulated duration, keyed
 * by a string. Equality and hashing use only that key. Two entries for the same key with different
 * times are therefore equal and share a hash bucket. The key is fixed while the times can change
 * through the setters.
 */
package unnamed;

/**
 * Represents an 'Row' to track the usage of an App in the device.
 */
public final class AppUsageEntry {

    // the unique key of the entry
    private final String appstring;
    /**
     * diffCum of 0 means "not set", and getDiffCum then falls back to stop - start.
     */
    private long start, stop, diffCum;

    public AppUsageEntry(String keyString, long start, long stop) {
        this.appstring = keyString;
        this.start = start;
        this.stop = stop;
    }

    public AppUsageEntry(String keyString, long start, long stop, long diffCum) {
        this.appstring = keyString;
        this.start = start;
        this.stop = stop;
        this.diffCum = diffCum;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppUsageEntry other = (AppUsageEntry) o;

        return appstring != null
                ? appstring.equals(other.appstring)
                : other.appstring == null;

    }

    public final String getAppstring() {
        return appstring;
    }

    public final long getDiffCum() {
        // Example: start 100, stop 250 and diffCum 0 give 150; after setDiffCum(40) it returns 40
        // whatever the times are. A real total of 0 cannot be told apart from "not set".
        return diffCum != 0 ? diffCum : stop - start;
    }

    public final long getStart() {
        return start;
    }

    public final long getStop() {
        return stop;
    }

    @Override
    public final int hashCode() {
        return appstring != null
                ? appstring.hashCode()
                : 0;
    }

    public final void setDiffCum(long diffCum) {
        this.diffCum = diffCum;
    }

    public final void setStart(long start) {
        this.start = start;
    }

    public final void setStop(long stop) {
        this.stop = stop;
    }

    @Override
    public final String toString() {
        // Prints the derived diff rather than the raw field, and leaves out the key.
        return "AppUsageEntry{" +
                "start=" + start +
                ", stop=" + stop +
                ", diff=" + getDiffCum() +
                '}';
    }
}
