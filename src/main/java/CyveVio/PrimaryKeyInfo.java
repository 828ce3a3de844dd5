/*
 * Holds one primary-key column, fixed once built. PrimaryKeyQuery.execute builds one per row of
 * owner, table, column, position and constraint name. The catalog is not a column there but the
 * argument passed to execute.
 */
package CyveVio;

/**
 * One column of a table's primary key.
 */
public class PrimaryKeyInfo {
    private final String catalog;
    /**
     * PrimaryKeyQuery fills this from the constraint's OWNER column.
     */
    private final String schema;
    private final String tableName;
    private final String columnName;
    private final int keySeq;
    /**
     * The constraint name, which the query's join makes the same for every column of one key.
     */
    private final String keyName;

    /**
     * @param keySeq the 1-based position of the column in the key
     */
    public PrimaryKeyInfo(String catalog, String schema, String tableName, String columnName, int keySeq, String keyName) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.columnName = columnName;
        this.keySeq = keySeq;
        this.keyName = keyName;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getKeySeq() {
        return keySeq;
    }

    public String getKeyName() {
        return keyName;
    }
}
