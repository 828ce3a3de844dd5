package CyveVio;

import java.sql.SQLException;

/**
 * Helpers of the driver's connect path.
 */
public final class DriverUtil {
    private DriverUtil() {
    }

    /**
     * The connection string of a URL remainder: the configuration stored under that text, or else the text itself.
     */
    public static String resolveConnectionString(String urlRemainder) {
        Object stored = ConnectionManager.getInstance().getStoredConfig(urlRemainder);
        return stored == null ? urlRemainder : stored.toString();
    }

    /**
     * The exception a failed driver call reports.
     */
    public static SQLException createException(String message) {
        return new SQLException(message == null ? "The driver call failed." : message);
    }
}
