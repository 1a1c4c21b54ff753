package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the logging settings with their defaults. Setters change them in place, and only the tag
 * and the prefix are checked for null.
 */
public class LogConfig {
    private LogSender networkLogSender;
    private String logTagPrefix = "";
    private String defaultLogTag = "LOG";
    /**
     * 4 is the value of Log.INFO.
     */
    private int defaultLogLevel = 4;
    private int minimumLogLevel = Log.VERBOSE;
    private int minimumFileLevel = Log.VERBOSE;
    private int minimumServerLevel = Log.ERROR;
    private boolean cacheAllServerLogs = false;
    private boolean defaultLogToFile = true;
    private boolean defaultLogToServer = false;
    private boolean logInternal = true;
    boolean logVerbose = false, logDebug = false, logWarning = false, logError = false, logInfo = false;
    private LogChannel defaultLogChannel = LogChannel.SYSTEM;
    private boolean useCachedSending = false;
    File logFile;
    File logCacheFile;
    File logUserEventCacheFile;
    File logMessageCacheFile;

    /**
     * Holds names from Class.getName(), and the same name can be added more than once.
     */
    ArrayList<String> skipClasses = new ArrayList<>();

    /**
     * Returns true only when the file already exists, or when it was created and is writable or
     * could be made writable. Returns false for null, when the parent folder can't be made, or
     * when creation fails or throws. An existing file is accepted without checking that it can be
     * written.
     */
    final boolean initLogFile(File logFile) {
        boolean result = false;
        if (logFile != null){

            // logFile must have a parent path, because getParentFile() is dereferenced when the
            // file is missing.
            if (logFile.exists()) {
                //if file already is created nothing to do
                result = true;
            } else if(!logFile.getParentFile().exists() && !logFile.getParentFile().mkdirs()) {
                // Problems go only to logcat, and only while logInternal is true; the result stays
                // false.
                if (logInternal) {
                    Log.e("Log file Initialization", "Can't create parent directory for " + logFile.getAbsolutePath());
                }
            } else {
                boolean fileIsCreated;
                //file doesn't exist, create it
                try {
                    // createNewFile returns false if the file appeared after the exists() check,
                    // and that case is reported as a failure.
                    fileIsCreated = logFile.createNewFile();
                } catch (IOException e) {
                    if (logInternal) {
                        Log.e("Log File Initialization", "Can't create file " + logFile.getAbsolutePath(), e);
                    }
                    return result;
                }
                if (!fileIsCreated) {
                    if (logInternal) {
                        Log.e("Log File Initialization", "Can't create file " + logFile.getAbsolutePath());
                    }
                } else if(!logFile.canWrite()){
                    // setWritable(true) grants write permission to the owner only.
                    boolean canWrite = logFile.setWritable(true);
                    if (!canWrite) {
                        if (logInternal) {
                            Log.e("Log File Initialization", "Can't write to file " + logFile.getAbsolutePath() + ": permission denied.", new IOException("Can't write to file: permission denied."));
                        }
                    } else {
                        result = true;
                    }
                }  else {
                    if (logInternal) {
                        // yay! everything is ok!
                        Log.i("Log File Initialization", "If you can read this message, the logfile \"" + logFile +  "\" is set up correctly. I'm going to sleep now until the first log comes in...");
                    }
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Null is ignored.
     */
    public void addSkipClass(Class clazz) {
        if (clazz != null) {
            skipClasses.add(clazz.getName());
        }
    }

    /**
     * Override this to use another LogEntry implementation. The flags are passed through
     * unchanged.
     */
    public LogEntry createLogEntry(String message, String tag, int level, boolean toFile, boolean logToServer, Throwable exception) {
        return new LogEntryImpl(message, tag, level, toFile, logToServer, exception);
    }

    public LogChannel getDefaultLogChannel() {
        return defaultLogChannel;
    }

    public int getDefaultLogLevel() {
        return defaultLogLevel;
    }

    public String getDefaultLogTag() {
        return defaultLogTag;
    }

    public File getLogCacheFile() {
        return logCacheFile;
    }

    public File getLogFile() {
        return logFile;
    }

    public File getLogMessageCacheFile() {
        return logMessageCacheFile;
    }

    public String getLogTagPrefix() {
        return logTagPrefix;
    }

    public File getLogUserEventCacheFile() {
        return logUserEventCacheFile;
    }

    public int getMinimumFileLevel() {
        return minimumFileLevel;
    }

    public int getMinimumLogLevel() {
        return minimumLogLevel;
    }

    public int getMinimumServerLevel() {
        return minimumServerLevel;
    }

    public LogSender getNetworkLogSender() {
        return networkLogSender;
    }

    public boolean isCacheAllServerLogs() {
        return cacheAllServerLogs;
    }

    public boolean isDefaultLogToFile() {
        return defaultLogToFile;
    }

    public boolean isDefaultLogToServer() {
        return defaultLogToServer;
    }

    public boolean isLogInternal() {
        return logInternal;
    }


    public boolean isUseCachedSending() {
        return useCachedSending;
    }

    /**
     * Removes only one occurrence of the name, so a class added twice needs two calls.
     */
    public void removeSkipClass(Class clazz) {
        if (clazz != null) {
            skipClasses.remove(clazz.getName());
        }
    }

    /**
     * Whether all logs that are sent to the server, should be cached first.
     * Default: false
     * @param cacheAllServerLogs Whether all logs that are sent to the server, should be cached first.
     */
    public void setCacheAllServerLogs(boolean cacheAllServerLogs) {
        this.cacheAllServerLogs = cacheAllServerLogs;
    }

    /**
     * The channel is stored as given, null included.
     */
    public void setDefaultLogChannel(LogChannel channel) {
        defaultLogChannel = channel;
    }

    /**
     * Sets the default log level at which the messages shall be logged. Default: 4 = Log.Info
     * @param defaultLogLevel Should be one of the following values: {@link android.util.Log#VERBOSE} (2), {@link android.util.Log#DEBUG} (3),
     * {@link android.util.Log#INFO} (4), {@link android.util.Log#WARN} (5) or {@link android.util.Log#ERROR} (6)
     */
    public void setDefaultLogLevel(int defaultLogLevel) {
        this.defaultLogLevel = defaultLogLevel;
    }

    /**
     * Sets the default log tag which should be used for logging
     * @param defaultLogTag The new default logging tag
     */
    public void setDefaultLogTag(String defaultLogTag) {
        // Null keeps the current tag, so getDefaultLogTag never returns null.
        if (defaultLogTag != null) {
            this.defaultLogTag = defaultLogTag;
        }
    }

    /**
     * Sets the default setting whether the message shall be logged to file. Default: true
     * @param defaultLogToFile Whether to log by default to the log file (if set). Default: {@code true}.
     */
    public void setDefaultLogToFile(boolean defaultLogToFile) {
        this.defaultLogToFile = defaultLogToFile;
    }

    /**
     * Sets the default setting whether the message shall be logged to server. Default: false.
     * @param defaultLogToServer Whether to log by default to the server. Default: {@code false}.
     */
    public void setDefaultLogToServer(boolean defaultLogToServer) {
        this.defaultLogToServer = defaultLogToServer;
    }

    public void setLogCacheFile(File logCacheFile) {
        this.logCacheFile = logCacheFile;
    }

    /**
     * The file where we store the logs at all.
     * @param logFile The file where we store the logs
     */
    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    /**
     * Sets the flag on whether to log internal logging messages to the logcat. Default: true
     * @param logInternal Enables or disables the log internal logging to ease the process of debugging unexpected error cases
     */
    public void setLogInternal(boolean logInternal) {
        this.logInternal = logInternal;
    }

    public void setLogMessageCacheFile(File logMessageCacheFile) {
        this.logMessageCacheFile = logMessageCacheFile;
    }

    /**
     * Sets the prefix for log tags
     * @param logTagPrefix The new log tag prefix
     */
    public void setLogTagPrefix(String logTagPrefix) {
        // Null keeps the current prefix, and an empty string clears it.
        if (logTagPrefix != null) {
            this.logTagPrefix = logTagPrefix;
        }
    }

    public void setLogUserEventCacheFile(File logUserEventCacheFile) {
        this.logUserEventCacheFile = logUserEventCacheFile;
    }
    /**
     * Sets the minimum loglevel which should be logged to file.
     * Should be one of {@link Log}.{@code VERBOSE}, {@link Log}.{@code DEBUG}, {@link Log}.{@code INFO}, {@link Log}.{@code WARN},
     * {@link Log}.{@code ERROR} or {@link Log}.{@code ASSERT} (Default = {@link Log}.{@code VERBOSE})
     */
    public void setMinimumFileLevel(int minimumFileLevel) {
        this.minimumFileLevel = minimumFileLevel;
    }


    /**
     * Sets the minimum loglevel which should be logged.
     * Should be one of {@link Log}.{@code VERBOSE}, {@link Log}.{@code DEBUG}, {@link Log}.{@code INFO}, {@link Log}.{@code WARN},
     * {@link Log}.{@code ERROR} or {@link Log}.{@code ASSERT} (Default = {@link Log}.{@code VERBOSE})
     */
    public void setMinimumLogLevel(int minimumLogLevel) {
        this.minimumLogLevel = minimumLogLevel;
    }

    /**
     * Sets the minimum loglevel which should be sent to the server.
     * Should be one of {@link Log}.{@code VERBOSE}, {@link Log}.{@code DEBUG}, {@link Log}.{@code INFO}, {@link Log}.{@code WARN},
     * {@link Log}.{@code ERROR} or {@link Log}.{@code ASSERT} (Default = {@link Log}.{@code ERROR})
     */
    public void setMinimumServerLevel(int minimumServerLevel) {
        this.minimumServerLevel = minimumServerLevel;
    }

    public void setNetworkLogSender(LogSender networkLogSender) {
        this.networkLogSender = networkLogSender;
    }

    /**
     * Sets whether to use the cached sending method
     * @param useCachedSending Whether to use the cached sending method or directly attempt to send the messages
     */

    public void setUseCachedSending(boolean useCachedSending) {
        this.useCachedSending = useCachedSending;
    }
}
