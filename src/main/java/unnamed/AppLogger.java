package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Static entry point for all logging. Every call builds or takes a LogEntry and hands it to
 * dispatchLog, which decides between the Android log, the log files and the network log sender
 * according to the current LogConfig.
 */
public class AppLogger {
    /**
     * Replaced as a whole by setLogConfig and restoreDefaultConfig. Every method reads this field
     * afresh, so a replacement takes effect with the next log call.
     */
    private static LogConfig logConfig = new LogConfig();
    /**
     * Tag for the logger's own error messages. It depends on the config prefix, so it is
     * recomputed whenever logConfig is replaced.
     */
    private static String logTag = logConfig.getLogTagPrefix() + AppLogger.class.getSimpleName();

    /**
     * Finds the tag of the code that called the logging method. Frame 0 is this method, where the
     * Throwable is created, and frame 1 is the public AppLogger method, so the search starts at
     * frame 2. This holds only while resolveCallerTag is called directly from the public method;
     * an extra helper in between shifts the caller by one frame. The tag is the config prefix plus
     * the simplified class name.
     */
    private static String resolveCallerTag() {
        String tag;

        try {
            StackTraceElement[] st = (new Throwable()).getStackTrace();
            // Classes in this list are stepped over, so the first frame outside them names the
            // caller. If every frame from 2 on is listed, the default tag is used.
            ArrayList<String> skipClasses = logConfig.skipClasses;
            if (!skipClasses.isEmpty()) {
                int i = 2;
                while(i < st.length) {
                    if (!skipClasses.contains(st[i].getClassName())) {
                        String className = st[i].getClassName();
                        className = simplifyClassName(className);
                        return logConfig.getLogTagPrefix() + className;
                    }
                    ++i;
                }
                return logConfig.getDefaultLogTag();
            }
            // Without a skip list, frame 2 is taken as it is.
            String className = st[2].getClassName();
            className = simplifyClassName(className);
            tag = logConfig.getLogTagPrefix() + className;
        } catch (Exception ex) {
            tag = logConfig.getDefaultLogTag();
        }

        return tag;
    }

    /**
     * Drops the package and anonymous-class numbers. "a.b.Outer$1" becomes "Outer$1", then
     * "Outer". For a named nested class only the part from the last '$' is kept, with the '$':
     * "a.b.Outer$Inner$2" becomes "Outer$Inner", then "$Inner". A name without a dot is kept
     * whole, since lastIndexOf gives -1 and the substring starts at 0.
     */
    private static String simplifyClassName(String className) {
        className = className.substring(className.lastIndexOf('.') + 1, className.length());
        className = className.replaceAll("\\$\\d+", "");

        int index = className.lastIndexOf('$');
        if (index != -1) {
            className = className.substring(index, className.length());
        }

        return className;
    }

    /**
     * Does nothing when no network log sender is configured. The context is passed on as given and
     * can be null, since most public log methods dispatch without one.
     */
    private static void sendNetworkLog(final Context context, final LogEntry logEntry) {
        LogSender networkLogSender = logConfig.getNetworkLogSender();
        if (networkLogSender != null) {
            networkLogSender.sendLog(context, logEntry);
        }
    }

    /**
     * <p>
     * This method appends the entry as a single line to the specified log file, but only
     * if that file is one of the files known to the log config and was initialized successfully.
     * </p>
     *
     * @param logFile The file to which to write to.
     * @param logEntry The log entry to write.
     */
    private static void writeLogFile(File logFile, LogEntry logEntry) {
        if (logEntry == null || logFile == null) {
            return;
        }

        // Each of the four known files is paired with one flag, which dispatchLog sets from the
        // result of initLogFile. The pairs are logFile with logDebug, the user event cache with
        // logError, the message cache with logInfo and the log cache with logWarning. Here the
        // flags mean "file initialized", not log levels. Any other file is refused.
        boolean writable;
        if (logFile.equals(logConfig.logFile)) {
            writable = logConfig.logDebug;
        } else if (logFile.equals(logConfig.logUserEventCacheFile)) {
            writable = logConfig.logError;
        } else if (logFile.equals(logConfig.logMessageCacheFile)) {
            writable = logConfig.logInfo;
        } else {
            writable = logFile.equals(logConfig.logCacheFile) && logConfig.logWarning;
        }
        // While the flag is false the entry is dropped without a message. cacheLogEntry does not
        // initialize files itself, so its entries are written only once dispatchLog has
        // initialized the log cache file.
        if (!writable) {
            return;
        }

        FileWriter logFileWriter = null;
        try {
            // If createNewFile returns false, the entry is dropped quietly. If it throws, the
            // catch below reports it.
            if (!logFile.exists() && !logFile.createNewFile()) {
                return;
            }

            String entry = logEntry.asString();
            // Each entry must take exactly one line. Every CR and every LF becomes a space on its
            // own, so "a\r\nb" is written as "a  b" with two spaces, followed by one "\n".
            entry = entry.replaceAll("\\n|\\r", " ") + "\n";

            // Append mode keeps earlier entries. A new writer is opened for each entry and closed
            // in finally.
            logFileWriter = new FileWriter(logFile, true);
            logFileWriter.write(entry);
        } catch (Exception e) {
            Log.e(logTag, "Could not write log entry to file: ", e);
        } finally {
            if (logFileWriter != null) {
                try {
                    logFileWriter.close();
                } catch (IOException e) {
                    Log.e(logTag, "Could not close log file writer: ", e);
                }
            }
        }
    }

