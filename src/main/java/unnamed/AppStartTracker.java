package unnamed;

import android.os.Process;
import android.os.SystemClock;

/**
 * Measures how long the app took to start: from the process start to the first getInstance()
 * call, which the React Native side makes once its first screen is up.
 */
public final class AppStartTracker {

    private static AppStartTracker instance;

    private final float initTime;

    private AppStartTracker() {
        initTime = (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000f;
    }

    public static synchronized AppStartTracker getInstance() {
        if (instance == null) {
            instance = new AppStartTracker();
        }
        return instance;
    }

    /**
     * The start time in seconds.
     */
    public float getInitTime() {
        return initTime;
    }
}
