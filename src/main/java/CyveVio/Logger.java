package CyveVio;

/**
 * Writes log messages. The message takes MessageFormat-style {0} placeholders.
 */
public interface Logger {
    void log(int level, LogContext context, String message, Object... args);
}
