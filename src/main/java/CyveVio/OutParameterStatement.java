package CyveVio;

/**
 * A statement that returns output parameters besides its rows.
 */
public interface OutParameterStatement {
    /** The descriptors of the output parameters, in the order of their values. */
    ParamDescriptor[] getOutParams();

    /** The value of the named output parameter, read as the given JDBC type. */
    Object getOutValue(String name, int type) throws Exception;

    /** The first output value, read as the given JDBC type. */
    Object getOutValue(int type) throws Exception;
}
