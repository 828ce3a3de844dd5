/*
 * Reads routine metadata through the connection's Oracle provider. Procedure lookup is passed to
 * the provider, while parameter lookup builds a bound query on ALL_ARGUMENTS, walks its cursor and
 * maps each row to a ParamDescriptor. Bind names are numbered in the order values are added, so
 * the optional owner and package filters decide each number.
 */
package CyveVio;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The procedure metadata of a connection, read through its Oracle provider: the routines of a
 * name, and the parameters of one routine from the argument view.
 */
class AbstractMetaData {
    private final ConnectionContext connectionContext;

    AbstractMetaData(ConnectionContext connectionContext) {
        this.connectionContext = connectionContext;
    }

    private OracleConnection provider() {
        // This works only when the context is a CoreConnection; any other ConnectionContext throws
        // ClassCastException here.
        return ((CoreConnection) connectionContext).getProvider();
    }

    /**
     * The procedures of that name, or none when it names a function; fails with "... is not found"
     * when it names neither.
     */
    public ProcedureInfo[] getProcedures(String packageName, String procedureName, String schema) throws Exception {
        // The provider takes the schema before the procedure name, unlike the parameter order of
        // this method.
        return provider().getProcedures(packageName, schema, procedureName, true);
    }

    /**
     * The parameters of a routine in position order; a function's return value comes first, at
     * position 0, named PreparedQueryStatement.RETURN_VALUE_NAME. Without a package only
     * standalone routines match; without a schema, those of any owner.
     */
    public ParamDescriptor[] getColumns(String packageName, String procedureName, String schema) throws Exception {
        OracleConnection connection = provider();
        String catalog = connection.resolveCatalog(null);
        ParameterBatch values = new ParameterBatch();
        // DATA_LEVEL = 0 keeps top-level arguments only, not the members of composite types. The
        // getValue indexes below are 0-based into this select list, from OWNER at 0 to TYPE_NAME
        // at 9.
        StringBuilder sql = new StringBuilder("SELECT OWNER, ARGUMENT_NAME, POSITION, IN_OUT, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, "
                + "DATA_SCALE, TYPE_OWNER, TYPE_NAME FROM ALL_ARGUMENTS WHERE DATA_LEVEL = 0 AND DATA_TYPE IS NOT NULL AND OBJECT_NAME = :1");
        values.add(new BatchParameter("1", procedureName));
        if (!Strings.isEmpty(schema)) {
            values.add(new BatchParameter("2", schema));
            sql.append(" AND OWNER = :2");
        }
        if (Strings.isEmpty(packageName)) {
            sql.append(" AND PACKAGE_NAME IS NULL");
        } else {
            // The package's bind number is the count after adding it: with a schema it becomes :3,
            // and without one it becomes :2.
            values.add(new BatchParameter(String.valueOf(values.size() + 1), packageName));
            sql.append(" AND PACKAGE_NAME = :").append(values.size());
        }
        sql.append(" ORDER BY POSITION");
        PreparedQueryStatement statement = connection.createCursor(SqlFormatter.format(sql.toString(), connection.getUseDbaMetadataViews()), false);
        try {
            statement.execute(values);
            List<ParamDescriptor> params = new ArrayList<ParamDescriptor>();
            while (statement.next()) {
                int position = intAt(statement, 2);
                String direction = (String) statement.getValue(3, Types.VARCHAR);
                // Position 0 is the return value whatever IN_OUT holds. Otherwise OUT and IN/OUT
                // are matched ignoring case, and anything else, null included, counts as IN;
                // position 2 with IN/OUT gives procedureColumnInOut.
                int kind = position == 0 ? DatabaseMetaData.procedureColumnReturn : "OUT".equalsIgnoreCase(direction) ? DatabaseMetaData.procedureColumnOut : "IN/OUT".equalsIgnoreCase(direction) ? DatabaseMetaData.procedureColumnInOut : DatabaseMetaData.procedureColumnIn;
                String name = position == 0 ? PreparedQueryStatement.RETURN_VALUE_NAME : (String) statement.getValue(1, Types.VARCHAR);
                String typeName = (String) statement.getValue(4, Types.VARCHAR);
                List<String> attributes = new ArrayList<String>();
                String objectType = (String) statement.getValue(9, Types.VARCHAR);
                // For an object-typed argument, attributes holds the key OBJECT_TYPE_NAME and then
                // the owner-qualified type, so owner HR and type ADDR_T give HR.ADDR_T.
                if (objectType != null) {
                    String typeOwner = (String) statement.getValue(8, Types.VARCHAR);
                    attributes.add("OBJECT_TYPE_NAME");
                    attributes.add(typeOwner == null ? objectType : typeOwner + "." + objectType);
                }
                params.add(new ParamDescriptor(catalog, (String) statement.getValue(0, Types.VARCHAR), name, kind, position,
                        OracleOciClient.typeCodeOf(typeName), typeName, intAt(statement, 5), intAt(statement, 6),
                        intAt(statement, 7), true, null, attributes));
            }
            return params.toArray(new ParamDescriptor[params.size()]);
        } finally {
            // Closing in finally frees the cursor even when execute or a row mapping throws.
            statement.close();
        }
    }

    private static int intAt(BaseStatement statement, int column) throws Exception {
        Object value = statement.getValue(column, Types.INTEGER);
        // A null column reads as 0, so a missing length, precision or scale looks the same as
        // zero.
        return value == null ? 0 : ((Number) value).intValue();
    }
}
