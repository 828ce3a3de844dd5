package CyveVio;

/**
 * A parameter of a procedure call. A bound parameter takes its value from the execution's
 * parameters; an unbound one carries its own value.
 */
public interface ProcedureParameter {
    String getName();

    boolean isBound();

    /** The parameter's type, or null when it is not known. */
    SqlType getSqlType();

    /** The parameter's own value; null for a bound parameter. */
    TypedValue getValue();
}
