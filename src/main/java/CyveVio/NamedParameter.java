package CyveVio;

/**
 * A parameter under another name, e.g. a call's positional marker named after the procedure's
 * argument at that position.
 */
public class NamedParameter implements ProcedureParameter {
    private final String name;
    private final ProcedureParameter parameter;

    public NamedParameter(String name, ProcedureParameter parameter) {
        this.name = name;
        this.parameter = parameter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isBound() {
        return parameter.isBound();
    }

    @Override
    public SqlType getSqlType() {
        return parameter.getSqlType();
    }

    @Override
    public TypedValue getValue() {
        return parameter.getValue();
    }
}
