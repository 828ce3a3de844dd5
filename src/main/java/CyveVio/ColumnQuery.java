package CyveVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries the columns of tables and views.
 */
class ColumnQuery extends AbstractSqlCommand {
    private final boolean downcastNumbers;

    /**
     * Creates a new command.
     * 
     * @param tableName The name of the tables, supports wild-cards (or null for all tables).
     * @param columnName The name of the columns, supports wild-cards (or null for all columns).
     * @param connection The connection to use.
     */
    public ColumnQuery(String tableName, String columnName, OracleConnection connection) throws Exception {
        super(connection);
        downcastNumbers = connection.getDowncastNumbers();
        String cmdTxt = buildQuery(this, tableName, columnName, connection.getShowMetadataDescriptions());
        prepare(SqlFormatter.format(cmdTxt, connection.getUseDbaMetadataViews()));
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.COLUMNS;
    }

    /**
     * Builds the query; the patterns are bound as parameters of the command.
     */
    static String buildQuery(AbstractSqlCommand command, String tableName, String columnName, boolean bShowMetadataDescriptions) {
        StringBuilder builder = new StringBuilder("SELECT COLS.OWNER, COLS.TABLE_NAME, COLS.COLUMN_NAME, COLS.DATA_TYPE, COLS.DATA_LENGTH, COLS.DATA_PRECISION, COLS.DATA_SCALE, COLS.NULLABLE, COLS.COLUMN_ID, COLS.CHAR_LENGTH, ");
        if (bShowMetadataDescriptions) {
            builder.append("CMNTS.COMMENTS FROM ALL_TAB_COLUMNS COLS LEFT JOIN ALL_COL_COMMENTS CMNTS ON CMNTS.OWNER=COLS.OWNER AND CMNTS.TABLE_NAME=COLS.TABLE_NAME AND CMNTS.COLUMN_NAME=COLS.COLUMN_NAME");
        } else {
            builder.append("'' AS COM FROM ALL_TAB_COLUMNS COLS");
        }
        boolean where = false;
        if (!Strings.isEmpty(tableName)) {
            builder.append(" WHERE COLS.TABLE_NAME LIKE :").append(command.addParam(tableName));
            where = true;
        }
        if (!Strings.isEmpty(columnName)) {
            builder.append(where ? " AND" : " WHERE");
            builder.append(" COLS.COLUMN_NAME LIKE :").append(command.addParam(columnName));
        }
        builder.append(" ORDER BY COLS.OWNER, COLS.TABLE_NAME, COLS.COLUMN_ID");
        return builder.toString();
    }

    /**
     * Reads the columns. The structure of the records is: [Owner], [Table], [Name], [DataType], [DataLength], [Precision], [Scale], [Nullable], [ColumnId], [CharLength], [Comments].
     * 
     * @param catalog The catalog of the columns.
     */
    public ColumnMetaData[] execute(String catalog) throws Exception {
        applyParams();
        List<ColumnMetaData> columns = new ArrayList<ColumnMetaData>();
        while (isNextRow()) {
            String owner = (String) getValueAt(0, Types.VARCHAR);
            String table = (String) getValueAt(1, Types.VARCHAR);
            String name = (String) getValueAt(2, Types.VARCHAR);
            String dataType = (String) getValueAt(3, Types.VARCHAR);
            int dataLength = parseIntOrDefault(String.valueOf(getValueAt(4, Types.VARCHAR)), 0);
            int precision = parseIntOrDefault(String.valueOf(getValueAt(5, Types.VARCHAR)), 0);
            int scale = parseIntOrDefault(String.valueOf(getValueAt(6, Types.VARCHAR)), 0);
            boolean nullable = !"N".equals(getValueAt(7, Types.VARCHAR));
            int columnId = parseIntOrDefault(String.valueOf(getValueAt(8, Types.VARCHAR)), 0);
            int charLength = parseIntOrDefault(String.valueOf(getValueAt(9, Types.VARCHAR)), 0);
            String comments = (String) getValueAt(10, Types.VARCHAR);

            // The dictionary writes sizes into the name, e.g. "TIMESTAMP(6) WITH TIME ZONE"; the
            // type table knows the names without them.
            int sqlType = OracleOciClient.typeCodeOf(dataType == null ? null : dataType.replaceAll("\\(\\d+\\)", ""));
            precision = OracleOciClient.applyDefaultPrecision(precision, sqlType);
            sqlType = OracleOciClient.mapNumberType(sqlType, precision, scale, downcastNumbers);

            ArrayList fields = new ArrayList();
            fields.add("NATIVE_TYPE_NAME");
            fields.add(dataType);
            columns.add(new ColumnMetaData(columnId - 1, catalog, "", owner, table, name, name, sqlType, 0,
                    charLength > 0 ? charLength : dataLength, precision, scale, nullable, true, false, false, true, false,
                    false, null, comments, fields));
        }
        return columns.toArray(new ColumnMetaData[columns.size()]);
    }
}
