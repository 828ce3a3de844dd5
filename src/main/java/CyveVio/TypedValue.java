package CyveVio;

/**
 * A value with its JDBC type.
 */
public class TypedValue {
    private final Object data;
    private final int type;

    public TypedValue(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    /**
     * The value as a quoted SQL literal, with each quote doubled; nullText, unquoted, for null.
     */
    public String toSqlString(String nullText) {
        if (data == null) {
            return nullText;
        }
        String text = data instanceof java.math.BigDecimal ? ((java.math.BigDecimal) data).toPlainString() : data.toString();
        return "'" + text.replace("'", "''") + "'";
    }
}
