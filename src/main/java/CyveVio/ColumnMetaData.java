package CyveVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of one column of a result or a table. The type name is the server's
 * (NATIVE_TYPE_NAME among the fields, which are name and value pairs).
 */
public class ColumnMetaData extends ProcedureInfo {
    private final int index;
    private final String tableName;
    private final String label;
    private final boolean searchable;
    private final boolean currency;
    private final boolean readOnly;
    private final boolean writable;
    private final boolean definitelyWritable;
    private final boolean autoIncrement;

    /**
     * @param index the 0-based position of the column
     * @param owner not used: the owner of a column is its schema
     * @param subType not used: no type has sub-types here
     * @param fields name and value pairs, e.g. "NATIVE_TYPE_NAME", "NUMBER"
     */
    public ColumnMetaData(int index, String catalog, String owner, String schema, String tableName, String name, String label,
            int sqlType, int subType, int length, int precision, int scale, boolean nullable, boolean searchable,
            boolean currency, boolean readOnly, boolean writable, boolean definitelyWritable, boolean autoIncrement,
            String logicalName, String description, ArrayList fields) {
        this.index = index;
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.name = name;
        this.label = label;
        this.sqlType = sqlType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.searchable = searchable;
        this.currency = currency;
        this.readOnly = readOnly;
        this.writable = writable;
        this.definitelyWritable = definitelyWritable;
        this.autoIncrement = autoIncrement;
        this.description = description;
        this.props = new ArrayList<String>();
        if (fields != null) {
            for (Object field : fields) {
                this.props.add(field == null ? null : field.toString());
            }
        }
        this.type = getField("NATIVE_TYPE_NAME");
    }

    /** The value of a field, or null when the column has none of that name. */
    public String getField(String fieldName) {
        List<String> fields = getProps();
        for (int i = 0; i + 1 < fields.size(); i += 2) {
            if (Strings.equalsIgnoreCase(fields.get(i), fieldName)) {
                return fields.get(i + 1);
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getTableName() {
        return tableName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isCurrency() {
        return currency;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isWritable() {
        return writable;
    }

    public boolean isDefinitelyWritable() {
        return definitelyWritable;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }
}
