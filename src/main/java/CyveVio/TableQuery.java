package CyveVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a command that queries tables or views.
 */
class TableQuery extends AbstractSqlCommand {
    /**
     * Creates a new command.
     * 
     * @param bTables True to query tables, otherwise false.
     * @param bViews True to query views, otherwise false.
     * @param bSynonyms True to query synonyms, otherwise false.
     * @param ownerPattern The owner of the objects to query, supports wild-cards (or null to query all objects).
     * @param namePattern The name of the objects to query, supports wild-cards (or null to query all objects).
     * @param connection The connection to use.
     */
    public TableQuery(boolean bTables, boolean bViews, boolean bSynonyms, String ownerPattern, String namePattern, OracleConnection connection) throws Exception {
        super(connection);

        // All selected object kinds go into one statement, which is formatted for the
        // metadata-view setting before it is prepared.
        String cmdTxt = buildUnionQuery(bTables, bViews, bSynonyms, ownerPattern, namePattern, connection.getShowMetadataDescriptions(), connection.getIncludeObjectTables());
        cmdTxt = SqlFormatter.format(cmdTxt, connection.getUseDbaMetadataViews());
        prepare(cmdTxt);
    }

    @Override
    protected int getQueryType() {
        return QueryTypes.TABLES;
    }

    /**
     * Builds the query to use.
     * 
     * @param bViewQuery True to show views, otherwise false (tables).
     * @param ownerPattern The owner of the objects to query, supports wild-cards (or null to query all objects).
     * @param namePattern The name of the objects to query, supports wild-cards (or null to query all objects).
     * @param bSynonyms True to show synonyms, otherwise false.
     * @param bShowMetadataDescriptions True to retrieve metadata comments, otherwise false.
     * @param bIncludeObjectTables True to include object tables, otherwise false.
     * @return The command-text to use.
     */
    private String buildQuery(boolean bViewQuery, String ownerPattern, String namePattern, boolean bSynonyms, boolean bShowMetadataDescriptions, boolean bIncludeObjectTables) {
        // Every variant selects the same seven columns in the same order (owner, name, updatable,
        // type, ref, ref owner, comment). UNION ALL needs this, and execute reads them by
        // position 0 to 6. The placeholders and empty literals are replaced later by exact text,
        // so their spelling must match the replace calls below.
        StringBuilder builder = new StringBuilder(bViewQuery
                ? "SELECT VWS.OWNER, TO_NCHAR(VWS.VIEW_NAME) AS NAME, CASE WHEN EXISTS (SELECT 1 FROM ALL_UPDATABLE_COLUMNS WHERE TABLE_NAME=XXX_REF_OBJECT AND (UPDATABLE='YES' OR INSERTABLE='YES' OR DELETABLE='YES')) THEN 'TRUE' ELSE 'FALSE' END AS IS_UPDATABLE, 'VIEW' AS TYPE, '' AS REF, '' AS REF_OWNER, '' AS COM FROM ALL_VIEWS VWS"
                : bIncludeObjectTables ? "SELECT TBLS.OWNER, TO_NCHAR(TBLS.TABLE_NAME) AS NAME, 'TRUE', 'TABLE' AS TYPE, '' AS REF, '' AS REF_OWNER, '' AS COM FROM (SELECT OWNER, OBJECT_NAME AS TABLE_NAME, STATUS FROM ALL_OBJECTS WHERE OBJECT_TYPE = 'TABLE') TBLS"
                        : "SELECT TBLS.OWNER, TO_NCHAR(TBLS.TABLE_NAME) AS NAME, 'TRUE', 'TABLE' AS TYPE, '' AS REF, '' AS REF_OWNER, '' AS COM FROM ALL_TABLES TBLS");
        if (bSynonyms) {
            builder.append(" JOIN ALL_SYNONYMS SNMS ON SNMS.TABLE_NAME=XXX_REF_OBJECT ");
        }

        if (bShowMetadataDescriptions) {
            builder.append(" LEFT JOIN ALL_TAB_COMMENTS CMNTS ON CMNTS.TABLE_NAME=XXX_COM_REF_OBJECT AND CMNTS.OWNER=XXX_COM_REF_SCHEMA_OBJECT");
        }

        // Tracks whether a condition has already been written, so the next one is joined with AND.
        boolean where = false;
        if (bViewQuery) {
            if (!Strings.isEmpty(ownerPattern)) {
                // Patterns are added as bind parameters rather than spliced into the text; LIKE
                // lets their wild-cards apply.
                builder.append(" WHERE VWS.OWNER LIKE :").append(addParam(ownerPattern));
                where = true;
            }
            if (!Strings.isEmpty(namePattern)) {
                builder.append(where ? " AND" : " WHERE");
                builder.append(" VWS.VIEW_NAME LIKE :").append(addParam(namePattern));
            }
        } else {
            // The table query always gets a WHERE clause, since the STATUS='VALID' filter is
            // always appended. Views have no status filter and get WHERE only when a pattern is
            // given.
            builder.append(" WHERE");
            if (!Strings.isEmpty(ownerPattern)) {
                builder.append(" TBLS.OWNER LIKE :").append(addParam(ownerPattern));
                where = true;
            }
            if (!Strings.isEmpty(namePattern)) {
                if (where) {
                    builder.append(" AND");
                }
                builder.append(" TBLS.TABLE_NAME LIKE :").append(addParam(namePattern));
                where = true;
            }

            if (where) {
                builder.append(" AND");
            }

            builder.append(" TBLS.STATUS='VALID'");
        }

        String cmd = builder.toString();
        // For synonyms, owner, name and the filters switch to the synonym's columns, and REF and
        // REF_OWNER show the referenced object. This must run before XXX_REF_OBJECT is replaced;
        // otherwise the replaced TBLS.TABLE_NAME would become SNMS.SYNONYM_NAME, and the join
        // would compare the synonym with its own name.
        if (bSynonyms) {
            cmd = cmd.replace("TBLS.TABLE_NAME", "SNMS.SYNONYM_NAME");
            cmd = cmd.replace("TBLS.OWNER", "SNMS.OWNER");
            cmd = cmd.replace("VWS.VIEW_NAME", "SNMS.SYNONYM_NAME");
            cmd = cmd.replace("VWS.OWNER", "SNMS.OWNER");
            // The trailing comma and space keep this match apart from "'' AS REF_OWNER, ".
            cmd = cmd.replace("'' AS REF, ", "SNMS.TABLE_NAME, ");
            cmd = cmd.replace("'' AS REF_OWNER, ", "SNMS.TABLE_OWNER, ");
            cmd = cmd.replace("'VIEW' AS TYPE", "'SYNONYM' AS TYPE");
            cmd = cmd.replace("'TABLE' AS TYPE", "'SYNONYM' AS TYPE");
        }

        // The placeholder stands for the underlying table or view name in the updatability
        // subquery and the synonym join.
        cmd = cmd.replace("XXX_REF_OBJECT", bViewQuery ? "VWS.VIEW_NAME" : "TBLS.TABLE_NAME");
        if (bShowMetadataDescriptions) {
            // The trailing space matches only the comment column in front of FROM.
            cmd = cmd.replace("'' AS COM ", "CMNTS.COMMENTS ");
            cmd = cmd.replace("XXX_COM_REF_OBJECT", bViewQuery ? "VWS.VIEW_NAME" : "TBLS.TABLE_NAME");
            cmd = cmd.replace("XXX_COM_REF_SCHEMA_OBJECT", bViewQuery ? "VWS.OWNER" : "TBLS.OWNER");
        }

        return cmd;
    }

