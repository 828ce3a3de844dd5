/*
 * Holds one immutable bound parameter: its name, a java.sql.Types code, a direction and a value.
 * The two-argument constructor infers the type from the value's class through typeOf, and both
 * shorter constructors set the direction to 0 (in) before delegating to the full constructor.
 */
package CyveVio;

/**
 * One named parameter value with its JDBC type and direction (0 in, 1 out, 2 in/out).
 */
public class BatchParameter {
    private final String name;
    private final int type;
    private final int mode;
    private final Object value;

    public BatchParameter(String name, Object value) {
        this(name, typeOf(value), 0, value);
    }

    public BatchParameter(String name, int type, Object value) {
        this(name, type, 0, value);
    }

    public BatchParameter(String name, int type, int mode, Object value) {
        this.name = name;
        this.type = type;
        this.mode = mode;
        this.value = value;
    }

    /**
     * Picks the Types code from the value's runtime class. A null, a String or any class not
     * tested here falls through to VARCHAR; for example a Short gives VARCHAR, while a Long gives
     * BIGINT.
     */
    private static int typeOf(Object value) {
        if (value instanceof Integer) {
            return java.sql.Types.INTEGER;
        } else if (value instanceof Long) {
            return java.sql.Types.BIGINT;
        } else if (value instanceof Double) {
            return java.sql.Types.DOUBLE;
        } else if (value instanceof Float) {
            return java.sql.Types.FLOAT;
        } else if (value instanceof java.math.BigDecimal) {
            return java.sql.Types.DECIMAL;
        } else if (value instanceof java.sql.Timestamp) {
            return java.sql.Types.TIMESTAMP;
        } else if (value instanceof java.sql.Date) {
            return java.sql.Types.DATE;
        } else if (value instanceof java.sql.Time) {
            return java.sql.Types.TIME;
        } else if (value instanceof byte[]) {
            return java.sql.Types.BLOB;
        }
        return java.sql.Types.VARCHAR;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public Object getValue() {
        return value;
    }
}
