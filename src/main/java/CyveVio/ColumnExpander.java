package CyveVio;

import java.util.List;
import java.util.Map;

/**
 * Expands a table of a FROM list into its columns.
 */
final class ColumnExpander {
    private ColumnExpander() {
    }

    /**
     * The columns of the table, as the metadata lists them under "schema.name" or else under its
     * name, each qualified by the table's alias or name. Empty, never null, for a table the
     * metadata does not know.
     */
    static SqlList<SqlColumn> expandColumns(Map<String, List<String>> metadata, TableSource table) {
        List<String> names = table.getSchema() == null ? null : metadata.get(table.getSchema() + "." + table.getName());
        if (names == null) {
            names = metadata.get(table.getName());
        }
        SqlList<SqlColumn> columns = new SqlList<SqlColumn>();
        if (names != null) {
            String qualifier = table.getAlias() != null ? table.getAlias() : table.getName();
            for (String name : names) {
                columns.add(new SqlColumn(qualifier, name, null));
            }
        }
        return columns;
    }
}
