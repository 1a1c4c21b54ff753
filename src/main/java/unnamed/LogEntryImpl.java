package unnamed;

/**
 * You can override this class to make your own format of the log entries.
 * Don't forget to also override the LogConfig.createLogEntry method to use
 * your LogEntry implementation.
 */
public class LogEntryImpl implements LogEntry {
	private int level;
	private String message;
	private String tag;
	private Throwable throwable;
	private boolean logToFile;
	private boolean logToServer;
	
	/**
	 * Creates a new LogEntry with the given details.
	 * @param message The message
	 * @param tag The Logging tag
	 * @param level The priority of this message. Should be one of the android.util.Log priority constants
	 * @param logToFile Whereas this message should be logged in a file on the phone
	 * @param logToServer Whereas this message should be send to the server
	 * @param throwable The exception that caused the log message. If none, this should be null
	 */
	public LogEntryImpl(String message, String tag, int level, boolean logToFile, boolean logToServer, Throwable throwable) {
		// Values are stored as given, without checks.
		this.level = level;
		this.message = message;
		this.tag = tag;
		this.throwable = throwable;
		this.logToFile = logToFile;
		this.logToServer = logToServer;
	}

	@Override
	public String asString() {
        // For example, tag "LOG", level 4 and message "started" give "LOG (4): started". A
        // throwable appends "; caused by " and its toString(), and a null message prints as
        // "null".
        return tag + " (" + level + "): " + message + (throwable != null ? "; caused by " + throwable : "");
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public Throwable getThrowable() {
		return throwable;
	}

	@Override
	public boolean logToFile() {
		return logToFile;
	}

	@Override
	public boolean logToServer() {
		return logToServer;
	}
}
