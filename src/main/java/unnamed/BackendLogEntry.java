/*
 * Turns a log entry that carries a channel and optional extra text into the JSON object the
 * backend log API receives. asJSONObject fills in the channel, a timestamp, a level name and a
 * numeric level, the message, a context (tag, random token, optional stack trace) and device
 * details, and asString returns that JSON as text. The superclass holds the combined message,
 * while this class keeps the plain message for the JSON.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class BackendLogEntry extends LogEntryImpl {
  
  /**
   * possible level names, where the level-2 is the index [<br/>
   * 0 -> VERBOSE, 1 -> DEBUG etc.
   */
  private static final String[] LEVEL_NAMES = {
      "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"
  };
  /**
   * The message without the extra text: "Upload failed" with extra "id=5" is stored here as
   * "Upload failed", but the superclass gets "Upload failed; id=5".
   */
  private String message;
  private LogChannel channel;
  private String extraMessage;
  
  /**
   * @param extraMessage - may null
   */
  public BackendLogEntry(final String message, final String tag, final int level,
      final boolean toFile, final boolean toServer, final Throwable throwable,
      final LogChannel channel, final String extraMessage) {
    // Extra text is appended only when it is non-null and non-empty, so an empty string gives the
    // same base message as null.
    super((extraMessage == null || extraMessage.isEmpty()) ? message
        : (message + "; " + extraMessage), tag, level, toFile, toServer, throwable);
    this.message = message;
    this.channel = channel;
    this.extraMessage = extraMessage;
  }
  
  /**
   * extraMessage stays null here, so the JSON has an empty "message_extra".
   */
  public BackendLogEntry(final LogEntry original) {
    // BackendLogSender uses this to wrap any other LogEntry, and such entries are always given the
    // SYSTEM channel.
    super(original.getMessage(), original.getTag(), original.getLevel(), original.logToFile(),
        original.logToServer(), original.getThrowable());
    this.message = original.getMessage();
    this.channel = LogChannel.SYSTEM;
  }
  
  /**
   * @return a random hex string with a length of 10 characters
   */
  private static String generateToken() {
    // Hex strings of random ints are 1 to 8 characters long, so the loop appends until there are
    // at least 10 and then cuts: for example 8 + 7 = 15 characters become the first 10.
    Random rand = new Random();
    StringBuilder builder = new StringBuilder();
    while (builder.length() < 10) {
      builder.append(Integer.toHexString(rand.nextInt()));
    }
    return builder.toString().substring(0, 10);
  }
  
  public JSONObject asJSONObject() {
    JSONObject data;
    try {
      data = new JSONObject();
      JSONObject context = new JSONObject();
      JSONObject extra = new JSONObject();
      
      data.put("channel", channel.name().toLowerCase(Locale.getDefault()));
      // The timestamp is taken when asJSONObject runs, so each serialization of the same entry
      // carries the current time.
      data.put("datetime", TextFormatter.formatToBackendDateWithMilliSeconds(new Date()));
      
      // the lowest level (VERBOSE = 2) has index 0, so we've to subtract 2 to get the index
      final int levelIdx = getLevel() - 2;
      // An Android level outside 2..7 gets a marker instead: level 8 gives index 6 and
      // "WRONG_LOGLEVEL(6)".
      data.put("level_name",
          (levelIdx >= 0 && levelIdx < LEVEL_NAMES.length) ? LEVEL_NAMES[levelIdx] : "WRONG_LOGLEVEL(" +
              levelIdx + ")");
      
      // Maps Android levels onto the backend's numeric scale (VERBOSE 50 up to ASSERT 550); any
      // other level becomes -1.
      int level;
      switch (getLevel()) {
        case Log.VERBOSE: // 2
          level = 50;
          break;
        case Log.DEBUG: // 3
          level = 100;
          break;
        case Log.INFO: // 4
          level = 200;
          break;
        case Log.WARN: // 5
          level = 300;
          break;
        case Log.ERROR: // 6 
          level = 400;
          break;
        case Log.ASSERT: // 7
          level = 550;
          break;
        default:
          level = -1;
          break;
      }
      data.put("level", level);
      data.put("message", message);
      data.put("message_extra", (extraMessage == null) ? "" : extraMessage);
      
      // add context
      context.put("tag", getTag());
      // A new token is generated on every call, so two serializations of the same entry never
      // share a token unless the random strings happen to match.
      context.put("token", generateToken()); // create a random string
      
      // add extra info
      extra.put("app_version", 11);
      extra.put("os_api_level", Build.VERSION.SDK_INT);
      extra.put("model_name", Build.MODEL);
      
      // add stacktrace on demand
      if (getThrowable() != null) {
        StringBuilder builder = new StringBuilder();
        try {
          StringWriter writer = new StringWriter();
          getThrowable().printStackTrace(new PrintWriter(writer));
          builder.append(writer);
        } catch (Exception exception) {
          // Fallback used only if printStackTrace into the StringWriter throws: the throwable's
          // toString and then one stack frame per line.
          builder.append(getThrowable()).append('\n');
          for (StackTraceElement element : getThrowable().getStackTrace()) {
            builder.append(element).append('\n');
          }
        }
        context.put("stacktrace", builder);
      }
      
      data.put("context", context);
      data.put("extra", extra);
    } catch (JSONException e) {
      // ignore; just create an empty json
      data = new JSONObject();
    }
    // Either the complete object or, after any JSONException, an empty one; BackendLogSender then
    // fails on getJSONObject("extra") and only logs the error.
    return data;
  }
  
  @Override
  public String asString() {
    return asJSONObject().toString();
  }
  
  /**
   * BackendLogSender uses the channel to choose between anonymous posting or caching, and between
   * the two authenticated endpoints.
   */
  public LogChannel getChannel() {
    return channel;
  }
}
