package CyveVio;

/**
 * A SQL function that the engine evaluates itself: its name, the java.sql.Types code of its
 * result, and whether it takes a variable number of arguments.
 */
abstract class AbstractFunction {
    private final String name;
    private final int sqlType;
    private final boolean variadic;

    protected AbstractFunction(String name, int sqlType, boolean variadic) {
        this.name = name;
        this.sqlType = sqlType;
        this.variadic = variadic;
    }

    public abstract Object evaluate(FunctionContext ctx, Object[] args) throws Exception;
}
