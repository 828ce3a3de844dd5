package CyveVio;

/**
 * A parameter of SQL text: a marker ("?", "@name"), bound at execution, or a literal, which
 * carries its own value.
 */
public class SqlParameter implements ProcedureParameter {
    private final String name;
    private final TypedValue value;

    /**
     * @param name the marker's name as written, e.g. "@Out1"; null for "?"
     */
    public SqlParameter(String name) {
        this(name, null);
    }

    /**
     * @param value the literal's value, or null for a marker
     */
    public SqlParameter(String name, TypedValue value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isBound() {
        return value == null;
    }

    @Override
    public SqlType getSqlType() {
        return null;
    }

    @Override
    public TypedValue getValue() {
        return value;
    }
}
