package CyveVio;

/**
 * Visits nodes: as a filter of a parse-tree search (matches, transform, shouldDescend), or as a
 * walker of a tree of elements (visit). Each use overrides only the methods it needs.
 */
interface NodeVisitor<R, P> {
    /** The node that a match adds to the search result; by default the node itself. */
    default RootNode transform(RootNode node, ObjectType type) {
        return node;
    }

    /** Whether the search result takes this node; by default none. */
    default boolean matches(RootNode node, ObjectType type) {
        return false;
    }

    /** Whether the search goes on below this node; by default it does. */
    default boolean shouldDescend(RootNode node, ObjectType type) {
        return true;
    }

    /** Called for each element of a walked tree with the element's value; by default does nothing. */
    default R visit(TreeElement<P> element, P value) throws Exception {
        return null;
    }
}
