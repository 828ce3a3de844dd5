package CyveVio;

import java.io.ByteArrayOutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A statement of the provider on one OracleOciClient: sends its SQL, then reads the described
 * columns in blocks of the connection's fetch size. A text of several statements is split at its
 * semicolons; the statements after the first run as a chain of sub statements.
 */
public class BaseStatement {
    private static final Pattern PLSQL_BLOCK = Pattern.compile(
            "(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?((NON)?EDITIONABLE\\s+)?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE))\\b",
            Pattern.CASE_INSENSITIVE);

    /** Units read per call when an output LOB is longer than the inline size. */
    private static final int LOB_CHUNK_SIZE = 32768;

    private String query;
    private final OracleOciClient client;
    private final OracleConnection connection;
    private boolean expand;
    private int statementId = -1;
    private int updateCount;
    private QueryOptions options;
    private BaseStatement parent;
    private BaseStatement subStatement;
    private ParameterBatch parameters;

    private ColumnMetaData[] columns;
    private int[] nativeTypes;
    private Object[][] rows;
    private int rowCount;
    private int position = -1;
    private boolean initialized;
    private boolean eof;

    /**
     * @param expandMultiStatements true to split the text into its statements; the split is done
     *            on first use, so subclasses are fully built when createSubStatement runs
     */
    public BaseStatement(String sql, OracleOciClient client, OracleConnection connection, boolean expandMultiStatements) {
        this.query = sql;
        this.client = client;
        this.connection = connection;
        this.expand = expandMultiStatements;
    }

    /** The statement id from the upper half of a reply of executeQuery or prepareQuery. */
    static int statementIdOf(long reply) {
        return (int) (reply >>> 32);
    }

    /** The rows affected, from the lower half of a reply of executeQuery. */
    static int updateCountOf(long reply) {
        return (int) reply;
    }

