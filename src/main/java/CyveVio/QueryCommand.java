package CyveVio;

/**
 * The SQL text of one command.
 */
public class QueryCommand {
    private final String commandText;

    private QueryCommand(String commandText) {
        this.commandText = commandText;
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
}
