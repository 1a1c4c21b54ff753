/*
 * Periodically sends two log cache files, user events and messages, to the backend on two Handler
 * loops, each with its own interval taken from ConfigEntry. startSendingLogs does nothing when
 * cached sending is off or a run is already active, and stopSendingLogs removes the pending
 * callbacks. The Handlers are created with new Handler(), so they bind to the Looper of the thread
 * that calls startSendingLogs.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public final class LogSendingScheduler {
  
  Context context;
  Handler mainHandler;
  Handler messageHandler;
  float userEventIntervalMs;
  float defaultIntervalMs;
  private Runnable userEventRunnable, messageRunnable;
  private boolean sending = false;
  
  public LogSendingScheduler(Context context) {
    this.context = context;
  }
  
  public final void startSendingLogs() {
    if (!AppLogger.getLogConfig().isUseCachedSending() || sending) {
      return;
    }
    
    Log.d("ApplikeTimedSender", "Started sending logs");
    
    // The configured intervals are in seconds and converted to milliseconds, with 500 ms as the
    // floor: 2.0 gives 2000 ms, and both 0.3 and 0.5 give 500 ms.
    userEventIntervalMs = ConfigEntry.getUserEventLogIntervall(context) > 0.5f ? ConfigEntry.getUserEventLogIntervall(
        context) * 1000 : 500f;
    defaultIntervalMs = ConfigEntry.getDefaultLogIntervall(context) > 0.5f ? ConfigEntry.getDefaultLogIntervall(
        context) * 1000 : 500f;
    
    mainHandler = new Handler();
    messageHandler = new Handler();
    
    userEventRunnable = new Runnable() {
      @Override
      public void run() {
        AppLog.sendLogFileToBackend(AppLog.getUserEventCacheFile(), context);
        // Each run schedules itself again, so sending repeats until stopSendingLogs removes the
        // callback.
        mainHandler.postDelayed(this, (long) userEventIntervalMs);
      }
    };
    
    messageRunnable = new Runnable() {
      @Override
      public void run() {
        AppLog.sendLogFileToBackend(AppLog.getMessageLogCacheFile(), context);
        messageHandler.postDelayed(this, (long) defaultIntervalMs);
      }
    };
    
    // The first sends happen only after one full interval, not right away.
    messageHandler.postDelayed(messageRunnable, (long) defaultIntervalMs);
    mainHandler.postDelayed(userEventRunnable, (long) userEventIntervalMs);
    
    // Set last, so stopSendingLogs only touches Handlers and Runnables that this method has
    // already created.
    sending = true;
  }
  
  public final void stopSendingLogs() {
    if (sending) {
      mainHandler.removeCallbacks(userEventRunnable);
      messageHandler.removeCallbacks(messageRunnable);
      sending = false;
    }
  }
}
