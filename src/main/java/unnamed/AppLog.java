/*
 * AppLog is a static front over AppLogger. It builds LogEntry objects through the shared
 * AppLogConfig, on either the system or the user channel, and later uploads the cached log file to
 * the backend. Class initialization installs the config. loadConfig must then be called with a
 * Context to supply the files directory, the levels and the file/server defaults from ConfigEntry.
 * sendLogFileToBackend reads the file line by line and splits the lines by channel into two JSON
 * arrays. It posts each array to its own route and truncates the file from the request callbacks,
 * while a static flag blocks overlapping uploads.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AppLog {

    /**
     * Becomes true only after loadConfig has applied every setting and never goes back to false,
     * so later calls with another Context do not re-read ConfigEntry.
     */
    private static boolean configLoaded;

    private AppLog() {
    }

    static {
        // Runs on the first use of AppLog, before any method body. Every method that casts
        // AppLogger.getLogConfig() to AppLogConfig depends on this config being the one installed
        // here, and the debug call below needs the config to be set first.
        LogConfig logConfig = new AppLogConfig();
        AppLogger.setLogConfig(logConfig);
        debug(AppEnvironment.DEVELOP_MODE ? "The app runs in develop mode." : "The app runs in real mode.");
    }



    /**
     * These develop-only helpers write straight to logcat under a fixed tag and never go through
     * AppLogger, so the config levels and the file/server flags do not apply to them.
     */
    static void infoIfDevelop(String message) {
        if(AppEnvironment.DEVELOP_MODE) {
            Log.i("GR::MyLog", message);
        }
    }

    static void errorIfDevelop(String message, Throwable t) {
        if(AppEnvironment.DEVELOP_MODE) {
            Log.e("GR::MyLog", message, t);
        }
    }

    static void debugIfDevelop(String message) {
        if(AppEnvironment.DEVELOP_MODE) {
            Log.d("GR::MyLog", message);
        }
    }

    /**
     * Builds an INFO entry on the system channel with both the file and server flags fixed to
     * false. The tag is taken from AppLogger at the moment of the call.
     */
    public static void cinfo(String message, Context context) {
        String tag = getTag();
        LogEntry logEntry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message, tag, Log.INFO, false, false, null, LogChannel.SYSTEM, null);
        AppLogger.log(logEntry, context);
    }

    /**
     * Like cinfo(String, Context), with the value as the entry's extra message.
     */
    public static void cinfo(String message, String value, Context context) {
        LogEntry logEntry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message, getTag(), Log.INFO, false, false, null, LogChannel.SYSTEM, value);
        AppLogger.log(logEntry, context);
    }

    public static void cinfo(String message, float value, Context context) {
        // The float is formatted with String.valueOf, so 1.5f becomes the extra message "1.5".
        cinfo(message, String.valueOf(value), context);
    }

    public static void debug(String message) {
        AppLogger.debug(message);
    }

    public static void debug(String message, Throwable throwable) {
        AppLogger.debug(message, throwable);
    }

    public static void error(String message) { AppLogger.error(message); }

    public static void error(String message, Context context) {
        AppLogger.error(message, context);
    }

    public static void error(String message, String extraText, Context context) {
        error(message, extraText, null, context);
    }

    /**
     * Unlike cinfo, the file and server flags come from the config defaults that loadConfig set.
     * The throwable may be null, as the three-argument overload passes it.
     */
    public static void error(String message, String extraText, Throwable throwable, Context context) {
        AppLogConfig logConfig = (AppLogConfig) AppLogger.getLogConfig();
        LogEntry entry = logConfig.createLogEntry(message, getTag(),
                Log.ERROR, logConfig.isDefaultLogToFile(), logConfig.isDefaultLogToServer(),
                throwable, LogChannel.SYSTEM, extraText);

        AppLogger.log(entry, context);
    }

    public static void error(String message, Throwable throwable) {
        AppLogger.error(message, throwable);
    }

    public static void error(String message, Throwable throwable, Context context) {
        AppLogger.error(message, throwable, context);
    }

    /**
     * Both flags are forced to true, and the entry goes straight to BackendLogSender.sendLogRaw
     * instead of through AppLogger.log. A warning is logged through AppLogger first.
     */
    public static void errorRaw(String message, Throwable throwable, Context context) {
        AppLog.warn("Sending error raw to backend");
        LogEntry logEntry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message, getTag(),
                Log.ERROR, true, true, throwable, LogChannel.SYSTEM, null);
        new BackendLogSender().sendLogRaw(context, logEntry);
    }

    public static File getLogCacheFile() {
        return AppLogger.getLogConfig().getLogCacheFile();
    }

    public static File getLogfile() {
        return AppLogger.getLogConfig().getLogFile();
    }

    public static File getMessageLogCacheFile() {
        return AppLogger.getLogConfig().getLogMessageCacheFile();
    }

    public static String getTag() {
        return AppLogger.getTag();
    }

    public static File getUserEventCacheFile() {
        return AppLogger.getLogConfig().getLogUserEventCacheFile();
    }

    public static void info(String message) {
        AppLogger.info(message);
    }

    public static void info(String message, Throwable throwable) {
        // Forwards to AppLogger.debug, so the entry takes debug's level, not info's.
        AppLogger.debug(message, throwable);
    }

    public static void loadConfig(Context context) {
        // A null context returns before configLoaded is set, so a later call with a real context
        // still loads the config.
        if (context == null) {
            return;
        }
        if (!configLoaded) {
            LogConfig config = AppLogger.getLogConfig();
            ((AppLogConfig) config).setFilesDir(context.getFilesDir());
            config.setDefaultLogLevel(ConfigEntry.getLogLevel(context));
            // In develop mode the minimum level is forced to VERBOSE, whatever ConfigEntry holds.
            config.setMinimumLogLevel(
                    AppEnvironment.DEVELOP_MODE ?
                    Log.VERBOSE
                    :
                    ConfigEntry.getMinimumLogLevel(context)
            );
            config.setDefaultLogToFile(ConfigEntry.isLogToFile(context));
            config.setDefaultLogToServer(ConfigEntry.isLogToBackend(context));
            configLoaded = true;
        }
    }

    public static void log(String message) {
        AppLogger.log(message);
    }

    public static void log(String message, int priority) {
        AppLogger.log(message, priority);
    }

    public static void log(String message, int priority, Throwable throwable) {
        AppLogger.log(message, priority, throwable);
    }

    public static void log(String message, int priority, boolean toFile, boolean toServer,
                           Context context) {
        AppLogger.log(message, priority, toFile, toServer, null, context);
    }

    public static void log(String message, int priority, boolean toFile, boolean toServer, Throwable throwable,
                           Context context) {
        AppLogger.log(message, priority, toFile, toServer, throwable, context);
    }

    public static void log(String message, Throwable throwable) {
        AppLogger.log(message, throwable);
    }

    public static void log(Throwable throwable) {
        AppLogger.log(throwable);
    }

    public static void logUserEvent(String message, int priority, Context context) {
        // User events use the user channel with file false and server true. The channel is also
        // passed to AppLogger.log explicitly.
        LogEntry logEntry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message, getTag(), priority, false, true, null,
                LogChannel.USER, null);
        AppLogger.log(logEntry, LogChannel.USER, context);
    }

    public static void logUserEvent(String message, Context context) {
        LogEntry logEntry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message, getTag(), Log.INFO, false, true, null,
                LogChannel.USER, null);
        AppLogger.log(logEntry, LogChannel.USER, context);
    }

    /**
     * Like logUserEvent(String, Context), with the extra values as a JSON object in the entry's
     * extra message.
     */
    public static void logUserEvent(String message, Map<String, String> extra, Context context) {
        // The map becomes a JSON object string, so {"screen" -> "home"} is stored as
        // {"screen":"home"}.
        LogEntry logEntry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message, getTag(), Log.INFO, false, true, null,
                LogChannel.USER, new JSONObject(extra).toString());
        AppLogger.log(logEntry, LogChannel.USER, context);
    }

    public static void sendCachedLogsToBackend(Context context) {
        File logfile = getLogCacheFile();
        // Uploads only when the cache file exists, has content and a network connection is
        // reported. Otherwise the file is left for a later call.
        if (logfile.exists() && logfile.length() > 0 && NetworkUtil.hasNetworkConnection(context)) {
            sendLogFileToBackend(logfile, context);
        }
    }

    /**
     * Set to true before the requests go out. It is reset in each request callback and on a read
     * failure, and while it is true sendLogFileToBackend only writes a develop message and
     * returns.
     */
    private static boolean sendingLogFile;

    /**
     * Reads out the logfile and sends all contained log entries to the backend. System logs will be send to a separate route.
     *
     * @param logfile The logfile
     * @param context The context to use
     */
    public static synchronized void sendLogFileToBackend(final File logfile, final Context context) {
        if (sendingLogFile) {
            infoIfDevelop("Already sending logfile.");
        } else {
            // If any precondition fails, or the user is not AUTHENTICATED, the method returns
            // without logging anything and the file stays as it is.
            if (logfile != null && logfile.exists() && logfile.length() != 0 && context != null) {
                BackendClient backendClient = BackendClient.getInstance(context);
                if (backendClient.getAndroidUser().getAuthenticationStatus() == AndroidUser.AuthenticationStatus.AUTHENTICATED) {
                    StringBuilder systemLogJsonContent = new StringBuilder("[");
                    StringBuilder userLogJsonContent = new StringBuilder("[");
                    BufferedReader bufferedReader = null;
                    int length = 0;

                    try {
                        // Read at most a quarter of the free memory, but no more than 2 MB
                        long maxLength = Math.min(Runtime.getRuntime().freeMemory() / 4, 1024 * 1024 * 2);
                        bufferedReader = new BufferedReader(new FileReader(logfile));


                        String line;
                        try {
                            // readLine runs before the length check, so the line read when the
                            // limit is reached is dropped, while the last kept line can push the
                            // total over the limit. With maxLength 2,097,152 and 1000-character
                            // lines, 2098 lines are kept (2,098,000 characters).
                            while ((line = bufferedReader.readLine()) != null && length < maxLength) {
                                if (!line.isEmpty()) {
                                    // The channel is found by substring. A line containing
                                    // "channel":"system" goes to the system array, and every other
                                    // non-empty line, whatever its channel, goes to the user
                                    // array.
                                    if (line.contains("\"channel\":\"" + LogChannel.SYSTEM.name().toLowerCase
                                            (Locale.getDefault()) + "\"")) {
                                        systemLogJsonContent.append(line).append(", ");
                                    } else {
                                        userLogJsonContent.append(line).append(", ");
                                    }
                                    // Counts characters of kept lines, not bytes, and skips empty
                                    // lines. The summary entry below still compares this count
                                    // with logfile.length(), which is in bytes.
                                    length += line.length();
                                }
                            }
                        } catch(OutOfMemoryError error) {
                            // Lines appended before the error stay in the builders, and the
                            // partial content is still sent below.
                            errorIfDevelop("Logfile is too big. Sending only a part of it.", null);
                        }
                    } catch (OutOfMemoryError error) {
                        // As in the inner catch, reading stops and whatever was collected is still
                        // sent.
                        errorIfDevelop("Logfile is too big. Sending only a part of it.", null);
                    }
                    catch (IOException e) {
                        errorIfDevelop("An error occurred while reading from the logfile to send it to the backend.", e);
                        // On a read error nothing is sent and nothing is cleared. The flag was not
                        // yet true, so resetting it changes nothing.
                        sendingLogFile = false;
                        return;
                    }
                    finally {
                        if (bufferedReader != null)
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                errorIfDevelop("Could not close log file reader: ", e);
                            }
                    }
                    // Set after reading and before either request, so a call made while requests
                    // are pending returns early.
                    sendingLogFile = true;
                    // A length above 1 means at least one line follows the "[". The last system
                    // line still ends with ", ", so the summary entry becomes the final element
                    // before "]".
                    if (systemLogJsonContent.length() > 1) {
                        systemLogJsonContent.append(new BackendLogEntry("Sending " + length + " out of " + logfile.length() + " bytes from file. All remaining file data would be too big and cause an OutOfMemoryError, so it will be deleted.", "GR::MyLog", Log.INFO, false, false, null, LogChannel.SYSTEM, null).asString()).append("]");
                        JsonBody systemLogJsonBody = new JsonBody(systemLogJsonContent.toString(), "UTF-8");
                        BackendClient.getInstance(context).sendDataJson(context, "/api/mobile/log-system", systemLogJsonBody, new AuthResultListener() {
                            @Override
                            public final void onError(int status, int code, Exception e) {
                                errorIfDevelop("An error occurred while sending the system logs from the logfile " + logfile + " to backend: ", e);
                                // Status 400 with code 101 clears the file just as success does.
                                // Any other error keeps the file for the next upload attempt.
                                if (status == 400 && code == 101) {
                                    clearLogFile(logfile, "Could not create the logfile after deleting.");
                                }
                                sendingLogFile = false;
                            }

                            @Override
                            public final void onSuccess(int status, JSONObject jsonObject) {
                                debugIfDevelop("Successfully sent the system logs from the logfile " + logfile + " to backend (code " + status + ", JSONObject " + jsonObject + ")");
                                // Truncates the whole file, including user lines that may still be
                                // in flight in the other request.
                                clearLogFile(logfile, "Could not create the logfile after deleting.");
                                sendingLogFile = false;
                            }
                        });
                    }
                    // Here the trailing ", " is trimmed instead of being followed by an extra
                    // element. For example, "[a, b, " becomes "[a, b]".
                    if (userLogJsonContent.length() > 1) {
                        // Remove last occurrence of ", "
                        if (userLogJsonContent.charAt(userLogJsonContent.length() - 2) == ',' && userLogJsonContent.charAt(userLogJsonContent.length() - 1) == ' ') {
                            userLogJsonContent.setLength(userLogJsonContent.length() - 2);
                        }
                        userLogJsonContent.append("]");
                        JsonBody jsonBody = new JsonBody(userLogJsonContent.toString(), "UTF-8");
                        // Set again because the system request's callback may already have reset
                        // the flag.
                        sendingLogFile = true;
                        BackendClient.getInstance(context).sendDataJson(context, "/api/mobile/log", jsonBody, new AuthResultListener() {
                            @Override
                            public final void onError(int status, int code, Exception e) {
                                errorIfDevelop("An error occurred while sending the user events from the logfile " + logfile + " to backend: ", e);
                                if (status == 400 && code == 101) {
                                    clearLogFile(logfile, "COuld not create the logfile after deleting.");
                                }
                                sendingLogFile = false;
                            }

                            @Override
                            public final void onSuccess(int status, JSONObject jsonObject) {
                                debugIfDevelop("Successfully sent the user events from the logfile " + logfile + " to backend (code " + status + ", JSONObject " + jsonObject + ")");
                                clearLogFile(logfile, "COuld not create the logfile after deleting.");
                                sendingLogFile = false;
                            }
                        });
                    }
                }
            }
        }
    }

    private static void clearLogFile(File logfile, String recreateFailedMessage) {
        // Opening a PrintWriter on the file truncates it to zero length. If that throws
        // FileNotFoundException, the file is deleted and recreated empty. recreateFailedMessage is
        // logged only when createNewFile returns false.
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(logfile);
        } catch (FileNotFoundException e) {
            errorIfDevelop("Could not delete contents of logfile " + logfile + ": ", e);
            if (logfile.delete()) {
                infoIfDevelop("The logfile has been deleted to clear it.");
                try {
                    if (!logfile.createNewFile()) {
                        errorIfDevelop(recreateFailedMessage, null);
                    }
                } catch (IOException e1) {
                    errorIfDevelop("Could not create the logfile after deleting it: ", e1);
                }
            } else {
                infoIfDevelop("The logfile was not deleted for clearing the contents.");
            }
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    public static void verbose(String message) {
        AppLogger.verbose(message);
    }

    public static void verbose(String message, Throwable throwable) {
        AppLogger.verbose(message, throwable);
    }

    public static void warn(String message) {
        AppLogger.warn(message);
    }

    public static void warn(String message, Throwable throwable) {
        AppLogger.warn(message, throwable);
    }

    public static void wtf(String message, String extraText, Throwable throwable, Context context) {
        // Uses ASSERT priority with the config's default file/server flags on the system channel.
        // extraText goes into the entry's extra message.
        LogEntry entry = ((AppLogConfig) AppLogger.getLogConfig()).createLogEntry(message,
                getTag(), Log.ASSERT, AppLogger.getLogConfig().isDefaultLogToFile(),
                AppLogger.getLogConfig().isDefaultLogToServer(), throwable, LogChannel.SYSTEM,
                extraText);

        AppLogger.log(entry, context);
    }

    public static void wtf(String message, Throwable throwable, Context context) {
        AppLogger.wtf(message, throwable, context);
    }
}
