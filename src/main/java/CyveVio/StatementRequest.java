package CyveVio;

/**
 * A request to prepare a command, with the kind of statement the caller asks for.
 */
class StatementRequest {
    private final QueryCommand command;
    private final int kind;

    StatementRequest(QueryCommand command, int kind) {
        this.command = command;
        this.kind = kind;
    }

    QueryCommand getCommand() {
        return command;
    }
}
