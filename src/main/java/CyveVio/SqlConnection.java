package CyveVio;

/**
 * A connection that prepares and runs statements and answers table lookups from its catalogue.
 */
interface SqlConnection {
    /**
     * The tables whose names match the pattern; null arguments match everything.
     */
    ProcedureInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

    SqlStatement prepareStatement(StatementRequest request) throws Exception;

    /**
     * Binds the parameters in order and runs the statement; maxRows 0 sets no limit.
     */
    SqlResult executeStatement(SqlStatement statement, ParameterBatch parameters, int maxRows) throws Exception;
}
