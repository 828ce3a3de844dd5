package CyveVio;

import java.util.Hashtable;

/**
 * Opens the core connections of the driver and keeps the connection strings stored under a name,
 * which a {@code config:} URL refers to.
 */
public final class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    private final Hashtable<String, String> storedConfigs = new Hashtable<>();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * Stores a connection string under a name; a null connection string removes the name.
     */
    public void storeConfig(String name, String connectionString) {
        if (connectionString == null) {
            storedConfigs.remove(name);
        } else {
            storedConfigs.put(name, connectionString);
        }
    }

    /**
     * The connection string stored under the name, or null.
     */
    public Object getStoredConfig(String name) {
        return name == null ? null : storedConfigs.get(name);
    }

    /**
     * Opens a core connection on the merged configuration (keys lowercase and normalised).
     */
    public Object open(String clientName, String connectionString, Hashtable<String, Object> config) throws Exception {
        return new CoreConnection(clientName, connectionString, config);
    }
}
