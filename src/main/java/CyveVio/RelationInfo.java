/*
 * Immutable record of one foreign key column pair, built once per result row by
 * RelationQuery.execute and afterwards only read through its getters; the constructor stores each
 * argument as given, with no checks, so null names stay null.
 */
package CyveVio;

/**
 * One column pair of a foreign key: the referenced (primary key) column and the referencing
 * (foreign key) column. Rules and deferrability use the codes of java.sql.DatabaseMetaData.
 */
public class RelationInfo {
    /**
     * RelationQuery gives this and fkCatalog the same caller-supplied catalog, since its query
     * reads no catalog column.
     */
    private final String pkCatalog;
    private final String pkSchema;
    private final String pkTable;
    private final String pkColumn;
    private final String fkCatalog;
    private final String fkSchema;
    private final String fkTable;
    private final String fkColumn;
    /**
     * The FKC.POSITION value of the row; RelationQuery stores 0 when that value cannot be parsed
     * as an integer.
     */
    private final int keySeq;
    /**
     * RelationQuery always passes importedKeyNoAction here.
     */
    private final int updateRule;
    /**
     * CASCADE becomes importedKeyCascade, SET NULL becomes importedKeySetNull, and any other rule
     * becomes importedKeyNoAction.
     */
    private final int deleteRule;
    private final String fkName;
    private final String pkName;
    /**
     * A key that is not DEFERRABLE gives importedKeyNotDeferrable; a DEFERRABLE key gives
     * importedKeyInitiallyDeferred when DEFERRED, otherwise importedKeyInitiallyImmediate.
     */
    private final int deferrability;

    public RelationInfo(String pkCatalog, String pkSchema, String pkTable, String pkColumn, String fkCatalog,
            String fkSchema, String fkTable, String fkColumn, int keySeq, int updateRule, int deleteRule, String fkName,
            String pkName, int deferrability) {
        this.pkCatalog = pkCatalog;
        this.pkSchema = pkSchema;
        this.pkTable = pkTable;
        this.pkColumn = pkColumn;
        this.fkCatalog = fkCatalog;
        this.fkSchema = fkSchema;
        this.fkTable = fkTable;
        this.fkColumn = fkColumn;
        this.keySeq = keySeq;
        this.updateRule = updateRule;
        this.deleteRule = deleteRule;
        this.fkName = fkName;
        this.pkName = pkName;
        this.deferrability = deferrability;
    }

    public String getPkCatalog() {
        return pkCatalog;
    }

    public String getPkSchema() {
        return pkSchema;
    }

    public String getPkTable() {
        return pkTable;
    }

    public String getPkColumn() {
        return pkColumn;
    }

    public String getFkCatalog() {
        return fkCatalog;
    }

    public String getFkSchema() {
        return fkSchema;
    }

    public String getFkTable() {
        return fkTable;
    }

    public String getFkColumn() {
        return fkColumn;
    }

    public int getKeySeq() {
        return keySeq;
    }

    public int getUpdateRule() {
        return updateRule;
    }

    public int getDeleteRule() {
        return deleteRule;
    }

    public String getFkName() {
        return fkName;
    }

    public String getPkName() {
        return pkName;
    }

    public int getDeferrability() {
        return deferrability;
    }
}
