package CyveVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries stored functions, standalone or in packages.
 */
class FunctionQuery extends AbstractSqlCommand {
    /**
     * Creates a new command.
     * 
     * @param schema The owner of the functions, supports wild-cards (or null for all owners).
     * @param packageName The package that holds the functions (or null for standalone and packaged ones).
     * @param name The name of the functions, supports wild-cards (or null for all functions).
     * @param connection The connection to use.
     */
    public FunctionQuery(String schema, String packageName, String name, OracleConnection connection) throws Exception {
        super(connection);
        prepare(SqlFormatter.format(ProcedureQuery.buildQuery(this, true, schema, packageName, name), connection.getUseDbaMetadataViews()));
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.FUNCTIONS;
    }

    /**
     * Reads the functions. The structure of the records is: [Owner], [Package], [Name].
     * 
     * @param catalog The catalog of the functions.
     */
    public FunctionInfo[] execute(String catalog) throws Exception {
        applyParams();
        List<FunctionInfo> functions = new ArrayList<FunctionInfo>();
        while (isNextRow()) {
            functions.add(new FunctionInfo(catalog, (String) getValueAt(0, Types.VARCHAR), (String) getValueAt(1, Types.VARCHAR),
                    (String) getValueAt(2, Types.VARCHAR), null));
        }
        return functions.toArray(new FunctionInfo[functions.size()]);
    }
}
