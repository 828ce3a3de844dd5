package CyveVio;

/**
 * The kinds of query items that a rewrite context sorts out for its rewriters.
 */
enum ItemKind {
    /** A select-list item that reads no table, so the engine computes it over the rows of the query. */
    NoTableSelectListItem
}
