package CyveVio;

/**
 * The source of a plain query: only the settings of its connection.
 */
public class QueryOptions extends SourceContext {
    public QueryOptions(ConnectionSettings settings) {
        super(null, settings);
    }
}
