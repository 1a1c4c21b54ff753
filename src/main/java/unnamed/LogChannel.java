package unnamed;

/**
 * The channel a log belongs to
 *
 */
public enum LogChannel {
	/**
	 * SYSTEM is the default channel in LogConfig.
	 */
	USER, SYSTEM
}