    /**
     * Constructs a table-query.
     * 
     * @param bTables True to show tables, otherwise false.
     * @param bViews True to show views, otherwise false.
     * @param bSynonyms True to show synonyms, otherwise false.
     * @param ownerPattern The schema in which the object may reside (or null for all).
     * @param namePattern The name of the objects to retrieve (or null for all).
     * @param bShowMetadataDescriptions True to retrieve metadata comments, otherwise false.
     * @param bIncludeObjectTables True to include object tables in the query, otherwise false.
     * @return The query to use.
     */
    private String buildUnionQuery(boolean bTables, boolean bViews, boolean bSynonyms, String ownerPattern, String namePattern, boolean bShowMetadataDescriptions,
            boolean bIncludeObjectTables) {
        StringBuilder builder = new StringBuilder();
        // Tables and views are combined with UNION ALL, and the views part is wrapped in
        // parentheses. If no flag is set, the result is an empty string.
        if (bTables && bViews) {
            builder.append(buildQuery(false, ownerPattern, namePattern, false, bShowMetadataDescriptions, bIncludeObjectTables));
            builder.append(" UNION ALL (");
            builder.append(buildQuery(true, ownerPattern, namePattern, false, bShowMetadataDescriptions, bIncludeObjectTables));
            builder.append(")");
        } else if (bTables) {
            builder.append(buildQuery(false, ownerPattern, namePattern, false, bShowMetadataDescriptions, bIncludeObjectTables));
        } else if (bViews) {
            builder.append(buildQuery(true, ownerPattern, namePattern, false, bShowMetadataDescriptions, bIncludeObjectTables));
        }

        // Synonym rows always include both the table-backed and the view-backed synonyms, whatever
        // bTables and bViews say.
        if (bSynonyms) {
            StringBuilder subBuilder = new StringBuilder();
            subBuilder.append(buildQuery(false, ownerPattern, namePattern, true, bShowMetadataDescriptions, bIncludeObjectTables));
            subBuilder.append(" UNION ALL (").append(buildQuery(true, ownerPattern, namePattern, true, bShowMetadataDescriptions, bIncludeObjectTables)).append(")");
            if (builder.length() > 0) {
                builder.append(" UNION ALL (").append(subBuilder).append(")");
            } else {
                builder = subBuilder;
            }
        }

        return builder.toString();
    }

    /**
     * Reads the tables, views and synonyms. The structure of the records is: [Owner], [Name], [IsUpdatable], [Type], [RefName], [RefOwner], [Comments].
     * 
     * @param catalog The catalog of the tables.
     */
    public TableInfo[] execute(String catalog) throws Exception {
        // Parameters are applied before the first row is fetched, so the bound patterns take
        // effect.
        applyParams();
        List<TableInfo> tables = new ArrayList<TableInfo>();
        while (isNextRow()) {
            String owner = (String) getValueAt(0, Types.VARCHAR);
            String name = (String) getValueAt(1, Types.VARCHAR);

            String updateable = (String) getValueAt(2, Types.VARCHAR);
            String type = (String) getValueAt(3, Types.VARCHAR);
            String source = (String) getValueAt(4, Types.VARCHAR);
            String sourceSchema = (String) getValueAt(5, Types.VARCHAR);
            String comments = (String) getValueAt(6, Types.VARCHAR);

            // Properties form a flat list of alternating name and value.
            List<String> props = new ArrayList<String>();
            props.add("IsUpdateable");
            props.add(updateable);

            // Only rows with a reference name get the reference properties; rows without one carry
            // IsUpdateable alone.
            if (source != null) {
                props.add("ORCLRefName");
                props.add(source);

                props.add("ORCLRefOwner");
                props.add(sourceSchema);
            }

            tables.add(new TableInfo(catalog, owner, name, type, "", comments, false, props));
        }

        return tables.toArray(new TableInfo[tables.size()]);
    }
}
