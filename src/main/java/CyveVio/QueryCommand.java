package CyveVio;

/**
 * The SQL text of one command, where it comes from and what kind of statement it is.
 */
public class QueryCommand {
    /** The values the command already carries, or null. */
    public ParameterBatch parameters;

    private final String commandText;
    private final SourceContext source;
    private final StatementType type;

    private QueryCommand(String commandText) {
        this(commandText, null, null);
    }

    public QueryCommand(String commandText, SourceContext source, StatementType type) {
        this.commandText = commandText;
        this.source = source;
        this.type = type;
    }

    /**
     * A command that runs the given SQL text as it is.
     */
    public static QueryCommand of(String commandText) {
        return new QueryCommand(commandText);
    }

    public String getCommandText() {
        return commandText;
    }

    public SourceContext getSource() {
        return source;
    }

    public StatementType getType() {
        return type;
    }
}
