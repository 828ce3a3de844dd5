package CyveVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of a procedure or function, or, in a procedure list, the procedure itself (kind 0).
 * Kinds: 0 unknown, 1 in, 2 in/out, 3 result, 4 out, 5 return value, 6 other. The position is
 * 1-based; a return value has position 0.
 */
public class ParamDescriptor extends ProcedureInfo {
    private final int kind;
    private final int position;

    /**
     * @param typeName the server's type name
     * @param attributes name and value pairs, e.g. "OBJECT_TYPE_NAME", "SCOTT.ADDRESS_T"
     */
    public ParamDescriptor(String catalog, String schema, String name, int kind, int position, int paramType,
            String typeName, int maxSize, int precision, int scale, boolean nullable, String description,
            List<String> attributes) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.kind = kind;
        this.position = position;
        this.sqlType = paramType;
        this.type = typeName;
        this.length = maxSize;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.description = description;
        this.props = attributes == null ? new ArrayList<String>() : attributes;
    }

    public int getKind() {
        return kind;
    }

    /** The same code as the kind. */
    public int getDirection() {
        return getKind();
    }

    public int getPosition() {
        return position;
    }

    /** The JDBC type. */
    public int getParamType() {
        return getSqlType();
    }

    public String getTypeName() {
        return getType();
    }

    public int getMaxSize() {
        return getLength();
    }

    /** The value of an attribute, or null when there is none of that name. */
    public String getAttribute(String attributeName) {
        List<String> attributes = getProps();
        for (int i = 0; i + 1 < attributes.size(); i += 2) {
            if (Strings.equalsIgnoreCase(attributes.get(i), attributeName)) {
                return attributes.get(i + 1);
            }
        }
        return null;
    }
}
