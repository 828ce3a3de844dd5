/*
 * Turns a JDBC call escape into a provider call and maps each '?' to a routine parameter by name.
 * The constructor strips the escape, fetches the routine's parameter descriptors from the core
 * connection and fills markers, the list that every index and name accessor goes through. The
 * overridden hooks give the base prepared statement a provider statement built from callText and a
 * parameter list that pairs each marker with its set value and the type registered in outTypes.
 * run() then reads the registered out values into a one-row BaseResultSet, so getters only work
 * once a call has run.
 */
package core;

import CyveVio.BatchParameter;
import CyveVio.CallText;
import CyveVio.ColumnMetaData;
import CyveVio.ParamDescriptor;
import CyveVio.ParameterBatch;
import CyveVio.ParameterList;
import CyveVio.PreparedQueryStatement;
import CyveVio.ProcedureSource;
import CyveVio.QueryCommand;
import CyveVio.SqlParameter;
import CyveVio.StatementType;
import CyveVio.Strings;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A JDBC call of a stored procedure or function: "{call NAME(?, ...)}" or "{? = call NAME(?, ...)}".
 * The routine's parameters come from the connection's procedure metadata; the call runs through a
 * PreparedQueryStatement as "CALL NAME (...)", or as "SELECT NAME (...) FROM DUAL" for a function.
 * Each "?" is a parameter index, the return value's first; out values are read after the call.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement {
    /**
     * Group 1 is the optional "? =" that marks a function call; group 2 is everything after CALL
     * up to the closing brace, trimmed. Example: "{ ? = call pkg.f(?) }" gives group 1 "? = " and
     * group 2 "pkg.f(?)"; "call" must be followed by whitespace.
     */
    private static final Pattern ESCAPE = Pattern.compile("^\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+(.*?)\\s*\\}\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Parses the whole SQL, escape included; its call parameters decide which '?' becomes a
     * marker, and its SQL name decides whose metadata is read.
     */
    private final ProcedureSource source;
    /** The call text without the JDBC escape, e.g. "CALL NAME(?, ?)". */
    private final String callText;
    /**
     * The descriptors returned by getRoutineParameters; the constructor treats a first descriptor
     * of kind procedureColumnReturn as the return value.
     */
    private final ParamDescriptor[] params;
    /** The name of the routine parameter each "?" stands for, by parameter index - 1. */
    private final List<String> markers = new ArrayList<String>();
    /**
     * The JDBC type registered for each out parameter, keyed by 1-based parameter index; a later
     * registration of the same index replaces the earlier one.
     */
    private final TreeMap<Integer, Integer> outTypes = new TreeMap<Integer, Integer>();
    /**
     * True when any descriptor's type name is REF CURSOR; handed to createCursor.
     */
    private final boolean cursor;
    /**
     * The single row of out values from the last successful run, already positioned on that row;
     * null before any run and after a run that failed.
     */
    private BaseResultSet outValues;

    /**
     * Reads the routine's parameters; fails when the name is of no procedure or function.
     */
    public BaseCallableStatement(BaseConnection connection, int kind, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        super(connection, kind, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // matches() is called twice below; each call re-runs the match from the start, so both see
        // the same groups. SQL not in escape form is used unchanged as callText.
        Matcher escape = ESCAPE.matcher(sql);
        boolean function = escape.matches() && escape.group(1) != null;
        callText = escape.matches() ? "CALL " + escape.group(2) : sql;
        source = new ProcedureSource(new CallText(sql), connection.getCoreConnection());
        // Splits the routine name on dots and normalizes each part, so unquoted parts are trimmed
        // and upper-cased and quoted ones lose their quotes. Example: hr.pkg.get_emp gives HR,
        // PKG, GET_EMP, passed below as (PKG, GET_EMP, HR); hr.get_emp gives (HR, GET_EMP, null)
        // and a bare name (null, GET_EMP, null).
        String[] name = source.getSqlName().getText().split("\\.");
        for (int i = 0; i < name.length; i++) {
            name[i] = Strings.normalize(name[i]);
        }
        try {
            params = connection.getCoreConnection().getRoutineParameters(name.length > 1 ? name[name.length - 2] : null,
                    name[name.length - 1], name.length > 2 ? name[0] : null);
        } catch (Exception e) {
            // Any failure of the metadata lookup surfaces as an SQLException from the constructor,
            // so no statement is created.
            throw BaseResultSet.toSQLException(e);
        }
        // One REF CURSOR parameter anywhere is enough to flag the whole call.
        boolean refCursor = false;
        for (ParamDescriptor param : params) {
            refCursor |= "REF CURSOR".equalsIgnoreCase(param.getTypeName());
        }
        cursor = refCursor;
        // The "? =" marker takes parameter index 1, so the '?' inside the parentheses start at
        // index 2.
        if (function) {
            markers.add(PreparedQueryStatement.RETURN_VALUE_NAME);
        }
        // An unnamed "?" stands for the parameter at its position in the call, after a return value.
        int shift = params.length > 0 && params[0].getKind() == DatabaseMetaData.procedureColumnReturn ? 1 : 0;
        // The loop index counts every call parameter, bound or not, so a literal argument still
        // moves later '?' on to the next descriptor. Example: descriptors A, B, C and call
        // parameters '?', a literal, '?' give markers A and C; when the first descriptor is the
        // return value, shift is 1 and the first call parameter maps to the second descriptor
        // instead.
        ParameterList<SqlParameter> callParameters = source.getCallParameters();
        for (int i = 0; i < callParameters.size(); i++) {
            SqlParameter parameter = callParameters.get(i);
            if (parameter.isBound()) {
                // A named parameter keeps its own name without its first character; an unnamed one
                // takes the descriptor name at its position, or that position as text, e.g. "3",
                // when the call has more arguments than descriptors.
                markers.add(parameter.getName() != null ? parameter.getName().substring(1)
                        : i + shift < params.length ? params[i + shift].getName() : String.valueOf(i + shift));
            }
        }
    }

    /**
     * A statement of the call with the routine's parameters bound; unbound ones are written into
     * the text.
     */
    @Override
    protected PreparedQueryStatement createProviderStatement() throws Exception {
        // The provider gets callText, not the escaped SQL, plus the cursor flag; descriptors are
        // set before bindParams runs, and the query is then replaced by the command text
        // bindParams produced.
        PreparedQueryStatement statement = provider().createCursor(callText, cursor);
        statement.setParams(params);
        QueryCommand command = statement.bindParams(new QueryCommand(callText, source, StatementType.CALL));
        statement.setQuery(command.getCommandText());
        return statement;
    }

    @Override
    protected ParameterBatch bind(PreparedQueryStatement statement, ParameterBatch values) throws Exception {
        // Each entry of the batch already carries its routine parameter's name, so no positional
        // mapping happens here.
        return statement.buildParamList(values);
    }

    /**
     * One entry a "?", named after its routine parameter: in (mode 0), out (1) or both (2).
     */
    @Override
    protected ParameterBatch values() throws SQLException {
        ParameterBatch batch = new ParameterBatch();
        // Every index from 1 to markers.size() must be set, registered as out, or both; the type
        // comes from the set value when there is one, else from the registration. Example: index 2
        // registered as Types.INTEGER but never set gives type INTEGER, mode 1 and value null; set
        // and registered gives mode 2 with the set value's type and value.
        for (int i = 1; i <= markers.size(); i++) {
            BatchParameter value = parameters.get(i);
            Integer outType = outTypes.get(i);
            if (value == null && outType == null) {
                throw new SQLException("Parameter " + i + " is not set.", "07001");
            }
            batch.add(new BatchParameter(markers.get(i - 1), value == null ? outType : value.getType(),
                    outType == null ? 0 : value == null ? 1 : 2, value == null ? null : value.getValue()));
        }
        return batch;
    }

    /**
     * Runs the call, then reads the out values registered, as one row to read them from.
     */
    @Override
    protected PreparedQueryStatement run() throws SQLException {
        // Cleared first so that, when the call or reading an out value fails, out() reports that
        // the call has not run instead of returning the previous call's values.
        outValues = null;
        PreparedQueryStatement statement = super.run();
        // One column per marker, so parameter index n is read as column n of the row; markers not
        // registered as out stay null and are typed VARCHAR.
        ColumnMetaData[] columns = new ColumnMetaData[markers.size()];
        Object[] row = new Object[markers.size()];
        try {
            for (int i = 0; i < markers.size(); i++) {
                Integer type = outTypes.get(i + 1);
                if (type != null) {
                    // Read only after super.run() has finished, by the marker name and the type
                    // registered for it.
                    row[i] = statement.getOutValue(markers.get(i), type);
                }
                columns[i] = new ColumnMetaData(i, null, "", null, "", markers.get(i), markers.get(i), type == null ? Types.VARCHAR : type, 0,
                        0, 0, 0, true, false, false, true, false, false, false, null, null, new ArrayList<Object>());
            }
        } catch (Exception e) {
            throw BaseResultSet.toSQLException(e);
        }
        outValues = new BaseResultSet(this, columns, new Object[][] {row});
        // Moves onto the only row so every getter can read from it straight away.
        outValues.next();
        return statement;
    }

    @Override
    public int executeUpdate() throws SQLException {
        execute();
        // A negative update count, such as -1 when none is available, becomes 0.
        return Math.max(updateCount, 0);
    }

    private BaseResultSet out() throws SQLException {
        // The open check comes first, so a closed statement fails with that error even when no
        // call has run.
        checkOpen();
        if (outValues == null) {
            throw new SQLException("The call has not run.");
        }
        return outValues;
    }

    /** The parameter index of a routine parameter's name, ignoring case. */
    private int index(String parameterName) throws SQLException {
        // Scans in parameter index order and returns the first match, so with a name listed twice
        // the lower index wins; the return value is found under RETURN_VALUE_NAME.
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).equalsIgnoreCase(parameterName)) {
                return i + 1;
            }
        }
        throw new SQLException("Parameter not found: " + parameterName);
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        checkOpen();
        // The valid range is the marker count, which includes the return value of a function call.
        if (parameterIndex < 1 || parameterIndex > markers.size()) {
            throw new SQLException("Parameter index out of range: " + parameterIndex);
        }
        outTypes.put(parameterIndex, sqlType);
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        // The scale is not kept; only the type reaches outTypes.
        registerOutParameter(parameterIndex, sqlType);
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        // The type name is not kept; only the JDBC type is registered.
        registerOutParameter(parameterIndex, sqlType);
    }

    @Override
    public boolean wasNull() throws SQLException {
        // Reports on the last value read from the out row, so it only tells something after one of
        // the getters.
        return out().wasNull();
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        // Each index getter reads column parameterIndex of the out row and converts it as
        // BaseResultSet does; before a successful run, out() throws instead.
        return out().getString(parameterIndex);
    }

    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        return out().getBoolean(parameterIndex);
    }

    @Override
    public byte getByte(int parameterIndex) throws SQLException {
        return out().getByte(parameterIndex);
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException {
        return out().getShort(parameterIndex);
    }

    @Override
    public int getInt(int parameterIndex) throws SQLException {
        return out().getInt(parameterIndex);
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException {
        return out().getLong(parameterIndex);
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        return out().getFloat(parameterIndex);
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        return out().getDouble(parameterIndex);
    }

    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException {
        return out().getBytes(parameterIndex);
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        return out().getDate(parameterIndex);
    }

    @Override
    public Time getTime(int parameterIndex) throws SQLException {
        return out().getTime(parameterIndex);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return out().getTimestamp(parameterIndex);
    }

    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        return out().getObject(parameterIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return out().getBigDecimal(parameterIndex);
    }

    @Override
    public Ref getRef(int parameterIndex) throws SQLException {
        return out().getRef(parameterIndex);
    }

    @Override
    public Blob getBlob(int parameterIndex) throws SQLException {
        return out().getBlob(parameterIndex);
    }

    @Override
    public Clob getClob(int parameterIndex) throws SQLException {
        return out().getClob(parameterIndex);
    }

    @Override
    public Array getArray(int parameterIndex) throws SQLException {
        return out().getArray(parameterIndex);
    }

    @Override
    public URL getURL(int parameterIndex) throws SQLException {
        return out().getURL(parameterIndex);
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        return out().getRowId(parameterIndex);
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        return out().getNClob(parameterIndex);
    }

    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return out().getSQLXML(parameterIndex);
    }

    @Override
    public String getNString(int parameterIndex) throws SQLException {
        return out().getNString(parameterIndex);
    }

    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return out().getNCharacterStream(parameterIndex);
    }

    @Override
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return out().getCharacterStream(parameterIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        // Here the scale is passed on to BaseResultSet, unlike in registerOutParameter.
        return out().getBigDecimal(parameterIndex, scale);
    }

    @Override
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        // The calendar variants hand the calendar to BaseResultSet unchanged.
        return out().getDate(parameterIndex, cal);
    }

    @Override
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return out().getTime(parameterIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return out().getTimestamp(parameterIndex, cal);
    }

    @Override
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        // The type map and the target class are handed to BaseResultSet; this class converts
        // nothing itself.
        return out().getObject(parameterIndex, map);
    }

    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return out().getObject(parameterIndex, type);
    }

    @Override
    public String getString(String parameterName) throws SQLException {
        // Each name getter resolves the name with index(), ignoring case, then reads like its
        // index form; an unknown name throws before out() checks whether the call has run.
        return getString(index(parameterName));
    }

    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        return getBoolean(index(parameterName));
    }

    @Override
    public byte getByte(String parameterName) throws SQLException {
        return getByte(index(parameterName));
    }

    @Override
    public short getShort(String parameterName) throws SQLException {
        return getShort(index(parameterName));
    }

    @Override
    public int getInt(String parameterName) throws SQLException {
        return getInt(index(parameterName));
    }

    @Override
    public long getLong(String parameterName) throws SQLException {
        return getLong(index(parameterName));
    }

    @Override
    public float getFloat(String parameterName) throws SQLException {
        return getFloat(index(parameterName));
    }

    @Override
    public double getDouble(String parameterName) throws SQLException {
        return getDouble(index(parameterName));
    }

    @Override
    public byte[] getBytes(String parameterName) throws SQLException {
        return getBytes(index(parameterName));
    }

    @Override
    public Date getDate(String parameterName) throws SQLException {
        return getDate(index(parameterName));
    }

    @Override
    public Time getTime(String parameterName) throws SQLException {
        return getTime(index(parameterName));
    }

    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return getTimestamp(index(parameterName));
    }

    @Override
    public Object getObject(String parameterName) throws SQLException {
        return getObject(index(parameterName));
    }

    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return getBigDecimal(index(parameterName));
    }

    @Override
    public Ref getRef(String parameterName) throws SQLException {
        return getRef(index(parameterName));
    }

    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        return getBlob(index(parameterName));
    }

    @Override
    public Clob getClob(String parameterName) throws SQLException {
        return getClob(index(parameterName));
    }

    @Override
    public Array getArray(String parameterName) throws SQLException {
        return getArray(index(parameterName));
    }

    @Override
    public URL getURL(String parameterName) throws SQLException {
        return getURL(index(parameterName));
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        return getRowId(index(parameterName));
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        return getNClob(index(parameterName));
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return getSQLXML(index(parameterName));
    }

    @Override
    public String getNString(String parameterName) throws SQLException {
        return getNString(index(parameterName));
    }

    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return getNCharacterStream(index(parameterName));
    }

    @Override
    public Reader getCharacterStream(String parameterName) throws SQLException {
        return getCharacterStream(index(parameterName));
    }

    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        // The calendar is passed through after the name is resolved.
        return getDate(index(parameterName), cal);
    }

    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return getTime(index(parameterName), cal);
    }

    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return getTimestamp(index(parameterName), cal);
    }

    @Override
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return getObject(index(parameterName), map);
    }

    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return getObject(index(parameterName), type);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        // Registering by name uses the same lookup, so the name must be a marker: a routine
        // parameter with no '?' in the call cannot be registered.
        registerOutParameter(index(parameterName), sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        // As with the index forms, the scale and the type name are dropped.
        registerOutParameter(index(parameterName), sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        registerOutParameter(index(parameterName), sqlType);
    }

    @Override
    public void setNull(String parameterName, int sqlType) throws SQLException {
        // Each name setter maps the name to its parameter index, ignoring case, and then uses the
        // inherited index setter with that index.
        setNull(index(parameterName), sqlType);
    }

    @Override
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        setBoolean(index(parameterName), x);
    }

    @Override
    public void setByte(String parameterName, byte x) throws SQLException {
        setByte(index(parameterName), x);
    }

    @Override
    public void setShort(String parameterName, short x) throws SQLException {
        setShort(index(parameterName), x);
    }

    @Override
    public void setInt(String parameterName, int x) throws SQLException {
        setInt(index(parameterName), x);
    }

    @Override
    public void setLong(String parameterName, long x) throws SQLException {
        setLong(index(parameterName), x);
    }

    @Override
    public void setFloat(String parameterName, float x) throws SQLException {
        setFloat(index(parameterName), x);
    }

    @Override
    public void setDouble(String parameterName, double x) throws SQLException {
        setDouble(index(parameterName), x);
    }

    @Override
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        setBigDecimal(index(parameterName), x);
    }

    @Override
    public void setString(String parameterName, String x) throws SQLException {
        setString(index(parameterName), x);
    }

    @Override
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        setBytes(index(parameterName), x);
    }

    @Override
    public void setDate(String parameterName, Date x) throws SQLException {
        setDate(index(parameterName), x);
    }

    @Override
    public void setTime(String parameterName, Time x) throws SQLException {
        setTime(index(parameterName), x);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        setTimestamp(index(parameterName), x);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        // The stream is not read here; it and its length go to the index setter as given.
        setAsciiStream(index(parameterName), x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        setBinaryStream(index(parameterName), x, length);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        setObject(index(parameterName), x, targetSqlType, scale);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        setObject(index(parameterName), x, targetSqlType);
    }

    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        setObject(index(parameterName), x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        setCharacterStream(index(parameterName), reader, length);
    }

    @Override
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        setDate(index(parameterName), x, cal);
    }

    @Override
    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        setTime(index(parameterName), x, cal);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        setTimestamp(index(parameterName), x, cal);
    }

    @Override
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        setNull(index(parameterName), sqlType, typeName);
    }

    @Override
    public void setURL(String parameterName, URL val) throws SQLException {
        setURL(index(parameterName), val);
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        setRowId(index(parameterName), x);
    }

    @Override
    public void setNString(String parameterName, String value) throws SQLException {
        setNString(index(parameterName), value);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        setNCharacterStream(index(parameterName), value, length);
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException {
        setNClob(index(parameterName), value);
    }

    @Override
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        setClob(index(parameterName), reader, length);
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        setBlob(index(parameterName), inputStream, length);
    }

    @Override
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        setNClob(index(parameterName), reader, length);
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        setSQLXML(index(parameterName), xmlObject);
    }

    @Override
    public void setBlob(String parameterName, Blob x) throws SQLException {
        setBlob(index(parameterName), x);
    }

    @Override
    public void setClob(String parameterName, Clob x) throws SQLException {
        setClob(index(parameterName), x);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        setAsciiStream(index(parameterName), x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        setBinaryStream(index(parameterName), x, length);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        setCharacterStream(index(parameterName), reader, length);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        // The forms without a length hand only the stream or reader on.
        setAsciiStream(index(parameterName), x);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        setBinaryStream(index(parameterName), x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        setCharacterStream(index(parameterName), reader);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        setNCharacterStream(index(parameterName), value);
    }

    @Override
    public void setClob(String parameterName, Reader reader) throws SQLException {
        setClob(index(parameterName), reader);
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        setBlob(index(parameterName), inputStream);
    }

    @Override
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        // An unknown name throws from index() before the inherited setter is reached, so nothing
        // is stored.
        setNClob(index(parameterName), reader);
    }
}
