/*
 * Sets up the app-wide logging configuration: a tag prefix and default tag, separate minimum
 * levels for logcat, file and server output, and cached server sending through a BackendLogSender.
 * Entries it creates are BackendLogEntry objects, so the sender can turn them into JSON and route
 * them by channel. The cache file locations stay unset until setFilesDir is called.
 */
package unnamed;

import android.util.Log;

import java.io.File;

final class AppLogConfig extends LogConfig {

  public AppLogConfig() {
    setLogTagPrefix("GR::");
    setDefaultLogTag("LOG");
    setDefaultLogLevel(Log.DEBUG);
    setMinimumLogLevel(AppEnvironment.LOG_DEFAULT_MIN_LOG_LEVEL);
    setMinimumFileLevel(AppEnvironment.LOG_DEFAULT_MIN_LOG_LEVEL_TO_FILE);
    // The server threshold is fixed at Log.ERROR (6), while the logcat and file minimums come from
    // AppEnvironment.
    setMinimumServerLevel(Log.ERROR);
    setCacheAllServerLogs(false);
    setDefaultLogToFile(true);
    setDefaultLogToServer(false);
    setLogInternal(AppEnvironment.DEVELOP_MODE);
    setNetworkLogSender(new BackendLogSender());
    // LogSendingScheduler.startSendingLogs reads this flag through isUseCachedSending and
    // schedules nothing when it is false.
    setUseCachedSending(true);
    addSkipClass(AppLogger.class);
    addSkipClass(AppLog.class);
  }

  /**
   * All four log and cache files live in the app's files directory; AppLog.loadConfig sets it.
   */
  void setFilesDir(File fileDir) {
    setLogFile(new File(fileDir, "log.txt"));
    setLogCacheFile(new File(fileDir, "log.cache"));

    setLogMessageCacheFile(new File(fileDir, "message.cache"));
    setLogUserEventCacheFile(new File(fileDir, "userevents.cache"));
  }

  @Override
  public BackendLogEntry createLogEntry(final String message, final String tag, final int level,
      final boolean toFile, final boolean toServer, final Throwable throwable) {
    // The base-signature factory always uses LogChannel.SYSTEM with no extra text, so these
    // entries go to the system endpoint when the user is authenticated and to the anonymous
    // endpoint when not.
    return new BackendLogEntry(message, tag, level, toFile, toServer, throwable, LogChannel.SYSTEM,
        null);
  }

  /**
   * Lets callers choose the channel; a non-SYSTEM entry is posted to "/api/mobile/log" when the
   * user is authenticated and is only cached when not.
   */
  public BackendLogEntry createLogEntry(final String message, final String tag, final int level,
      final boolean toFile, final boolean toServer, final Throwable throwable,
      final LogChannel channel, final String extraMessage) {
    return new BackendLogEntry(message, tag, level, toFile, toServer, throwable, channel,
        extraMessage);
  }
}
