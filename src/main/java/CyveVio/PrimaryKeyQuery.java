package CyveVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries the primary key columns of tables.
 */
class PrimaryKeyQuery extends AbstractSqlCommand {
    /**
     * Creates a new command.
     * 
     * @param schema The owner of the table (or null for any owner).
     * @param table The name of the table (or null for all tables).
     * @param connection The connection to use.
     */
    public PrimaryKeyQuery(String schema, String table, OracleConnection connection) throws Exception {
        super(connection);
        prepare(SqlFormatter.format(buildQuery(this, schema, table), connection.getUseDbaMetadataViews()));
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.PRIMARY_KEYS;
    }

    /**
     * Builds the query; the names are bound as parameters of the command.
     */
    static String buildQuery(AbstractSqlCommand command, String schema, String table) {
        StringBuilder builder = new StringBuilder("SELECT CONS.OWNER, CONS.TABLE_NAME, COLS.COLUMN_NAME, COLS.POSITION, CONS.CONSTRAINT_NAME FROM ALL_CONSTRAINTS CONS JOIN ALL_CONS_COLUMNS COLS ON COLS.OWNER=CONS.OWNER AND COLS.CONSTRAINT_NAME=CONS.CONSTRAINT_NAME AND COLS.TABLE_NAME=CONS.TABLE_NAME WHERE CONS.CONSTRAINT_TYPE='P'");
        if (!Strings.isEmpty(schema)) {
            builder.append(" AND CONS.OWNER = :").append(command.addParam(schema));
        }
        if (!Strings.isEmpty(table)) {
            builder.append(" AND CONS.TABLE_NAME = :").append(command.addParam(table));
        }
        builder.append(" ORDER BY CONS.OWNER, CONS.TABLE_NAME, COLS.COLUMN_NAME");
        return builder.toString();
    }

    /**
     * Reads the key columns. The structure of the records is: [Owner], [Table], [Column], [Position], [KeyName].
     * 
     * @param catalog The catalog of the tables.
     */
    public PrimaryKeyInfo[] execute(String catalog) throws Exception {
        applyParams();
        List<PrimaryKeyInfo> keys = new ArrayList<PrimaryKeyInfo>();
        while (isNextRow()) {
            keys.add(new PrimaryKeyInfo(catalog, (String) getValueAt(0, Types.VARCHAR), (String) getValueAt(1, Types.VARCHAR),
                    (String) getValueAt(2, Types.VARCHAR), parseIntOrDefault(String.valueOf(getValueAt(3, Types.VARCHAR)), 0),
                    (String) getValueAt(4, Types.VARCHAR)));
        }
        return keys.toArray(new PrimaryKeyInfo[keys.size()]);
    }
}
