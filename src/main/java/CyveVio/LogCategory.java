package CyveVio;

/**
 * The category a connection writes a log line under.
 */
public enum LogCategory {
    CONNECTION;

    /**
     * The log context of this category.
     */
    public LogContext toContext() {
        return new LogContext(name(), null);
    }
}
