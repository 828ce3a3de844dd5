package CyveVio;

/**
 * The logger of one connection: a message is written when its level is within the verbosity.
 */
public interface ConnectionLogger extends Logger {
    boolean isEnabled(int level, LogContext context);
}
