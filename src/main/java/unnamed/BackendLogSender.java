/*
 * Sends log entries to the backend. sendLog picks a path by state: with no context it caches the
 * entry; if the user is not fully authenticated, SYSTEM entries are posted anonymously with the
 * device UUID and others are cached; otherwise the entry goes through BackendClient to a system or
 * general endpoint. The failure callbacks cache the entry again except on HTTP 400 or backend code
 * 101. sendLogRaw ignores the authentication state, loads the stored user with id 1 and posts with
 * an explicit bearer header.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.DatabaseHelper;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BackendLogSender implements LogSender {
  
  /**
   * Sends the given Log entry to the backend.
   *
   * @param context in which you can send a log to the backend
   * @param logMessage to sendLog to backend
   */
  @Override
  public void sendLog(final Context context, final LogEntry logMessage) {
    // A null entry is dropped without caching.
    if (logMessage == null) return;
    
    // Entries that are not BackendLogEntry are wrapped and get the SYSTEM channel.
    BackendLogEntry serverLog = (logMessage instanceof BackendLogEntry) ? ((BackendLogEntry) logMessage) : new BackendLogEntry(
        logMessage);
    
    if (context == null) {
      // With no context nothing can be sent, so the entry is cached for a later retry.
      AppLogger.cacheLogEntry(serverLog);
      return;
    }
    
    BackendClient connection = BackendClient.getInstance(context);
    AndroidUser user = connection.getAndroidUser();
    
    // If any one of the three checks fails (not AUTHENTICATED, authentication not allowed, or user
    // not created), the anonymous branch is taken.
    if (user.getAuthenticationStatus() != AndroidUser.AuthenticationStatus.AUTHENTICATED ||
        !user.isAuthenticationAllowed() || !user.isCreated()) {
      // not authenticated: send system logs anonymously, cache all others
      if (serverLog != null) {
        if (context != null) {
          // Only SYSTEM-channel entries are posted without authentication; all other channels are
          // cached until the user is authenticated.
          if (serverLog.getChannel() == LogChannel.SYSTEM) {
            JSONArray logArray = new JSONArray();
            try {
              JSONObject logObject = serverLog.asJSONObject();
              // Adds the device UUID so anonymous logs can be told apart; if asJSONObject returned
              // an empty object, this throws, control reaches the catch below, and the entry is
              // neither sent nor cached.
              logObject.getJSONObject("extra")
                  .put("device_uuid",
                      BackendClient.getInstance(context).getAndroidUser().getUUID());
              logArray.put(logObject);
              // The body is always a one-element JSON array.
              JsonBody bodyArr = new JsonBody(logArray.toString(), "UTF-8");
              
              SharedBackendClient client = new SharedBackendClient(context);
              client.post(context, "/api/mobile-anon/log", bodyArr, new Headers(), true,
                  new ResponseHandler() {
                    @Override
                    public void onFailure(final int responseCode, final Headers headers,
                        final JSONObject json, final Throwable e) {
                      AppLog.errorIfDevelop(
                          "Could not send log to backend anonymously (code = " + responseCode +
                              ", JSONObject = " + json + "): ", e);
                      // Dont analyze error if it's 400 (Bad request)
                      if (responseCode != 400 && json != null) {
                        try {
                          // org.json's getJSONObject throws instead of returning null, so a body
                          // without "error" reaches the catch and the entry is cached.
                          if (json.getJSONObject("error") != null) {
                            if (json.getJSONObject("error").getInt("code") != 101) {
                              AppLogger.cacheLogEntry(serverLog);
                            }
                          }
                        } catch (JSONException jsonEx) {
                          AppLog.errorIfDevelop(
                              "Could not get backend code from JSONObject error response: ",
                              jsonEx);
                          AppLogger.cacheLogEntry(serverLog);
                        }
                      }
                    }
                    
                    @Override
                    public void onSuccess(final int responseCode, final JSONObject response) {
                      AppLog.infoIfDevelop(
                          "Successfully sent log to backend anonymously (code " + responseCode +
                              ", JSONObject " + response + ")");
                    }
                  });
            } catch (JSONException e) {
              AppLog.errorIfDevelop(
                  "An error occurred while creating a JSONObject to send it to the backend anonymously: ",
                  e);
            }
          } else {
            AppLogger.cacheLogEntry(serverLog);
          }
        } else {
          AppLogger.cacheLogEntry(serverLog);
        }
      }
      
      return;
    }
    
    // The callback only logs the result and caches the entry again if sending failed.
    JSONArray logArray = new JSONArray();
    // Authenticated path: the entry is sent as a one-element array, without the device UUID.
    logArray.put(serverLog.asJSONObject());
    JsonBody bodyArr = new JsonBody(logArray.toString(), "UTF-8");
    
    // send object as Log to other api url
    final String uri = (serverLog.getChannel() == LogChannel.SYSTEM) ? "/api/mobile/log-system" : "/api/mobile/log";
    // Final copy so the anonymous listener can capture it for caching again.
    final BackendLogEntry entry = serverLog;
    connection.sendDataJson(context, uri, bodyArr, new AuthResultListener() {
      @Override
      public void onSuccess(final int responseCode, final JSONObject response) {
        AppLog.debugIfDevelop(
            "Successfully sent log to backend (code " + responseCode + ", JSONObject " +
                response + ")");
      }
      
      @Override
      public void onError(int responseCode, int authResult, final Exception exception) {
        
        AppLog.errorIfDevelop("Couldn't send log to backend :", exception);
        // Dont analyze error if it's 400 (Bad request)
        if (responseCode != 400 && authResult != 101) {
          AppLogger.cacheLogEntry(entry);
        }
      }
    });
  }
  
  /**
   * Sends the given log entry directly to the anonymous log url, authorized with the bearer
   * token of the stored {@link AndroidUser}.
   *
   * @param context app context of the current running app
   * @param logMessage which was stored before
   */
  @Override
  public void sendLogRaw(final Context context, final LogEntry logMessage) {
    // Unlike sendLog, a null context drops the entry instead of caching it.
    if (context == null || logMessage == null) return;
    
    BackendLogEntry serverLog = (logMessage instanceof BackendLogEntry) ? ((BackendLogEntry) logMessage) : new BackendLogEntry(
        logMessage);
    SharedBackendClient client = new SharedBackendClient();
    JSONArray logArray = new JSONArray();
    
    try {
      JSONObject logObject = serverLog.asJSONObject();
      logObject.getJSONObject("extra")
          .put("device_uuid", BackendClient.getInstance(context).getAndroidUser().getUUID());
      logArray.put(logObject);
      JsonBody bodyArr = new JsonBody(logArray.toString(), "UTF-8");
      
      AndroidUser user = null;
      try {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        Dao<AndroidUser, Integer> russianDollsDao = helper.getAndroidUserDao();
        // Only the user row with id 1 is read; an SQLException leaves user null, and then nothing
        // is sent.
        user = (russianDollsDao.queryForId(1));
      } catch (SQLException e1) {
        AppLog.errorIfDevelop("SQL Exception", e1);
      }
      
      if (user != null) {
        Headers reqHeaders = new Headers();
        reqHeaders.add("Authorization", "Bearer " + user.getBearerToken());
        reqHeaders.add("mc-client-id", "com.example.app");
        reqHeaders.add("Content-Type", "application/json");
        reqHeaders.add("User-Agent", "fitplay - Version: 11");
        
        // The target URL can be overridden with the system property "backend.log.url"; failures
        // are only logged, and the entry is not cached.
        client.postRaw(context, System.getProperty("backend.log.url", "https://api.backend.example/api/mobile-anon/log"), bodyArr,
            reqHeaders, true, new ResponseHandler() {
              @Override
              public void onSuccess(final int responseCode, final JSONObject json) {
                AppLog.log("Successful send log about SSL Error to backend");
              }
              
              @Override
              public void onFailure(final int responseCode, final Headers headers,
                  final JSONObject json, final Throwable failure) {
                AppLog.errorIfDevelop("Failed sending logs for ssl failure ", failure);
              }
            });
      }
    } catch (JSONException e) {
      AppLog.errorIfDevelop("Excption parsing json for sending log", e);
    }
  }
  
}
