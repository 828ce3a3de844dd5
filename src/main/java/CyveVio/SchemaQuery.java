package CyveVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries the schemas (the users) of the database.
 */
class SchemaQuery extends AbstractSqlCommand {
    /**
     * Creates a new command.
     * 
     * @param client The client of the connection; the statement itself comes from the connection's metadata helper.
     * @param connection The connection to use.
     */
    public SchemaQuery(OracleOciClient client, OracleConnection connection) throws Exception {
        super(connection);
        prepare(SqlFormatter.format(buildQuery(), connection.getUseDbaMetadataViews()));
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.SCHEMAS;
    }

    static String buildQuery() {
        return "SELECT USERNAME FROM ALL_USERS ORDER BY USERNAME";
    }

    /**
     * Reads the schemas. The structure of the records is: [Name].
     * 
     * @param catalog The catalog of the schemas.
     */
    public SchemaInfo[] execute(String catalog) throws Exception {
        applyParams();
        List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
        while (isNextRow()) {
            schemas.add(new SchemaInfo(catalog, (String) getValueAt(0, Types.VARCHAR)));
        }
        return schemas.toArray(new SchemaInfo[schemas.size()]);
    }
}