    /**
     * All log entries go through this method. Based on the flags of the log
     * entry, it decides which outputs (Android log, log file, server) must
     * be used.
     *
     * The message is forwarded to the Android system log if its log level
     * is higher than or equal to the configured minimum log level.
     *
     * @param logEntry The log entry to put out
     * @param logChannel The log channel to select the log file and log method
     * @param context The application context
     */
    private static void dispatchLog(final LogEntry logEntry, final LogChannel logChannel, final Context context) {
        // A null entry is ignored, for example one passed through the public log(LogEntry)
        // overloads.
        if (logEntry == null) {
            return;
        }

        // logVerbose marks that all four files were initialized. Until then each dispatch retries
        // initLogFile for the files whose flag is still false, so a file that failed once can
        // succeed on a later call. Once all four succeed, no further attempts are made.
        if (!logConfig.logVerbose) {
            if (!logConfig.logDebug) {
                logConfig.logDebug = logConfig.initLogFile(logConfig.logFile);
            }

            if (!logConfig.logWarning) {
                logConfig.logWarning = logConfig.initLogFile(logConfig.logCacheFile);
            }

            if (!logConfig.logInfo) {
                logConfig.logInfo = logConfig.initLogFile(logConfig.logMessageCacheFile);
            }

            if (!logConfig.logError) {
                logConfig.logError = logConfig.initLogFile(logConfig.logUserEventCacheFile);
            }

            logConfig.logVerbose = logConfig.logDebug && logConfig.logWarning &&
                    logConfig.logInfo && logConfig.logError;
        }

        // An entry counts for the server when it asks for it or its level reaches the minimum
        // server level. Such an entry is left out of the final write to the main log file. Other
        // entries are written there only when they ask for it or reach the minimum file level.
        // Example with minimum server level ERROR and minimum file level INFO: a WARN entry
        // without flags goes to the file, an ERROR entry does not.
        boolean logServerize = logEntry.logToServer() || logEntry.getLevel() >= logConfig.getMinimumServerLevel();
        boolean logFile = !logServerize && (logEntry.logToFile() || logEntry.getLevel() >= logConfig.getMinimumFileLevel());

        // This threshold only decides printing to the Android log. A level that is none of the six
        // Android constants passes the check but prints nothing, because the switch has no
        // default.
        if (logEntry.getLevel() >= logConfig.getMinimumLogLevel()) {
            switch (logEntry.getLevel()) {
                case Log.VERBOSE:
                    Log.v(logEntry.getTag(), logEntry.getMessage(), logEntry.getThrowable());
                    break;
                case Log.DEBUG:
                    Log.d(logEntry.getTag(), logEntry.getMessage(), logEntry.getThrowable());
                    break;
                case Log.INFO:
                    Log.i(logEntry.getTag(), logEntry.getMessage(), logEntry.getThrowable());
                    break;
                case Log.WARN:
                    Log.w(logEntry.getTag(), logEntry.getMessage(), logEntry.getThrowable());
                    break;
                case Log.ERROR:
                    Log.e(logEntry.getTag(), logEntry.getMessage(), logEntry.getThrowable());
                    break;
                case Log.ASSERT:
                    Log.wtf(logEntry.getTag(), logEntry.getMessage(), logEntry.getThrowable());
                    break;
            }
        }

        // Channel output runs after printing and before the main log file. A null channel makes
        // this switch throw NullPointerException. A channel other than USER or SYSTEM gets no
        // channel output.
        switch (logChannel) {
            case USER:
                // USER entries go either to the user event cache file or straight to the network
                // sender, never both.
                if (logConfig.isUseCachedSending()) {
                    writeLogFile(logConfig.getLogUserEventCacheFile(), logEntry);
                } else {
                    sendNetworkLog(context, logEntry);
                }
                break;
            case SYSTEM:
                // Only calls with a context get this step, in which ERROR entries are sent and
                // INFO entries are cached. The overloads without a context pass null and skip it.
                if (context != null) {
                    if (logEntry.getLevel() == Log.ERROR) {
                        sendNetworkLog(context, logEntry);
                    } else if (logEntry.getLevel() == Log.INFO) {
                        writeLogFile(logConfig.getLogMessageCacheFile(), logEntry);
                    }
                }

                // This check is independent of the step above. With a context, an ERROR or INFO
                // entry that also counts for the server is handled by both blocks. The
                // send here is made even when context is null.
                if (logServerize) {
                    if (logConfig.isUseCachedSending()) {
                        writeLogFile(logConfig.getLogMessageCacheFile(), logEntry);
                    } else {
                        sendNetworkLog(context, logEntry);
                    }
                }
                break;
        }

        // The main log file is written last, after the channel outputs.
        if (logFile) {
            writeLogFile(logConfig.getLogFile(), logEntry);
        }
    }

