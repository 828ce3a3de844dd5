package CyveVio;

/**
 * Something that holds a parse tree.
 */
interface NodeSource {
    /** The top node of the tree, or null when there is none. */
    RootNode getRoot();
}
