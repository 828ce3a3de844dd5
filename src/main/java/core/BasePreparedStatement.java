/*
 * Collects parameter values by 1-based index in a sorted map, checks that they run without gaps
 * from 1, and sends them with the fixed SQL through a provider statement created anew for every
 * execution. Single executions go through run(), which closes earlier results, records the new
 * provider statement as current and executes it with the bound values. A batch works differently:
 * it snapshots and clears the queued rows, prepares one provider statement, binds each row, works
 * out per-column byte limits and sends the rows one by one, marking the last. Every typed setter
 * ends in set(), and the Calendar variants shift times first.
 */
package core;

import CyveVio.BatchParameter;
import CyveVio.ParameterBatch;
import CyveVio.PreparedQueryStatement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A JDBC prepared statement. Its set calls fill one row of parameters (markers "?" or ":n", in
 * their order in the text); each execution sends the SQL with that row through a provider
 * PreparedQueryStatement, and a batch sends its rows as iterations of one execution. Byte arrays,
 * input streams and Blobs go as BLOBs, Readers and Clobs as CLOBs, in chunks.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement {
    /**
     * Kept exactly as given; markers are not parsed here, only passed to the provider with each
     * new statement.
     */
    protected final String sql;
    /** The values set, by 1-based parameter index. */
    protected final TreeMap<Integer, BatchParameter> parameters = new TreeMap<Integer, BatchParameter>();
    /**
     * Rows queued by addBatch, each already checked for gaps by values(); cleared by clearBatch
     * and by executeBatch.
     */
    private final List<ParameterBatch> batches = new ArrayList<ParameterBatch>();

    /**
     * The kind and the three result-set settings go to the base statement unchanged.
     */
    public BasePreparedStatement(BaseConnection connection, int kind, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        super(connection, kind, resultSetType, resultSetConcurrency, resultSetHoldability);
        this.sql = sql;
    }

    /**
     * A new provider statement for the SQL.
     */
    protected PreparedQueryStatement createProviderStatement() throws Exception {
        // A fresh provider statement is created for every run and every batch, so no state is
        // carried from one execution to the next.
        return provider().createCursor(sql, false);
    }

    /**
     * The parameters the provider statement is sent with, from one row of set values.
     */
    protected ParameterBatch bind(PreparedQueryStatement statement, ParameterBatch values) throws Exception {
        // By default the row goes to the provider unchanged; subclasses can override this to
        // convert values for the provider statement.
        return values;
    }

    /**
     * The values set, in index order; an index left out below the highest one set fails.
     */
    protected ParameterBatch values() throws SQLException {
        // Relies on the TreeMap iterating keys in ascending order. For example, with indexes 1, 2
        // and 4 set, the entry for 4 arrives when the batch holds two values, so 3 is expected and
        // "Parameter 3 is not set." is thrown with SQLSTATE 07001. No indexes set gives an empty
        // batch.
        ParameterBatch batch = new ParameterBatch();
        for (Map.Entry<Integer, BatchParameter> entry : parameters.entrySet()) {
            if (entry.getKey() != batch.size() + 1) {
                throw new SQLException("Parameter " + (batch.size() + 1) + " is not set.", "07001");
            }
            batch.add(entry.getValue());
        }
        return batch;
    }

    /**
     * Runs the SQL with the values set; the provider statement is kept for the results.
     */
    protected PreparedQueryStatement run() throws SQLException {
        checkOpen();
        // Earlier results are closed before the new provider statement replaces them.
        closeResults();
        try {
            PreparedQueryStatement statement = createProviderStatement();
            // Recorded as current before execute is called, so the statement is held even when
            // execute throws.
            current = statement;
            // Set values stay in the map after the run, so the next execution reuses them unless
            // they are replaced or cleared.
            statement.execute(bind(statement, values()));
            return statement;
        } catch (Exception e) {
            // Any provider failure, checked or not, surfaces as one SQLException.
            throw BaseResultSet.toSQLException(e);
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Kept in the resultSet field so that getMetaData can reach its columns.
        resultSet = new BaseResultSet(this, run());
        return resultSet;
    }

    @Override
    public int executeUpdate() throws SQLException {
        // execute reports true when the statement produced rows; those count as an error for an
        // update.
        if (execute()) {
            throw new SQLException("The statement returned rows: " + sql);
        }
        // The update count is the one the base statement holds after takeResult.
        return updateCount;
    }

    @Override
    public boolean execute() throws SQLException {
        PreparedQueryStatement statement = run();
        // Kept as position as well as current so the base statement's result handling can move on
        // from it.
        position = statement;
        try {
            return takeResult(statement);
        } catch (Exception e) {
            throw BaseResultSet.toSQLException(e);
        }
    }

    @Override
    public void addBatch() throws SQLException {
        checkOpen();
        // Snapshots the current values as one row; a gap in the indexes fails here rather than at
        // executeBatch.
        batches.add(values());
    }

    @Override
    public void clearBatch() throws SQLException {
        checkOpen();
        batches.clear();
    }

    /**
     * Sends the rows added as the iterations of one execution. The rows affected are counted for
     * the batch as a whole, so each row reports SUCCESS_NO_INFO unless the batch has a single row.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        closeResults();
        // The queue is copied and cleared before anything is sent, so it is empty afterwards
        // whether the batch succeeds or fails.
        List<ParameterBatch> rows = new ArrayList<ParameterBatch>(batches);
        batches.clear();
        int[] counts = new int[rows.size()];
        // Every row starts as SUCCESS_NO_INFO; an empty queue returns a zero-length array without
        // creating a provider statement.
        Arrays.fill(counts, SUCCESS_NO_INFO);
        if (rows.isEmpty()) {
            return counts;
        }
        try {
            PreparedQueryStatement statement = createProviderStatement();
            current = statement;
            // Prepared once for all rows, unlike run(), which executes directly with one row.
            statement.prepare();
            List<ParameterBatch> bound = new ArrayList<ParameterBatch>();
            for (ParameterBatch row : rows) {
                bound.add(bind(statement, row));
            }
            // The limits come from the bound rows, so sizes reflect any conversion made by bind.
            int[] limits = limits(bound);
            statement.setBatchLimits(limits, bound.size());
            for (int i = 0; i < bound.size(); i++) {
                // The last flag marks the final row, i.e. the last iteration of the single
                // execution.
                statement.sendParams(bound.get(i), limits, i == bound.size() - 1);
            }
            if (rows.size() == 1) {
                // With one row, the whole count belongs to it.
                counts[0] = statement.getUpdateCount();
            }
            return counts;
        } catch (Exception e) {
            SQLException cause = BaseResultSet.toSQLException(e);
            // Wrapped as a BatchUpdateException with an empty update-count array, keeping the
            // message, SQLSTATE, error code and cause of the converted exception.
            throw new BatchUpdateException(cause.getMessage(), cause.getSQLState(), cause.getErrorCode(), new int[0], cause);
        }
    }

    /** The largest size in bytes of each parameter's text or binary values over the rows; 0 for other values. */
    private static int[] limits(List<ParameterBatch> rows) {
        // The column count comes from the first row; rows are non-empty here because executeBatch
        // returns early on an empty queue.
        int[] limits = new int[rows.get(0).size()];
        for (ParameterBatch row : rows) {
            // Columns past the first row's length are not measured.
            for (int i = 0; i < row.size() && i < limits.length; i++) {
                Object value = row.get(i).getValue();
                // Strings count in UTF-8 bytes, not characters: "héllo" is 6 bytes, since é takes
                // 2. A column holding "héllo" in one row and "ab" in another gets a limit of 6; a
                // byte[3] gives 3; nulls, numbers and streams give 0.
                int size = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8).length
                        : value instanceof byte[] ? ((byte[]) value).length : 0;
                limits[i] = Math.max(limits[i], size);
            }
        }
        return limits;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // The Statement overloads that take SQL text all fail, because the SQL is fixed when the
        // statement is created.
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    /**
     * Sets a parameter's value with its JDBC type.
     */
    protected void set(int parameterIndex, int sqlType, Object value) throws SQLException {
        // The index must be at least 1; no upper bound is checked, and values() catches gaps.
        checkOpen();
        if (parameterIndex < 1) {
            throw new SQLException("Parameter index out of range: " + parameterIndex);
        }
        // A later call for the same index replaces the earlier value. The parameter's name is its
        // index as text.
        parameters.put(parameterIndex, new BatchParameter(String.valueOf(parameterIndex), sqlType, value));
    }

    @Override
    public void clearParameters() throws SQLException {
        checkOpen();
        // Only the current values are cleared; rows already queued by addBatch stay.
        parameters.clear();
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        set(parameterIndex, sqlType, null);
    }

    /**
     * The type name is not used; the value is recorded as a null of the given type.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        set(parameterIndex, sqlType, null);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        set(parameterIndex, Types.BOOLEAN, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        set(parameterIndex, Types.TINYINT, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        set(parameterIndex, Types.SMALLINT, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        set(parameterIndex, Types.INTEGER, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        set(parameterIndex, Types.BIGINT, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        set(parameterIndex, Types.FLOAT, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        set(parameterIndex, Types.DOUBLE, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        set(parameterIndex, Types.DECIMAL, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        set(parameterIndex, Types.VARCHAR, x);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        set(parameterIndex, Types.NVARCHAR, value);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        set(parameterIndex, Types.VARBINARY, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        set(parameterIndex, Types.DATE, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        set(parameterIndex, Types.TIME, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        set(parameterIndex, Types.TIMESTAMP, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        // Nulls pass through unchanged; otherwise the time is shifted from the given calendar to
        // the default one through BaseResultSet.shift before being stored as a DATE.
        setDate(parameterIndex, x == null || cal == null ? x : new Date(BaseResultSet.shift(x, cal, Calendar.getInstance())));
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        setTime(parameterIndex, x == null || cal == null ? x : new Time(BaseResultSet.shift(x, cal, Calendar.getInstance())));
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        Timestamp value = x;
        if (x != null && cal != null) {
            value = new Timestamp(BaseResultSet.shift(x, cal, Calendar.getInstance()));
            // The shifted value is built from milliseconds, so the original nanoseconds are copied
            // back to keep sub-millisecond precision.
            value.setNanos(x.getNanos());
        }
        setTimestamp(parameterIndex, value);
    }

    /**
     * A number goes as the Java type of INTEGER, FLOAT or DOUBLE, a String with the type CLOB as a
     * character stream; other values go as they are.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        Object value = x;
        if (x instanceof Number && targetSqlType == Types.INTEGER) {
            // For example, a Long 5 with INTEGER is stored as Integer 5, and a BigDecimal 1.5 with
            // FLOAT as the float 1.5; the set type stays the target type.
            value = ((Number) x).intValue();
        } else if (x instanceof Number && targetSqlType == Types.FLOAT) {
            value = ((Number) x).floatValue();
        } else if (x instanceof Number && targetSqlType == Types.DOUBLE) {
            value = ((Number) x).doubleValue();
        } else if (x instanceof String && (targetSqlType == Types.CLOB || targetSqlType == Types.NCLOB)) {
            // Wrapping the String in a reader makes it go the same way as setCharacterStream
            // values.
            value = new StringReader((String) x);
        }
        set(parameterIndex, targetSqlType, value);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // The scale or length is not used.
        setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        checkOpen();
        // Goes through the BatchParameter constructor that takes no JDBC type, unlike the other
        // setters, which all name a type.
        parameters.put(parameterIndex, new BatchParameter(String.valueOf(parameterIndex), x));
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        set(parameterIndex, Types.BLOB, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // The length is not used here or in the other length-taking stream setters below; the
        // stream is stored as it is.
        setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        setBinaryStream(parameterIndex, inputStream);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        setBinaryStream(parameterIndex, inputStream);
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        set(parameterIndex, Types.BLOB, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        set(parameterIndex, Types.CLOB, reader);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        setCharacterStream(parameterIndex, value);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        setCharacterStream(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        set(parameterIndex, Types.CLOB, x);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        // An NClob is a Clob, so it is stored with the CLOB type.
        setClob(parameterIndex, value);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        // ASCII bytes are decoded into characters and sent as a CLOB reader; a null stream stays a
        // null CLOB value.
        setCharacterStream(parameterIndex, x == null ? null : new InputStreamReader(x, StandardCharsets.US_ASCII));
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        setAsciiStream(parameterIndex, x);
    }

    @Override
    @Deprecated
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Like setRef, setArray, setURL, setSQLXML and getParameterMetaData, this always fails
        // through notSupported.
        throw notSupported("setUnicodeStream");
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        set(parameterIndex, Types.ROWID, x);
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw notSupported("setRef");
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw notSupported("setArray");
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw notSupported("setURL");
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw notSupported("setSQLXML");
    }

    /**
     * The columns of the current result; null before the statement has run.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // Reads the columns of the held result set and does not prepare or run the SQL to find
        // them.
        return resultSet == null ? null : resultSet.getMetaData();
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw notSupported("getParameterMetaData");
    }
}