    /**
     * Writes a log entry to the log cache file.
     *
     * @param logEntry The log entry which to write to the log cache file.
     */
    public static void cacheLogEntry(LogEntry logEntry) {
        // Writes directly to the log cache file, bypassing levels, channels and the Android log.
        // The write is still gated by logWarning, as described in writeLogFile.
        writeLogFile(logConfig.getLogCacheFile(), logEntry);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void debug(String message) {
        // resolveCallerTag is called directly here, as in every public log method, so frame 2 is
        // the caller of debug. Overloads without a context pass null, which skips the context-only
        // step of the SYSTEM channel.
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.DEBUG, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void debug(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.DEBUG, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param context Application context.
     */
    public static void debug(String message, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.DEBUG, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void error(String message) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.ERROR, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);

    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param context Application context.
     */
    public static void error(String message, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.ERROR, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);

    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param throwable The throwable to log.
     */
    public static void error(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.ERROR, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);

    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param throwable The throwable to log.
     * @param context Application context.
     */
    public static void error(String message, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.ERROR, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Provides access to the {@link unnamed.LogConfig} object used by the AppLogger class.
     *
     * @return the {@link unnamed.LogConfig} object used by the AppLogger class.
     */
    public static LogConfig getLogConfig() {
        // Returns the live config, not a copy, so changes to it apply to the next log call.
        return logConfig;
    }

    /**
     * Returns the computed log entry tag.
     *
     * @return The computed log entry tag.
     */
    public static String getTag() {
        // Called directly so that the tag names the caller of getTag.
        return resolveCallerTag();
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void info(String message) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.INFO, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void info(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.INFO, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param context Application context.
     */
    public static void info(String message, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.INFO, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class with the default log level and sets the logTag
     * and message properties. If the level of the entry is at least the minimum log level it will also perform a log
     * using the associated Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void log(String message) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), logConfig.getDefaultLogLevel(),
                logConfig.isDefaultLogToFile(), logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param level The custom level of the log entry.
     */
    public static void log(String message, int level) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), level, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param level The custom level of the log entry.
     * @param throwable The throwable to log.
     */
    public static void log(String message, int level, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), level, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param level The custom level of the log entry.
     * @param logToFile A flag indicating whether the log entry should also be written to the log file.
     */
    public static void log(String message, int level, boolean logToFile) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), level, logToFile,
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param level The custom level of the log entry.
     * @param logToFile A flag indicating whether the log entry should also be written to the log file.
     * @param logToServer A flag indicating whether the log entry should also be sent to the log server.
     */
    public static void log(String message, int level, boolean logToFile, boolean logToServer, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), level, logToFile, logToServer,
                throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param level The custom level of the log entry.
     * @param logToFile A flag indicating whether the log entry should also be written to the log file.
     * @param logToServer A flag indicating whether the log entry should also be sent to the log server.
     * @param context Application context.
     */
    public static void log(String message, int level, boolean logToFile, boolean logToServer, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), level, logToFile, logToServer,
                throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class with the default log level and sets the logTag
     * and message properties. If the level of the entry is at least the minimum log level it will also perform a log
     * using the associated Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log
     * @param throwable The throwable to log
     */
    public static void log(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), logConfig.getDefaultLogLevel(),
                logConfig.isDefaultLogToFile(), logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class without a message and with the default log level.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param throwable The throwable to log
     */
    public static void log(Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(null, resolveCallerTag(), logConfig.getDefaultLogLevel(),
                logConfig.isDefaultLogToFile(), logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Dispatches the given log entry on the default log channel.
     *
     * @param logEntry The log entry to put out
     */
    public static void log(LogEntry logEntry) {
        // The entry's own tag, level and flags are used as given. No caller tag is resolved.
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Dispatches the given log entry on the default log channel.
     *
     * @param logEntry The log entry to put out
     * @param context The application context.
     */
    public static void log(LogEntry logEntry, Context context) {
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Dispatches the given log entry on the given log channel.
     *
     * @param logEntry The log entry to put out
     * @param logChannel The log channel to select the log file and log method
     * @param context The application context
     */
    public static void log(LogEntry logEntry, LogChannel logChannel, Context context) {
        dispatchLog(logEntry, logChannel, context);
    }

    /**
     * Creates an error entry that is marked for file and server logging and passes it
     * directly to the raw sending method of the network log sender, if one is set.
     *
     * @param exception The exception to log.
     */
    public static void logErrorRaw(Context context, String tag, Throwable exception) {
        LogSender networkLogSender = logConfig.getNetworkLogSender();
        if (networkLogSender != null) {
            // Bypasses dispatchLog, so nothing is printed, no level or channel check applies and
            // nothing is written to a file. The entry is created only when a sender exists, with
            // both the file and server flags set to true. The tag argument fills the first
            // argument of createLogEntry, the slot the other methods use for the message, while
            // the entry's tag is resolved from the caller.
            LogEntry logEntry = logConfig.createLogEntry(tag, resolveCallerTag(), Log.ERROR, true, true, exception);
            networkLogSender.sendLogRaw(context, logEntry);
        }
    }

    /**
     * Restores the default configuration object of the AppLogger.
     */
    public static void restoreDefaultConfig() {
        // logTag is recomputed because it depends on the new config's prefix. Settings made on the
        // previous config are lost.
        logConfig = new LogConfig();
        logTag = logConfig.getLogTagPrefix() + AppLogger.class.getSimpleName();
    }

    /**
     * Sets the {@link unnamed.LogConfig} object to be used by the AppLogger class.
     *
     * @param logConfig An instance of a {@link unnamed.LogConfig} object.
     */
    public static void setLogConfig(LogConfig logConfig) {
        // A null config is ignored and the current one stays in place.
        if (logConfig != null) {
            AppLogger.logConfig = logConfig;
            logTag = AppLogger.logConfig.getLogTagPrefix() + AppLogger.class.getSimpleName();
        }
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void verbose(String message) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.VERBOSE, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void verbose(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.VERBOSE, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param context Application context.
     */
    public static void verbose(String message, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.VERBOSE, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void warn(String message) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.WARN, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), null);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);

    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     */
    public static void warn(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.WARN, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The message to log.
     * @param context Application context.
     */
    public static void warn(String message, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.WARN, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The prefix message for the throwable.
     * @param throwable The throwable to print a stack trace of.
     */
    public static void wtf(String message, Throwable throwable) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.ASSERT, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), null);
    }

    /**
     * Creates a new instance of the {@link unnamed.LogEntry} class and sets the logTag, level and message properties.
     * If the level of the entry is at least the minimum log level it will also perform a log using the associated
     * Android log methods. The created entry is then dispatched to the configured outputs.
     *
     * @param message The prefix message for the throwable.
     * @param throwable The throwable to print a stack trace of.
     * @param context Application context.
     */
    public static void wtf(String message, Throwable throwable, Context context) {
        LogEntry logEntry = logConfig.createLogEntry(message, resolveCallerTag(), Log.ASSERT, logConfig.isDefaultLogToFile(),
                logConfig.isDefaultLogToServer(), throwable);
        dispatchLog(logEntry, logConfig.getDefaultLogChannel(), context);
    }
}
