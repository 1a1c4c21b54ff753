/*
 * Read-only view of one log record: level, tag, message, cause and routing flags.
 */
package unnamed;

public interface LogEntry {
    String asString();
    int getLevel();
    String getMessage();
    String getTag();
    Throwable getThrowable();
    boolean logToFile();
    boolean logToServer();
}
