package CyveVio;

/**
 * The alias that names a query in the FROM list of another.
 */
class QueryAlias {
    private final String name;

    QueryAlias(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
