package CyveVio;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries the foreign keys of a table: the keys it imports (its own
 * foreign keys) or the keys it exports (the foreign keys of other tables that refer to it).
 */
class RelationQuery extends AbstractSqlCommand {
    /**
     * Creates a new command.
     * 
     * @param owner The owner of the table (or null for any owner).
     * @param table The name of the table (or null for all tables).
     * @param foreignKeys True for the imported keys, false for the exported keys.
     * @param connection The connection to use.
     */
    public RelationQuery(String owner, String table, boolean foreignKeys, OracleConnection connection) throws Exception {
        super(connection);
        prepare(SqlFormatter.format(buildQuery(this, owner, table, foreignKeys), connection.getUseDbaMetadataViews()));
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.RELATIONS;
    }

    /**
     * Builds the query; the names are bound as parameters of the command. Each foreign key column
     * is paired with the referenced key's column at the same position.
     */
    static String buildQuery(AbstractSqlCommand command, String owner, String table, boolean foreignKeys) {
        StringBuilder builder = new StringBuilder("SELECT PK.OWNER, PK.TABLE_NAME, PKC.COLUMN_NAME, FK.OWNER, FK.TABLE_NAME, FKC.COLUMN_NAME, FKC.POSITION, FK.DELETE_RULE, FK.CONSTRAINT_NAME, PK.CONSTRAINT_NAME, FK.\"DEFERRABLE\", FK.\"DEFERRED\" FROM ALL_CONSTRAINTS FK"
                + " JOIN ALL_CONS_COLUMNS FKC ON FKC.OWNER=FK.OWNER AND FKC.CONSTRAINT_NAME=FK.CONSTRAINT_NAME AND FKC.TABLE_NAME=FK.TABLE_NAME"
                + " JOIN ALL_CONSTRAINTS PK ON PK.OWNER=FK.R_OWNER AND PK.CONSTRAINT_NAME=FK.R_CONSTRAINT_NAME"
                + " JOIN ALL_CONS_COLUMNS PKC ON PKC.OWNER=PK.OWNER AND PKC.CONSTRAINT_NAME=PK.CONSTRAINT_NAME AND PKC.TABLE_NAME=PK.TABLE_NAME AND PKC.POSITION=FKC.POSITION"
                + " WHERE FK.CONSTRAINT_TYPE='R'");
        // Imported keys are found by the referencing table, exported keys by the referenced one.
        String side = foreignKeys ? "FK" : "PK";
        if (!Strings.isEmpty(owner)) {
            builder.append(" AND ").append(side).append(".OWNER = :").append(command.addParam(owner));
        }
        if (!Strings.isEmpty(table)) {
            builder.append(" AND ").append(side).append(".TABLE_NAME = :").append(command.addParam(table));
        }
        builder.append(foreignKeys ? " ORDER BY PK.OWNER, PK.TABLE_NAME, FKC.POSITION" : " ORDER BY FK.OWNER, FK.TABLE_NAME, FKC.POSITION");
        return builder.toString();
    }

    /**
     * Reads the key column pairs. The structure of the records is: [PkOwner], [PkTable], [PkColumn], [FkOwner], [FkTable], [FkColumn], [Position], [DeleteRule], [FkName], [PkName], [Deferrable], [Deferred].
     * 
     * @param catalog The catalog of the tables.
     */
    public RelationInfo[] execute(String catalog) throws Exception {
        applyParams();
        List<RelationInfo> relations = new ArrayList<RelationInfo>();
        while (isNextRow()) {
            String deleteRule = (String) getValueAt(7, Types.VARCHAR);
            int deleteCode = "CASCADE".equals(deleteRule) ? DatabaseMetaData.importedKeyCascade
                    : "SET NULL".equals(deleteRule) ? DatabaseMetaData.importedKeySetNull : DatabaseMetaData.importedKeyNoAction;
            int deferrability = !"DEFERRABLE".equals(getValueAt(10, Types.VARCHAR)) ? DatabaseMetaData.importedKeyNotDeferrable
                    : "DEFERRED".equals(getValueAt(11, Types.VARCHAR)) ? DatabaseMetaData.importedKeyInitiallyDeferred
                            : DatabaseMetaData.importedKeyInitiallyImmediate;
            // The server has no update rules for foreign keys.
            relations.add(new RelationInfo(catalog, (String) getValueAt(0, Types.VARCHAR), (String) getValueAt(1, Types.VARCHAR),
                    (String) getValueAt(2, Types.VARCHAR), catalog, (String) getValueAt(3, Types.VARCHAR), (String) getValueAt(4, Types.VARCHAR),
                    (String) getValueAt(5, Types.VARCHAR), parseIntOrDefault(String.valueOf(getValueAt(6, Types.VARCHAR)), 0),
                    DatabaseMetaData.importedKeyNoAction, deleteCode, (String) getValueAt(8, Types.VARCHAR), (String) getValueAt(9, Types.VARCHAR),
                    deferrability));
        }
        return relations.toArray(new RelationInfo[relations.size()]);
    }
}
