package CyveVio;

/**
 * The source a statement or a tree export works on: the parsed tree, or the name of the object a
 * call runs with its parameters and the settings of its connection.
 */
public class SourceContext {
    private RootNode root;
    private final ParameterList<ProcedureParameter> parameters = new ParameterList<ProcedureParameter>();
    private final CallText sqlName;
    private final ConnectionSettings settings;

    public SourceContext() {
        this(null, null);
    }

    public SourceContext(CallText sqlName, ConnectionSettings settings) {
        this.sqlName = sqlName;
        this.settings = settings;
    }

    /** The top node of the parsed source, or null when there is none. */
    RootNode getRoot() {
        return root;
    }

    void setRoot(RootNode root) {
        this.root = root;
    }

    /** The parameters known before the call's own markers. */
    public ParameterList<ProcedureParameter> getParameters() {
        return parameters;
    }

    /** The name of the procedure or function, or null. */
    public CallText getSqlName() {
        return sqlName;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }
}
