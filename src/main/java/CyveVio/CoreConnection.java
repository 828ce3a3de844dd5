package CyveVio;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection of the driver's core, opened by ConnectionManager on the merged configuration.
 * It answers settings by name ignoring case, tags the connection for the logs and owns the logger
 * that Logfile and Verbosity ask for. It creates the Oracle provider that runs the connection's SQL,
 * and the cache of the procedure metadata it reads.
 */
public class CoreConnection implements ConnectionContext {
    private static final AtomicInteger connections = new AtomicInteger();

    private final Hashtable<String, Object> config;
    private final String userConnection;
    private final FileConnectionLogger logger;
    private final OracleConnection provider;
    private final CachingMetaData metaData;

    /**
     * @param clientName the client that opens the connection, e.g. "JDBC Driver"
     * @param connectionString the connection string the configuration was parsed from (its pairs are in config)
     * @param config the merged settings, keys lowercase without spaces or underscores
     */
    CoreConnection(String clientName, String connectionString, Hashtable<String, Object> config) throws Exception {
        this.config = config;
        this.userConnection = clientName + "-" + connections.incrementAndGet();
        String logfile = getProperty("Logfile");
        this.logger = Strings.isBlank(logfile) ? null : new FileConnectionLogger(logfile.trim(), Strings.toInt(getProperty("Verbosity"), 1));
        try {
            this.provider = new OracleConnection(this);
            this.metaData = new CachingMetaData(this);
            if (Strings.toBoolean(getProperty("ConnectOnOpen"), false)) {
                provider.connect(false);
            }
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    /**
     * The Oracle provider that runs this connection's SQL.
     */
    public OracleConnection getProvider() {
        return provider;
    }

    /**
     * The parameters of a stored procedure or function, in position order (a function's return
     * value first). They are read once per routine; a name of no routine fails.
     */
    public ParamDescriptor[] getRoutineParameters(String packageName, String routineName, String schema) throws Exception {
        metaData.getProcedures(packageName, routineName, schema);
        return metaData.getColumns(packageName, routineName, schema);
    }

    /**
     * The setting of that name, ignoring case, spaces and underscores; null when it is not set or not text.
     * "_userconnection" is the tag of this connection.
     */
    @Override
    public String getProperty(String name) {
        if (name == null) {
            return null;
        }
        if (name.equalsIgnoreCase("_userconnection")) {
            return userConnection;
        }
        Object value = config.get(name.toLowerCase());
        if (value == null) {
            value = config.get(Utilities.normalizeName(name));
        }
        return value instanceof String ? (String) value : null;
    }

    /**
     * The logger, or null when no Logfile is set.
     */
    @Override
    public ConnectionLogger getLogger() {
        return logger;
    }

    /**
     * The catalog name the connection reports, set through CustomizedDefaultCatalogName; null when not set.
     */
    @Override
    public String getCatalogName() {
        return getProperty("CustomizedDefaultCatalogName");
    }

    /**
     * True for a property whose value is never written to the log.
     */
    public boolean isHiddenProperty(String key) {
        return ProductInfo.getLogOptions().isHidden(key);
    }

    /**
     * The nested {@code key=value;} pairs of a value made fit for the log: hidden pairs are left
     * out and secret values masked. Text that does not parse is masked whole.
     */
    public String sanitize(String s) {
        LogOptions options = ProductInfo.getLogOptions();
        List<String[]> pairs;
        try {
            pairs = ConnectionStringParser.pairs(s);
        } catch (SQLException e) {
            return LogOptions.MASK;
        }
        StringBuilder result = new StringBuilder();
        for (String[] pair : pairs) {
            if (!options.isHidden(pair[0])) {
                result.append(pair[0]).append('=').append(Utilities.formatLogValue(pair[0], pair[1], options)).append(';');
            }
        }
        return result.toString();
    }

    /**
     * Writes a message with MessageFormat-style {0} arguments when the level is within the Verbosity.
     */
    public void log(int level, LogCategory category, String message, Object... args) {
        if (logger == null) {
            return;
        }
        LogContext context = category.toContext().forConnection(userConnection);
        if (logger.isEnabled(level, context)) {
            logger.log(level, context, message, args);
        }
    }

    /**
     * Closes the server connection, then the log file.
     */
    public void close() throws Exception {
        try {
            if (provider != null) {
                provider.disconnect();
            }
        } finally {
            if (logger != null) {
                logger.close();
            }
        }
    }
}
