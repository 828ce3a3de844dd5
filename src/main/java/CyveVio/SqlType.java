package CyveVio;

import java.sql.Types;

/**
 * A SQL data type: its name and its java.sql.Types code.
 */
public class SqlType {
    private final String name;
    private final int typeCode;

    public SqlType(String name, int typeCode) {
        this.name = name;
        this.typeCode = typeCode;
    }

    /** Whether values of this type have parts of their own: object (row) types and arrays. */
    public boolean isStructured() {
        return typeCode == Types.STRUCT || typeCode == Types.ARRAY;
    }
}
