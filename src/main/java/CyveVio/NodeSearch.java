package CyveVio;

/**
 * Searches a parse tree with a visitor.
 */
final class NodeSearch {
    private NodeSearch() {
    }

    /**
     * Walks the tree depth-first, parents before children. Each node the visitor matches adds its
     * transform to the result; the walk goes below a node only where the visitor says so. Never
     * returns null.
     */
    static NodeList<RootNode> find(RootNode root, NodeVisitor filter) throws Exception {
        NodeList<RootNode> found = new NodeList<RootNode>();
        collect(root, filter, found);
        return found;
    }

    private static void collect(RootNode node, NodeVisitor filter, NodeList<RootNode> found) {
        if (filter.matches(node, node.getType())) {
            found.add(filter.transform(node, node.getType()));
        }
        if (filter.shouldDescend(node, node.getType())) {
            for (RootNode child : node.getChildren()) {
                collect(child, filter, found);
            }
        }
    }
}
