/*
 * Holds a log category name and an optional connection tag; instances never change, so
 * forConnection returns a tagged copy and shared constants stay untagged.
 */
package CyveVio;

/**
 * The category a log line is written under, optionally tagged with the user connection.
 */
public class LogContext {
    public static final LogContext INFO = new LogContext("INFO", null);
    public static final LogContext DETAIL = new LogContext("DETAIL", null);

    private final String name;
    private final String connection;

    public LogContext(String name, String connection) {
        this.name = name;
        this.connection = connection;
    }

    /**
     * Keeps this name and replaces any existing tag.
     */
    public LogContext forConnection(String userConnection) {
        return new LogContext(name, userConnection);
    }

    public String getName() {
        return name;
    }

    public String getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        // For example, DETAIL tagged with "c1" prints "DETAIL|c1", and untagged it prints
        // "DETAIL".
        return connection == null ? name : name + "|" + connection;
    }
}
