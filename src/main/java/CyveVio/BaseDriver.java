package CyveVio;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * The base of the JDBC driver classes.
 */
public abstract class BaseDriver {
    protected BaseDriver() throws SQLException {
    }

    /**
     * Refuses a connection property whose normalised name (lowercase, without spaces or underscores)
     * is not one of the known names.
     */
    protected void checkPropertyName(HashSet<String> knownNames, String name) throws SQLException {
        if (!knownNames.contains(name)) {
            throw new SQLException("Unknown connection property: " + name + ".");
        }
    }
}
