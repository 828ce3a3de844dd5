package CyveVio;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A connection to a JDBC database, such as the connection's cache database, opened for a user.
 */
public class DbConnection implements SqlConnection {
    private final Connection connection;
    private final String user;

    DbConnection(Connection connection, String user) {
        this.connection = connection;
        this.user = user;
    }

    String getUser() {
        return user;
    }

    /**
     * One row a table or view, with its catalog, schema, name, type and remarks.
     */
    @Override
    public ProcedureInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
        DatabaseMetaData metadata = connection.getMetaData();
        List<ProcedureInfo> tables = new ArrayList<>();
        try (ResultSet rs = metadata.getTables(catalog, schema, table, types)) {
            while (rs.next()) {
                ProcedureInfo info = new ProcedureInfo();
                info.catalog = rs.getString("TABLE_CAT");
                info.schema = rs.getString("TABLE_SCHEM");
                info.name = rs.getString("TABLE_NAME");
                info.type = rs.getString("TABLE_TYPE");
                info.description = rs.getString("REMARKS");
                tables.add(info);
            }
        }
        return tables.toArray(new ProcedureInfo[0]);
    }

    @Override
    public SqlStatement prepareStatement(StatementRequest request) throws Exception {
        return new SqlStatement(connection.prepareStatement(request.getCommand().getCommandText()));
    }

    /**
     * The parameters are bound by position, so the first in the batch fills the first marker
     * (@p1, ? or :name) of the SQL text.
     */
    @Override
    public SqlResult executeStatement(SqlStatement statement, ParameterBatch parameters, int maxRows) throws Exception {
        PreparedStatement ps = statement.getStatement();
        ps.setMaxRows(maxRows);
        int index = 1;
        if (parameters != null) {
            for (BatchParameter parameter : parameters) {
                ps.setObject(index++, parameter.getValue(), parameter.getType());
            }
        }
        return new SqlResult(ps.execute() ? ps.getResultSet() : null);
    }
}