    /**
     * Splits SQL text at the semicolons outside quotes and comments, dropping the semicolons and
     * empty statements. From a PL/SQL block on (BEGIN, DECLARE, CREATE PROCEDURE ...), the rest of
     * the text is one statement and keeps its semicolons.
     */
    static List<String> splitStatements(String sql) {
        List<String> parts = new ArrayList<String>();
        if (sql == null) {
            return parts;
        }
        int n = sql.length();
        int start = 0;
        boolean block = isBlock(sql, start);
        for (int i = 0; i < n && !block; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int end = sql.indexOf(c, i + 1);
                i = end < 0 ? n : end;
            } else if (c == '-' && sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? n : end;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 1;
            } else if (c == ';') {
                addStatement(parts, sql.substring(start, i));
                start = i + 1;
                block = isBlock(sql, start);
            }
        }
        if (start < n) {
            addStatement(parts, sql.substring(start));
        }
        return parts;
    }

    private static void addStatement(List<String> parts, String statement) {
        if (skipSpace(statement, 0) < statement.length()) {
            parts.add(statement.trim());
        }
    }

    private static boolean isBlock(String sql, int from) {
        int i = skipSpace(sql, from);
        return PLSQL_BLOCK.matcher(sql).region(i, sql.length()).lookingAt();
    }

    /** The index of the first character at or after from that is not blank or in a comment. */
    private static int skipSpace(String sql, int from) {
        int i = from;
        while (i < sql.length()) {
            if (Character.isWhitespace(sql.charAt(i))) {
                i++;
            } else if (sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? sql.length() : end + 1;
            } else if (sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? sql.length() : end + 2;
            } else {
                break;
            }
        }
        return i;
    }

    private void expand() {
        if (!expand) {
            return;
        }
        expand = false;
        List<String> parts = splitStatements(query);
        if (parts.isEmpty()) {
            return;
        }
        query = parts.get(0);
        BaseStatement last = this;
        for (int i = 1; i < parts.size(); i++) {
            last.subStatement = createSubStatement(parts.get(i));
            last = last.subStatement;
        }
    }

    /**
     * Runs the statement and the statements chained after it; autoCommit commits each one on
     * success.
     */
    public void execute(boolean autoCommit) throws Exception {
        expand();
        if (statementId >= 0) {
            client.closeQuery(statementId);
        }
        connection.logInfo(getLogLevel(), getSendMessage(), query);
        long reply = client.executeQuery(query, autoCommit);
        statementId = statementIdOf(reply);
        updateCount = updateCountOf(reply);
        connection.logInfo(5, getExecutedMessage(), query, String.format("%d", statementId));
        clearResults();
        if (subStatement != null) {
            subStatement.execute(autoCommit);
        }
    }

    /**
     * Runs the statement with one row of parameters.
     */
    public void execute(ParameterBatch ps) throws Exception {
        clearResults();
        parameters = ps;
        sendQuery(ps);
    }

    /**
     * Without parameters the text runs as it is; with them it is prepared and run with them bound
     * in their order.
     */
    public void sendQuery(ParameterBatch ps) throws Exception {
        if (ps == null || ps.isEmpty()) {
            execute(connection.getAutoCommit());
            return;
        }
        expand();
        if (statementId >= 0) {
            client.closeQuery(statementId);
        }
        statementId = statementIdOf(client.prepareQuery(query, connection.getAutoCommit()));
        connection.logInfo(getLogLevel(), getSendMessage(), query);
        updateCount = client.executeBatch(statementId, ps, connection.getNativeTypes(), null, true,
                connection.getFetchSize(), null);
        connection.logInfo(5, getExecutedMessage(), query, String.format("%d", statementId));
        if (subStatement != null) {
            subStatement.sendQuery(ps);
        }
    }

    /**
     * Describes the result and fetches its first block. False when there are no rows, or no result.
     */
    public boolean initialize() throws Exception {
        initialized = true;
        position = -1;
        rowCount = 0;
        rows = null;
        if (statementId < 0) {
            columns = new ColumnMetaData[0];
            eof = true;
            return false;
        }
        Object[] description = client.describeColumns(statementId, connection.getMaxLobSize(), connection.getDowncastNumbers());
        columns = (ColumnMetaData[]) description[0];
        nativeTypes = (int[]) description[1];
        if (columns.length == 0) {
            eof = true;
            return false;
        }
        rows = new Object[connection.getFetchSize()][columns.length];
        rowCount = client.fetchRows(statementId, rows, rows.length);
        eof = rowCount <= 0;
        return !eof;
    }

    /** Moves to the next row, fetching the next block when the current one is read. */
    public boolean next() throws Exception {
        if (!initialized) {
            initialize();
        }
        if (eof) {
            return false;
        }
        if (++position < rowCount) {
            return true;
        }
        rowCount = client.fetchRows(statementId, rows, rows.length);
        position = 0;
        eof = rowCount <= 0;
        return !eof;
    }

    /** The descriptions of the result's columns; empty when the statement has no result. */
    public ColumnMetaData[] getColumns() throws Exception {
        if (!initialized) {
            initialize();
        }
        return columns;
    }

    public int getColumnCount() throws Exception {
        return getColumns().length;
    }

    /**
     * The value of a column (0-based) of the current row as the JDBC type sqlType: NUMERIC and
     * DECIMAL as BigDecimal with the column's scale, the others as StringConverter.parse reads
     * them. SQL NULL gives null. A LOB longer than the inline size is read whole.
     */
    public Object getValue(int column, int sqlType) throws Exception {
        Object raw = rows[position][column];
        if (isInlineLimit(raw, nativeTypes[column])) {
            raw = readLob(column + 1, position, nativeTypes[column] == 112);
        }
        return convert(raw, column, sqlType);
    }

    private Object convert(Object raw, int column, int sqlType) throws Exception {
        if (raw == null) {
            return null;
        }
        if ((sqlType == Types.NUMERIC || sqlType == Types.DECIMAL) && raw instanceof String) {
            return connection.parseDecimal(raw, columns[column]);
        }
        return connection.getNativeTypes().parse(raw, sqlType);
    }

    /**
     * A value of the statement's single result row, such as the output values of a call, read
     * like getValue. An output LOB longer than the inline size is read whole.
     */
    public Object getResultValue(int column, int sqlType) throws Exception {
        if (!initialized) {
            initialize();
        }
        if (rowCount <= 0) {
            return null;
        }
        Object raw = rows[Math.max(position, 0)][column];
        int bindPosition = outBindPosition(column);
        if (bindPosition > 0 && isInlineLimit(raw, nativeTypes[column])) {
            raw = readLob(bindPosition, 0, nativeTypes[column] == 112);
        }
        return convert(raw, column, sqlType);
    }

    private boolean isInlineLimit(Object raw, int nativeType) {
        int size = raw instanceof String ? ((String) raw).length() : raw instanceof byte[] ? ((byte[]) raw).length : -1;
        return (nativeType == 112 || nativeType == 113) && size >= connection.getMaxLobSize();
    }

    /** The 1-based bind position of the output parameter whose value is in the column, or -1. */
    private int outBindPosition(int column) {
        int seen = 0;
        for (int i = 0; parameters != null && i < parameters.size(); i++) {
            if (parameters.get(i).getMode() != 0 && seen++ == column) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Reads a LOB from offset 1 on, in chunks: an output LOB (position = its bind position), or a
     * column (position = 1-based column) of a row of the last fetched block.
     */
    private Object readLob(int bindPosition, int row, boolean text) throws Exception {
        Object[] lob = client.openLob(statementId, bindPosition, row);
        long handle = (Long) lob[0];
        long length = (Long) lob[1];
        StringBuilder chars = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            long offset = 1;
            while (offset <= length) {
                byte[] chunk = client.readLobChunk(statementId, offset, length, LOB_CHUNK_SIZE, bindPosition, handle);
                if (chunk == null || chunk.length == 0) {
                    break;
                }
                if (text) {
                    String part = CharCodec.codec.decode(chunk);
                    chars.append(part);
                    offset += part.length();
                } else {
                    bytes.write(chunk, 0, chunk.length);
                    offset += chunk.length;
                }
            }
        } finally {
            client.closeLob(statementId, handle);
        }
        return text ? chars.toString() : bytes.toByteArray();
    }

    /**
     * The nested cursor in a column of the current row (or of the single result row), as a
     * statement to read it with; null when the column holds none.
     */
    public Object getCursorValue(int column) throws Exception {
        if (!initialized) {
            initialize();
        }
        if (rowCount <= 0) {
            return null;
        }
        Object raw = rows[Math.max(position, 0)][column];
        if (!(raw instanceof Number)) {
            return null;
        }
        BaseStatement cursor = new BaseStatement(null, client, connection, false);
        cursor.parent = this;
        cursor.statementId = ((Number) raw).intValue();
        cursor.options = options;
        return cursor;
    }

    /** Drops the read state; the statement on the server stays open. */
    public void clearResults() throws Exception {
        columns = null;
        nativeTypes = null;
        rows = null;
        rowCount = 0;
        position = -1;
        initialized = false;
        eof = false;
    }

    /** Closes this statement and its chain on the server. */
    public void close() throws Exception {
        clearResults();
        if (subStatement != null) {
            subStatement.close();
        }
        if (statementId >= 0) {
            client.closeQuery(statementId);
        }
        statementId = -1;
    }

    protected BaseStatement createSubStatement(String subQuery) {
        BaseStatement sub = new BaseStatement(subQuery, client, connection, false);
        sub.setOptions(options);
        return sub;
    }

    /** The statement this one is a view of (e.g. the call that returned a cursor), or null. */
    public BaseStatement getParent() {
        return parent;
    }

    /** The next statement of the text, or null. */
    public BaseStatement getSubStatement() {
        expand();
        return subStatement;
    }

    public OracleConnection getConnection() {
        return connection;
    }

    public OracleOciClient getClient() {
        return client;
    }

    /** The SQL of this statement (the first one of a split text). */
    public String getQuery() {
        expand();
        return query;
    }

    protected void setQueryText(String value) {
        query = value;
    }

    public int getStatementId() {
        return statementId;
    }

    protected void setStatementId(int value) {
        statementId = value;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    protected void setUpdateCount(int value) {
        updateCount = value;
    }

    public QueryOptions getOptions() {
        return options;
    }

    public void setOptions(QueryOptions value) {
        options = value;
    }

    protected String getSendMessage() {
        return "Sending query: {0}";
    }

    protected String getExecutedMessage() {
        return "Executed query {0}, Statement ID = {1}";
    }

    protected int getLogLevel() {
        return 2;
    }
}
