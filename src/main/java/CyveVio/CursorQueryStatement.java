package CyveVio;

/**
 * A call whose rows come back as a cursor in its first output value (a REF CURSOR). Rows and
 * columns are read from that cursor; a call that returns no cursor reads like a prepared query.
 */
public class CursorQueryStatement extends PreparedQueryStatement {
    private BaseStatement cursor;

    public CursorQueryStatement(String query, OracleOciClient client, OracleConnection connection,
            boolean expandMultiStatements, boolean autoCommit) {
        super(query, client, connection, expandMultiStatements, autoCommit);
    }

    /** The statement of the returned cursor, or this statement when there is none. */
    private BaseStatement rows() throws Exception {
        if (cursor == null) {
            Object value = getCursorValue(0);
            cursor = value instanceof BaseStatement ? (BaseStatement) value : this;
        }
        return cursor;
    }

    @Override
    public boolean next() throws Exception {
        BaseStatement source = rows();
        return source == this ? super.next() : source.next();
    }

    @Override
    public Object getValue(int column, int sqlType) throws Exception {
        BaseStatement source = rows();
        return source == this ? super.getValue(column, sqlType) : source.getValue(column, sqlType);
    }

    @Override
    public ColumnMetaData[] getColumns() throws Exception {
        BaseStatement source = rows();
        return source == this ? super.getColumns() : source.getColumns();
    }

    @Override
    public void clearResults() throws Exception {
        BaseStatement source = cursor;
        cursor = null;
        if (source != null && source != this) {
            source.close();
        }
        super.clearResults();
    }
}
