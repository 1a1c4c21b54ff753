package unnamed;

import android.content.Context;

/**
 * 
 * Every log sender needs to implement this interface
 *
 */
public interface LogSender {
	/**
	 * Sends the log entry
	 * 
	 * @param context
	 *            A context
	 * @param logEntry
	 *            The log entry
	 */
	void sendLog(Context context, LogEntry logEntry);

	/** Same as sendLog, but sends the log in raw text format */
	void sendLogRaw(Context context, LogEntry logEntry);
}
