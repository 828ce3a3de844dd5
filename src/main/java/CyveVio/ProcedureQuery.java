package CyveVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries stored procedures, standalone or in packages. A routine with a
 * return value (an argument at position 0) is a function and is left out.
 */
class ProcedureQuery extends AbstractSqlCommand {
    /**
     * Creates a new command.
     * 
     * @param schema The owner of the procedures, supports wild-cards (or null for all owners).
     * @param packageName The package that holds the procedures (or null for standalone and packaged ones).
     * @param name The name of the procedures, supports wild-cards (or null for all procedures).
     * @param connection The connection to use.
     */
    public ProcedureQuery(String schema, String packageName, String name, OracleConnection connection) throws Exception {
        super(connection);
        prepare(SqlFormatter.format(buildQuery(this, false, schema, packageName, name), connection.getUseDbaMetadataViews()));
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.PROCEDURES;
    }

    /**
     * Builds the query for procedures or for functions; the names are bound as parameters of the
     * command. A standalone routine's kind is its object type; a packaged one is a function when
     * its arguments have a return value.
     */
    static String buildQuery(AbstractSqlCommand command, boolean bFunctions, String schema, String packageName, String name) {
        StringBuilder builder = new StringBuilder("SELECT PROCS.OWNER, CASE WHEN PROCS.OBJECT_TYPE = 'PACKAGE' THEN PROCS.OBJECT_NAME END AS PACKAGE_NAME, COALESCE(PROCS.PROCEDURE_NAME, PROCS.OBJECT_NAME) AS NAME FROM ALL_PROCEDURES PROCS WHERE (PROCS.OBJECT_TYPE = ");
        builder.append(bFunctions ? "'FUNCTION'" : "'PROCEDURE'");
        builder.append(" OR PROCS.OBJECT_TYPE = 'PACKAGE' AND PROCS.PROCEDURE_NAME IS NOT NULL AND ");
        builder.append(bFunctions ? "EXISTS" : "NOT EXISTS");
        builder.append(" (SELECT 1 FROM ALL_ARGUMENTS ARGS WHERE ARGS.OWNER=PROCS.OWNER AND ARGS.PACKAGE_NAME=PROCS.OBJECT_NAME AND ARGS.OBJECT_NAME=PROCS.PROCEDURE_NAME AND COALESCE(ARGS.OVERLOAD, '0')=COALESCE(PROCS.OVERLOAD, '0') AND ARGS.POSITION=0 AND ARGS.DATA_LEVEL=0))");
        if (!Strings.isEmpty(schema)) {
            builder.append(" AND PROCS.OWNER LIKE :").append(command.addParam(schema));
        }
        if (!Strings.isEmpty(packageName)) {
            builder.append(" AND PROCS.OBJECT_TYPE = 'PACKAGE' AND PROCS.OBJECT_NAME = :").append(command.addParam(packageName));
        }
        if (!Strings.isEmpty(name)) {
            builder.append(" AND COALESCE(PROCS.PROCEDURE_NAME, PROCS.OBJECT_NAME) LIKE :").append(command.addParam(name));
        }
        builder.append(" ORDER BY 1, 2, 3");
        return builder.toString();
    }

    /**
     * Reads the procedures, one descriptor of kind 0 each, with the package in the PACKAGE_NAME
     * attribute. The structure of the records is: [Owner], [Package], [Name].
     * 
     * @param catalog The catalog of the procedures.
     */
    public ParamDescriptor[] execute(String catalog) throws Exception {
        applyParams();
        List<ParamDescriptor> procedures = new ArrayList<ParamDescriptor>();
        while (isNextRow()) {
            List<String> attributes = new ArrayList<String>();
            attributes.add("PACKAGE_NAME");
            attributes.add((String) getValueAt(1, Types.VARCHAR));
            procedures.add(new ParamDescriptor(catalog, (String) getValueAt(0, Types.VARCHAR), (String) getValueAt(2, Types.VARCHAR), 0, 0, 0,
                    "PROCEDURE", 0, 0, 0, true, null, attributes));
        }
        return procedures.toArray(new ParamDescriptor[procedures.size()]);
    }
}
