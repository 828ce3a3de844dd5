package CyveVio;

/**
 * Keeps one prepared statement per kind of metadata query (QueryTypes), so a query that is run
 * again with other parameters is not prepared again.
 */
class MetaDataHelper {
    private final OracleConnection connection;
    private final PreparedQueryStatement[] statements = new PreparedQueryStatement[QueryTypes.COUNT];
    private final String[] texts = new String[QueryTypes.COUNT];

    MetaDataHelper(OracleConnection connection) {
        this.connection = connection;
    }

    /** Closes every kept statement. */
    public void clear() throws Exception {
        for (int i = 0; i < statements.length; i++) {
            PreparedQueryStatement statement = statements[i];
            statements[i] = null;
            texts[i] = null;
            if (statement != null) {
                statement.close();
            }
        }
    }

    public PreparedQueryStatement getStatement(int queryType) {
        return statements[queryType];
    }

    /**
     * Keeps the statement of this kind when it has the same text on the connection's current
     * client; otherwise closes it and keeps a new one. After a reconnect the kept statements
     * belong to the closed client and are replaced.
     */
    public void prepare(String sql, int queryType) throws Exception {
        PreparedQueryStatement statement = connection.createCursor(sql, false);
        PreparedQueryStatement kept = statements[queryType];
        if (kept != null && sql.equals(texts[queryType]) && kept.getClient() == statement.getClient()) {
            return;
        }
        reset(queryType);
        statements[queryType] = statement;
        texts[queryType] = sql;
    }

    /** Closes and drops the statement of this kind; errors are ignored. */
    public void reset(int queryType) {
        PreparedQueryStatement statement = statements[queryType];
        statements[queryType] = null;
        texts[queryType] = null;
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                // the statement is dropped anyway
            }
        }
    }
}
